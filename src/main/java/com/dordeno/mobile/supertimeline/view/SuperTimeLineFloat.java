/*
 * Overlay view group holding one add button that is vertically centred near the right edge and
 * hidden while sorting. Every constructor builds the button through init, and its clicks go to an
 * optional FloatClickListener set at any later time. onLayout reads sortingValue on each pass, but
 * setSortingValue does not request a layout itself, so a caller must trigger one for a change to
 * take effect.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.vivacut.ui.util.HoverUtils;

public class SuperTimeLineFloat extends ViewGroup {
    protected float sortingValue = 0f;
    protected ImageView addButton;
    /**
     * These dp-to-pixel sizes are computed once per instance; field initialisers run after super
     * but before the constructor body, so they are ready when init reads paddingSize.
     */
    private final int buttonSize = (int) DensityUtils.dpToPx(getContext(), 56);
    private final int paddingSize = (int) DensityUtils.dpToPx(getContext(), 10);
    private final int edgeMargin = (int)DensityUtils.dpToPx(getContext(), 2);

    public SuperTimeLineFloat(Context context) {
        super(context);
        init();
    }

    public SuperTimeLineFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperTimeLineFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addButton = new ImageView(getContext());
        HoverUtils.setHoverCursor(addButton);
        addButton.setBackgroundResource(R.drawable.selector_common_focus_bg);
        addButton.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        addButton.setImageResource(R.drawable.super_timeline_add_n);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // With no listener set yet the click is simply dropped.
               if (listener != null){
                   listener.onAddClick();
               }
            }
        });
        addView(addButton);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any non-zero sorting value lays the button out as an empty rect at the origin, hiding it
        // while keeping it as a child.
        if (sortingValue != 0F) {
            addButton.layout(0, 0, 0, 0);
        } else {
            // Example: height 200 px and a 56 dp button at density 2 (112 px) give startY 44, so
            // the button spans 44 to 156, ending 2 dp (4 px) short of the right edge.
            int startY = (getMeasuredHeight() - buttonSize) / 2;
            addButton.layout(getMeasuredWidth()-edgeMargin-buttonSize,
                    startY,
                    getMeasuredWidth()-edgeMargin,
                    startY + buttonSize);
        }
    }

    public void setSortingValue(float value) {
        sortingValue = value;
    }

    private FloatClickListener listener;

    public void setListener(FloatClickListener listener) {
        this.listener = listener;
    }

    public interface FloatClickListener{
        void onAddClick();
    }

}
