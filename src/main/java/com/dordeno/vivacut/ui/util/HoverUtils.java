/*
 * Adds mouse-hover feedback to views: a hand pointer on API 24 and above, and a white tint while
 * the pointer is over an image. The tint listeners apply the color filter on hover enter, clear it
 * on hover exit and ignore all other hover actions.
 */
package com.dordeno.vivacut.ui.util;

import android.os.Build;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dordeno.vivacut.ui.R;

public final class HoverUtils {
    public static final void setHoverCursor(final View view) {
        // Pointer icons exist only from API 24, so older devices are left unchanged.
        if (null != view && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_HAND));
        }
    }

    public static final void resetHoverCursor(final View view) {
        if (null != view && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A null icon returns the view to the default pointer.
            view.setPointerIcon(null);
        }
    }

    public static final void enableHoverTint(ImageView imageView) {
        if (null != imageView) {
            setHoverCursor(imageView);
            // Replaces any hover listener already set on the view.
            imageView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(@Nullable View v, MotionEvent event) {
                    // Disabled views get no tint change.
                    if (null != v && !v.isEnabled()) {
                        return false;
                    }
                    if (null != event && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        imageView.setColorFilter(imageView.getResources().getColor(R.color.white));
                    } else if (null != event && event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        // Removes any color filter on the view, not only the hover tint.
                        imageView.clearColorFilter();
                    }
                    // Returning false leaves the hover event unconsumed, so the view's normal
                    // hover handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Unlike the ImageView overload, this one sets only the tint and not the hand cursor.
     */
    public static final void enableHoverTint(ImageButton imageButton) {
        if (null != imageButton) {
            imageButton.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(@Nullable View v, MotionEvent event) {
                    if (null != v && !v.isEnabled()) {
                        return false;
                    }
                    if (null != event && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        imageButton.setColorFilter(imageButton.getResources().getColor(R.color.white));
                    } else if (null != event && event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        imageButton.clearColorFilter();
                    }
                    return false;
                }
            });
        }
    }
}
