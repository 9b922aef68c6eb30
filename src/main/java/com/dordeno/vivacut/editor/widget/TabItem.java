/*
 * Builds a tab of an icon and a title from an inflated layout, applies icon, title and title color
 * from XML attributes when an AttributeSet is given, and exposes both child views for later
 * changes.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordeno.vivacut.editor.R;

public final class TabItem extends LinearLayout {

    private final ImageView icon;
    private final TextView titleView;

    public TabItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_tab_with_icon_text, this, true);
        icon = (ImageView) findViewById(R.id.item_icon);
        titleView = (TextView) findViewById(R.id.item_tv);
        // With null attrs nothing is applied and the children keep the inflated layout's defaults.
        if (attrs != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
            Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.TabItem_iconDrawable);
            String string = obtainStyledAttributes.getString(R.styleable.TabItem_title);
            // -16777216 is 0xFF000000, opaque black, used when titleColor is absent; a missing
            // iconDrawable or title yields null, which clears the image or text.
            int color = obtainStyledAttributes.getColor(R.styleable.TabItem_titleColor, -16777216);
            // Values are read out before recycle, since the TypedArray must not be used
            // afterwards.
            obtainStyledAttributes.recycle();
            icon.setImageDrawable(drawable);
            titleView.setText(string);
            titleView.setTextColor(color);
        }
    }

    public final ImageView getIcon() {
        return icon;
    }

    public final TextView getTitle() {
        return titleView;
    }
}
