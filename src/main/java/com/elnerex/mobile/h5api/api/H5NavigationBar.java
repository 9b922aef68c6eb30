package com.elnerex.mobile.h5api.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivacut.R;

/**
 * The container's own title bar: back button, left actions, title with a side view, and on the
 * right the option menu, a secondary button, share and close. As a host context it is what a
 * page's H5ContextProvider hands the container, which then shows {@link #getContentView()} above
 * the page.
 */
public class H5NavigationBar implements H5Context {
    protected final Context context;
    protected final ViewGroup rootLayout;
    protected final ImageView backButton;
    protected final ViewGroup leftActionLayout;
    protected final ViewGroup titleLayout;
    protected final TextView titleText;
    protected final ViewGroup titleSideLayout;
    protected final ViewGroup rightActionLayout;
    protected final View optionMenuButton;
    protected final View secondaryButton;
    protected final View shareButton;
    protected final View closeButton;

    public H5NavigationBar(Context context) {
        this.context = context;
        rootLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.h5_navigation_bar, new FrameLayout(context), false);
        backButton = rootLayout.findViewById(R.id.tv_nav_back);
        leftActionLayout = rootLayout.findViewById(R.id.leftBtn);
        titleLayout = rootLayout.findViewById(R.id.h5_title_layout);
        titleText = rootLayout.findViewById(R.id.tv_h5_title);
        titleSideLayout = rootLayout.findViewById(R.id.h5_title_side);
        rightActionLayout = rootLayout.findViewById(R.id.h5_nav_options);
        optionMenuButton = rootLayout.findViewById(R.id.h5_nav_option_menu);
        secondaryButton = rootLayout.findViewById(R.id.h5_nav_secondary);
        shareButton = rootLayout.findViewById(R.id.h5_nav_share);
        closeButton = rootLayout.findViewById(R.id.h5_nav_close);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return rootLayout;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public CharSequence getTitle() {
        return titleText.getText();
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
