/*
 * Holds copy, delete and key-frame image buttons inflated from a layout, and forwards clicks on
 * enabled buttons to a KeyFrameListener after a shared throttle check. Copy and delete each have
 * their own enable and visibility setters. The key-frame button is driven by one KeyFrameState:
 * ADD, DELETE, ENABLE and UNENABLE change its enabled flag and icon, while SHOW and HIDE change
 * only its visibility. The last state set is remembered, and setting the same state again does
 * nothing.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.Objects;

/**
 * 复制、删除、关键帧按钮区域
 */
public final class EditorKeyFrameCopyDeleteView extends LinearLayout implements View.OnClickListener {
    private final ImageView copyImage;
    private final ImageView deleteImage;
    private final ImageView keyFrameImage;
    private KeyFrameListener callBack;
    /**
     * This field records a single value for both the icon states and the visibility states. So
     * setting ADD after HIDE leaves the button hidden but records ADD.
     */
    private KeyFrameState keyFrameState;

    public EditorKeyFrameCopyDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // keyFrameState is set before the final setKeyFrameState call, which then sees an equal
        // state and does nothing. The key-frame button keeps the layout's visibility until a
        // different state arrives.
        keyFrameState = KeyFrameState.HIDE;

        LayoutInflater.from(context).inflate(R.layout.editor_tool_copy_delete_layout, this);
        copyImage = (ImageView) this.findViewById(R.id.copy_img);
        deleteImage = (ImageView) this.findViewById(R.id.delete_img);
        keyFrameImage = (ImageView) this.findViewById(R.id.key_frame_img);
        copyImage.setOnClickListener((View.OnClickListener) this);
        deleteImage.setOnClickListener((View.OnClickListener) this);
        keyFrameImage.setOnClickListener((View.OnClickListener) this);
        HoverUtils.enableHoverTint(copyImage);
        HoverUtils.enableHoverTint(deleteImage);
        HoverUtils.enableHoverTint(keyFrameImage);
        // Copy and delete start disabled. The enable setters skip a button the layout already
        // disables, so that button keeps its layout icon.
        this.setDeleteEnable(false);
        this.setCopyEnable(false);
        this.setKeyFrameState(this.keyFrameState);
        this.setFocusable(false);
    }

    /**
     * 关键帧按钮状态
     */
    public static enum KeyFrameState {
        ADD, DELETE, UNENABLE, ENABLE, HIDE, SHOW
    }

    /**
     * 按钮点击回调
     */
    public static interface KeyFrameListener {
        void onCopy();

        void delete();

        void onKeyFrame();
    }

    public final KeyFrameListener getCallBack() {
        return this.callBack;
    }

    public final void setCallBack(KeyFrameListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View view) {
        // A throttled click is dropped before any callback runs.
        if (EditorUtils.isThrottled()) {
            return;
        }
        //回调Copy
        if (Objects.equals(view, this.copyImage) && this.copyImage.isEnabled()) {
            if (this.callBack != null) {
                this.callBack.onCopy();
            }
        }

        //回调Delete
        if (Objects.equals(view, this.deleteImage) && this.deleteImage.isEnabled()) {
            if (this.callBack != null) {
                this.callBack.delete();
            }
        }

        //关键帧
        if (Objects.equals(view, this.keyFrameImage) && this.keyFrameImage.isEnabled()) {
            if (this.callBack != null) {
                this.callBack.onKeyFrame();
            }
        }
    }

    /**
     * GONE is used rather than INVISIBLE, so the remaining buttons in the row close the gap.
     */
    public final void setCopyVisible(boolean visible) {
        if (this.copyImage != null) {
            if (visible) {
                this.copyImage.setVisibility(View.VISIBLE);
            } else {
                this.copyImage.setVisibility(View.GONE);
            }
        }

    }

    public final void setDeleteVisible(boolean visible) {
        if (this.deleteImage != null) {
            if (visible) {
                this.deleteImage.setVisibility(View.VISIBLE);
            } else {
                this.deleteImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The enabled flag and icon change only when the state actually flips, so a repeated call does
     * nothing.
     */
    public final void setCopyEnable(boolean enabled) {
        ImageView copyView = this.copyImage;
        if (copyView != null) {
            if (copyView.isEnabled() != enabled) {
                copyView.setEnabled(enabled);
                if (enabled) {
                    copyView.setImageResource(R.drawable.editor_tool_copy_enable_icon);
                } else {
                    copyView.setImageResource(R.drawable.editor_tool_copy_icon);
                }
            }
        }

    }

    public final void setDeleteEnable(boolean enabled) {
        if (this.deleteImage != null) {
            if (this.deleteImage.isEnabled() != enabled) {
                this.deleteImage.setEnabled(enabled);
                if (enabled) {
                    this.deleteImage.setImageResource(R.drawable.editor_tool_delete_enable_icon);
                } else {
                    this.deleteImage.setImageResource(R.drawable.editor_tool_delete_icon);
                }
            }
        }

    }

    /**
     * A state equal to the last one returns at once, even if the button was changed some other
     * way. A null state that differs from the current one reaches the switch and throws
     * NullPointerException.
     */
    public final void setKeyFrameState(KeyFrameState state) {
        if (state != keyFrameState) {
            switch (state) {
                case UNENABLE:
                    if (keyFrameImage != null) {
                        keyFrameImage.setEnabled(false);
                    }
                    if (keyFrameImage != null) {
                        keyFrameImage.setImageResource(R.drawable.ic_editor_key_frame_add_unenable);
                    }
                    break;
                case ENABLE:
                    if (keyFrameImage != null) {
                        keyFrameImage.setEnabled(true);
                    }
                    if (keyFrameImage != null) {
                        keyFrameImage.setImageResource(R.drawable.ic_editor_key_frame_add);
                    }
                    break;
                // ADD has the same effect as ENABLE: the button is enabled and shows the add icon.
                case ADD:
                    if (keyFrameImage != null) {
                        keyFrameImage.setEnabled(true);
                    }
                    if (keyFrameImage != null) {
                        keyFrameImage.setImageResource(R.drawable.ic_editor_key_frame_add);
                    }
                    break;
                case DELETE:
                    if (keyFrameImage != null) {
                        keyFrameImage.setEnabled(true);
                    }
                    if (keyFrameImage != null) {
                        keyFrameImage.setImageResource(R.drawable.ic_editor_key_frame_delete);
                    }
                    break;
                // SHOW and HIDE change visibility only and leave the enabled flag and icon as they
                // were.
                case SHOW:
                    if (keyFrameImage != null) {
                        keyFrameImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case HIDE:
                    if (keyFrameImage != null) {
                        keyFrameImage.setVisibility(View.GONE);
                    }
                    break;
            }
            // The state is recorded only after the switch has applied it.
            keyFrameState = state;
        }
    }

    public EditorKeyFrameCopyDeleteView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
