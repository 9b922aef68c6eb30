/*
 * Horizontal toggle for entering or leaving multi-select. init inflates the layout, applies the
 * unselected look and installs a MultiSelectClickListener. Each click runs toggleSelection, which
 * swaps label, background and icon, flips the on flag, tells the SelectionChangeListener and, when
 * the parent is a RelativeLayout, adds or removes a layout rule.
 */
package com.dordeno.vivacut.gallery.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.gallery.R;

public class MultiSelectSwitchView extends LinearLayout {
    private MultiSelectSwitchView.SelectionChangeListener selectionListener;
    /**
     * Starts false, which matches the unselected background that init applies.
     */
    private boolean on = false;

    public MultiSelectSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MultiSelectSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_multiselect_enter_layout, this);
        View container = findViewById(R.id.ll_select);
        container.setBackgroundResource(R.drawable.gallery_shape_multiselect_bg_unselected);
        setFocusable(true);
        // View.setForeground exists only from API 23, so older devices get no selector foreground.
        if (Build.VERSION.SDK_INT >= 23) {
            setForeground(getResources().getDrawable(R.drawable.selector_common_selected_bg));
        }

        TextView label = findViewById(R.id.tv_select_label);
        ImageView icon = findViewById(R.id.iv_select_icon);
        setOnClickListener(new MultiSelectClickListener(this, label, container, icon));
    }

    /**
     * The views are restyled from the old value of on, and the flag is flipped before the listener
     * runs, so the listener gets the new state; a first click shows the cancel text and reports
     * true.
     */
    final void toggleSelection(TextView label, View container, ImageView icon, View clickedView) {
        if (!on) {
            label.setText(R.string.gallery_multiselect_collage_cancel_txt);
            container.setBackgroundResource(R.drawable.gallery_shape_multiselect_bg_selected);
            icon.setBackgroundResource(R.drawable.gallery_multiselect_icon_selected);
        } else {
            label.setText(R.string.gallery_multiselect_collage_select_txt);
            container.setBackgroundResource(R.drawable.gallery_shape_multiselect_bg_unselected);
            icon.setBackgroundResource(R.drawable.gallery_multiselect_icon_unselected);
        }

        on = !on;
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(on);
        }

        updateLayoutRule(on);
    }

    /**
     * Acts only when the parent supplied RelativeLayout params. Rule id 12 is removed while on and
     * added back while off, and setLayoutParams reapplies the params so the parent lays the view
     * out again.
     */
    private void updateLayoutRule(boolean on) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
            if (on) {
                lp.removeRule(12);
            } else {
                lp.addRule(12);
            }

            setLayoutParams(lp);
        }

    }

    /**
     * Only one listener is kept; passing null stops the notifications.
     */
    public void setLisener(MultiSelectSwitchView.SelectionChangeListener lisener) {
        this.selectionListener = lisener;
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(boolean selected);
    }
}
