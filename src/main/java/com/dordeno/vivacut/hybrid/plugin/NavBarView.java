/*
 * Restyles the stock H5 navigation bar. The constructor hands the bar's share button to the given
 * ShareHandler, which later shows it and wires its click. It then recolors the background and
 * title, swaps the back icon, and calls adjustLayout to rearrange the children. adjustLayout works
 * only on views the base class already created. It adds RelativeLayout rules and turns left and
 * right margins into start and end margins, so the bar mirrors in right-to-left layouts.
 */
package com.dordeno.vivacut.hybrid.plugin;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.dordeno.vivacut.hybrid.R;
import com.elnerex.mobile.h5api.api.H5NavigationBar;

public class NavBarView extends H5NavigationBar {

    public NavBarView(Context context, ShareHandler shareHandler) {
        super(context);
        // The cast requires the base class's share button to be an ImageButton; ShareHandler keeps
        // this reference and posts visibility, icon and click changes to it when a setShareButton
        // action arrives.
        shareHandler.setShareButton((ImageButton) this.shareButton);
        this.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_101010));
        this.backButton.setImageResource(R.drawable.back_icon);
        this.titleText.setTextColor(AppCompatResources.getColorStateList(context, R.color.white));
        adjustLayout();
    }

    private void adjustLayout() {
        // Actions Left to Back button
        RelativeLayout.LayoutParams lpAL = (RelativeLayout.LayoutParams) this.leftActionLayout.getLayoutParams();
        // END_OF follows layout direction, so in a right-to-left layout the group sits to the left
        // of the tv_nav_back view.
        lpAL.addRule(RelativeLayout.END_OF, R.id.tv_nav_back);
        this.leftActionLayout.setLayoutParams(lpAL);
        // Actions Right
        RelativeLayout.LayoutParams lpAR = (RelativeLayout.LayoutParams) this.rightActionLayout.getLayoutParams();
        lpAR.addRule(RelativeLayout.ALIGN_PARENT_END);
        FrameLayout.LayoutParams lpOM = (FrameLayout.LayoutParams) this.optionMenuButton.getLayoutParams();
        // Copies the current right margin into the end margin; once an end margin is set it takes
        // precedence over the right one, so the gap keeps its size but follows layout direction.
        // The next three buttons get the same treatment.
        lpOM.setMarginEnd(lpOM.rightMargin);
        this.optionMenuButton.setLayoutParams(lpOM);
        FrameLayout.LayoutParams lpSB = (FrameLayout.LayoutParams) this.secondaryButton.getLayoutParams();
        lpSB.setMarginEnd(lpSB.rightMargin);
        this.secondaryButton.setLayoutParams(lpSB);
        FrameLayout.LayoutParams lpSC = (FrameLayout.LayoutParams) this.shareButton.getLayoutParams();
        lpSC.setMarginEnd(lpSC.rightMargin);
        this.shareButton.setLayoutParams(lpSC);
        FrameLayout.LayoutParams lpCB = (FrameLayout.LayoutParams) this.closeButton.getLayoutParams();
        lpCB.setMarginEnd(lpCB.rightMargin);
        this.closeButton.setLayoutParams(lpCB);
        // The end-alignment rule added above takes effect only here, after the four buttons inside
        // the right group have been updated.
        this.rightActionLayout.setLayoutParams(lpAR);
        RelativeLayout.LayoutParams lpLD = (RelativeLayout.LayoutParams) this.titleLayout.getLayoutParams();
        // Bounding the title between the leftBtn view and the h5_nav_options view keeps it from
        // overlapping either side; both margins are converted like the buttons' margins.
        lpLD.addRule(RelativeLayout.START_OF, R.id.h5_nav_options);
        lpLD.addRule(RelativeLayout.END_OF, R.id.leftBtn);
        lpLD.setMarginStart(lpLD.leftMargin);
        lpLD.setMarginEnd(lpLD.rightMargin);
        this.titleLayout.setLayoutParams(lpLD);
        RelativeLayout.LayoutParams lpR = (RelativeLayout.LayoutParams) this.titleSideLayout.getLayoutParams();
        // Keeps the side view after the tv_h5_title view; only its start margin is converted, and
        // its end margin stays as it was.
        lpR.addRule(RelativeLayout.END_OF, R.id.tv_h5_title);
        lpR.setMarginStart(lpR.leftMargin);
        this.titleSideLayout.setLayoutParams(lpR);
    }
}
