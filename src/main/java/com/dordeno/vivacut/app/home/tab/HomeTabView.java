/*
 * Custom ConstraintLayout that inflates a two-tab bar, edit and template, into itself and keeps
 * references to its icons, labels and a notice badge. Tab taps go to an optional TabCallBack and
 * are always reported to the home stats tracker. initView fills every view field from the
 * constructor. The getters throw UninitializedPropertyAccessException if a field is null.
 * setNoticeVisible shows or removes the template badge, and currentTab starts at 1.
 */
package com.dordeno.vivacut.app.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.HomeStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeTabView extends androidx.constraintlayout.widget.ConstraintLayout {
    /**
     * Set to 1 in the constructor and exposed through getCurrentTab.
     */
    private int currentTab;
    public static final HomeTabView.Companion companion = new HomeTabView.Companion((DefaultConstructorMarker) null);
    /**
     * Optional; while it is null, tab taps are still reported to stats but notify no one.
     */
    private HomeTabView.TabCallBack tabCallBack;
    public ImageView cutFreeImg;
    public ImageView cutSameImg;
    public TextView cutFreeText;
    public TextView cutSameText;
    public View cutSameNoticeIcon;

    // Default-argument bridge: bits in mask mark which arguments fall back to their defaults
    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: the two-argument constructor passes mask 4, so (4 & 2) is 0 and attrs is kept,
        // while (4 & 4) is nonzero and defStyleAttr becomes 0 whatever value was passed.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        // Mask 4 asks only defStyleAttr to take its default of 0, going through the bridge
        // constructor to the three-argument one.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) 
    {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.currentTab = 1;
        // Inflation and listener wiring happen here, so each view field is set by the time the
        // constructor returns. If a looked-up ID is missing from the layout, the not-null checks
        // throw instead.
        this.initView();
    }

    public final HomeTabView.TabCallBack getTabCallBack() {
        return this.tabCallBack;
    }

    public final void setTabCallBack(HomeTabView.TabCallBack callBack) {
        this.tabCallBack = callBack;
    }

    public final ImageView getCutFreeImg() {
        // Throws UninitializedPropertyAccessException rather than returning null when the field is
        // null.
        ImageView image = this.cutFreeImg;
        if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutFreeImg");
        }

        return image;
    }

    public final void setCutFreeImg(ImageView image) {
        // Each setter rejects null with an exception, so a setter cannot clear a view reference.
        Intrinsics.checkParameterIsNotNull(image, "<set-?>");
        this.cutFreeImg = image;
    }

    public final ImageView getCutSameImg() {
        ImageView image = this.cutSameImg;
        if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameImg");
        }

        return image;
    }

    public final void setCutSameImg(ImageView image) {
        Intrinsics.checkParameterIsNotNull(image, "<set-?>");
        this.cutSameImg = image;
    }

    public final TextView getCutFreeText() {
        TextView text = this.cutFreeText;
        if (text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutFreeText");
        }

        return text;
    }

    public final void setCutFreeText(TextView text) {
        Intrinsics.checkParameterIsNotNull(text, "<set-?>");
        this.cutFreeText = text;
    }

    public final TextView getCutSameText() {
        TextView text = this.cutSameText;
        if (text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameText");
        }

        return text;
    }

    public final void setCutSameText(TextView text) {
        Intrinsics.checkParameterIsNotNull(text, "<set-?>");
        this.cutSameText = text;
    }

    public final View getCutSameNoticeIcon() {
        View icon = this.cutSameNoticeIcon;
        if (icon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameNoticeIcon");
        }

        return icon;
    }

    public final void setCutSameNoticeIcon(View icon) {
        Intrinsics.checkParameterIsNotNull(icon, "<set-?>");
        this.cutSameNoticeIcon = icon;
    }

    private final void initView() {
        // With attachToRoot true, the layout's children are added to this view and inflate returns
        // this view itself, so the lookups below search this view's own subtree.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.home_tab_view_layout, this, true);
        // Neither tab container is checked for null; if either ID is absent, setting its click
        // listener below throws NullPointerException.
        androidx.constraintlayout.widget.ConstraintLayout freeTab = (androidx.constraintlayout.widget.ConstraintLayout) view.findViewById(R.id.cut_free_tab);
        androidx.constraintlayout.widget.ConstraintLayout sameTab = (androidx.constraintlayout.widget.ConstraintLayout) view.findViewById(R.id.cut_same_tab);
        View child = view.findViewById(R.id.cut_free_img);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.cut_free_img)");
        this.cutFreeImg = (ImageView) child;
        child = view.findViewById(R.id.cut_same_img);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.cut_same_img)");
        this.cutSameImg = (ImageView) child;
        child = view.findViewById(R.id.cut_free_txt);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.cut_free_txt)");
        this.cutFreeText = (TextView) child;
        child = view.findViewById(R.id.cut_same_txt);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.cut_same_txt)");
        this.cutSameText = (TextView) child;
        child = view.findViewById(R.id.newFlag);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.newFlag)");
        this.cutSameNoticeIcon = child;
        freeTab.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The callback is read at tap time, so one set after construction still receives
                // clicks.
                HomeTabView.TabCallBack callBack = HomeTabView.this.getTabCallBack();
                if (callBack != null) {
                    callBack.onEditClick();
                }

                // Reported whether or not a callback is set.
                HomeStats.tracker.reportHomePageClick("edit");
            }
        }));
        sameTab.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                HomeTabView.TabCallBack callBack = HomeTabView.this.getTabCallBack();
                if (callBack != null) {
                    callBack.onTemplateClick();
                }

                HomeStats.tracker.reportHomePageClick("Template");
            }
        }));
    }

    public final void setNoticeVisible(boolean visible) {
        View icon = this.cutSameNoticeIcon;
        if (icon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameNoticeIcon");
        }

        int visibility;
        if(visible){
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden badge also takes no space in the
            // layout.
            visibility = 0;
        } else{
            visibility = 8;
        }

        icon.setVisibility(visibility);
    }

    public final int getCurrentTab() {
        return this.currentTab;
    }

    /**
     * Receives tab taps: onEditClick for the cut_free tab and onTemplateClick for the cut_same
     * tab.
     */
    public interface TabCallBack {
        void onEditClick();

        void onTemplateClick();
    }

    /**
     * Has no members. The static companion field is built through the marker constructor because
     * the no-argument one is private.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
