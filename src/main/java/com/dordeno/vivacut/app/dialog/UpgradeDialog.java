/*
 * Shows a dialog that cannot be cancelled and asks the user to upgrade the app. Its upgrade-now
 * text opens the app's store listing through openMarket, which shows a toast instead when the link
 * cannot be opened.
 */
package com.dordeno.vivacut.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.app.R;

public class UpgradeDialog extends Dialog {

    private Context mContext;

    public UpgradeDialog(Context context) {
        super(context, R.style.custom_dialog_zoom_theme);
        this.mContext = context;
        // Outside touches are blocked here already; onCreate repeats this and also blocks the back
        // key.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_version_upgrade_view, null);
        setContentView(view);
        // With cancel disabled, only a call to dismiss can close this dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvUpgradeNow = view.findViewById(R.id.tv_upgrade_now);
        tvUpgradeNow.setOnClickListener(new UpgradeClickListener(this));
    }

    final void onUpgradeClick(View view) {
        openMarket(getContext());
    }

    /**
     * Static so other screens can open the store page; a null context does nothing.
     */
    public static void openMarket(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context applicationContext = context.getApplicationContext();
        intent.setData(Uri.parse("market://details?id=" + applicationContext.getPackageName()));
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception localException) {
            localException.printStackTrace();
            ToastUtils.showToastWithDuration(applicationContext, context.getString(R.string.ve_rate_app_no_found), Toast.LENGTH_SHORT);
        }
    }
}
