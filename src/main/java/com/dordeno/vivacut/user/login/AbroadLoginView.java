/*
 * Login panel with close, Google and Facebook rows. It inflates its own layout, labels the two
 * sign-in rows and turns each click into a LoginActionListener call, leaving the host to add
 * getLayout() to the screen.
 */
package com.dordeno.vivacut.user.login;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.user.LoginDialogActivity;
import com.dordeno.vivacut.user.R;

public class AbroadLoginView implements LoginLayoutView {
    private LoginDialogActivity activity;
    private RelativeLayout layout;
    private LoginActionListener listener;

    public AbroadLoginView(LoginDialogActivity activity, LoginActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        // With a null root the inflater returns the view unattached, and attachToRoot has no
        // effect, so the caller must place the view.
        layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.act_layout_unlogin_abroad, null, true);
        bindViews(layout);
    }

    @Override
    public RelativeLayout getLayout() {
        return layout;
    }

    @Override
    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }

    private void bindViews(RelativeLayout layout) {

        TextView googleLoginView = (TextView) layout.findViewById(R.id.act_login_google);

        TextView facebookLoginView = (TextView) layout.findViewById(R.id.act_login_facebook);

        googleLoginView.setText(getActivity().getString(R.string.user_login_google));
        facebookLoginView.setText(getActivity().getString(R.string.user_login_facebook));

        // A close click only notifies the listener; hiding the panel or finishing the activity is
        // left to it.
        this.layout.findViewById(R.id.act_login_close).setOnClickListener(v -> {
            listener.onCloseClicked();
        });
        this.layout.findViewById(R.id.act_login_google_layout).setOnClickListener(v -> {
            // The Google row reports type 25, and the Facebook row below reports 28.
            listener.onLoginTypeSelected(25);
        });
        this.layout.findViewById(R.id.act_login_facebook_layout).setOnClickListener(v -> {
            listener.onLoginTypeSelected(28);
        });
    }

    private LoginDialogActivity getActivity() {
        return activity;
    }
}
