/*
 * Shows the transition marker between clips as an image that depends on two things: whether the
 * bean's progress is zero ("empty" icons) and whether the view is selected. Clicks pass the bean
 * to the listener, if one is set. setSelected redraws only when the selection changes. A change to
 * the bean's progress shows only after an explicit refreshImage call, because nothing else reads
 * it again.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public class CrossView extends AppCompatImageView {
    private ViewResourceProvider timeline;
    private TransitionBean clipInfo;
    /**
     * This field alone picks the image; the override below never calls super.setSelected, so the
     * View's own selected and drawable state stay as they were.
     */
    private boolean isSelected = false;

    private ClickListener listener;

    public CrossView(Context context, TransitionBean bean, ViewResourceProvider timeline) {
        super(context);
        this.timeline = timeline;
        this.clipInfo = bean;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setListener is called is ignored.
                if (listener != null) {
                    listener.onCrossClick(clipInfo);
                }
            }
        });
        // The first image is chosen with isSelected still false, so it is always one of the
        // unselected bitmaps.
        refreshImage();
        setFocusable(false);
    }

    public void refreshImage() {
        if (clipInfo.progress == 0) {
            if (isSelected) {
                setImageBitmap(timeline.getBitmapCache().getBitmap(R.drawable.super_timeline_transform_empty_selected));
            } else {
                setImageBitmap(timeline.getBitmapCache().getBitmap(R.drawable.super_timeline_transform_empty));
            }
        } else {
            if (isSelected) {
                setImageBitmap(timeline.getBitmapCache().getBitmap(R.drawable.super_timeline_transform_n_selected));
            } else {
                setImageBitmap(timeline.getBitmapCache().getBitmap(R.drawable.super_timeline_transform_n));
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Returning early when nothing changed avoids a needless bitmap lookup and image reset.
        if (selected == isSelected) {
            return;
        }
        isSelected = selected;
        refreshImage();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onCrossClick(TransitionBean clipInfo);
    }
}
