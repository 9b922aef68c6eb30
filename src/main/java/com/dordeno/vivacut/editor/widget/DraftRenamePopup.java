/*
 * Builds a wrap-content popup from editor_draft_rename_view_item and calls a DraftRenameCallback
 * when its content is tapped. A tap on the content first dismisses the popup, then notifies the
 * callback. Being focusable with a transparent background drawable lets the popup close on outside
 * touches and on the back key.
 */
package com.dordeno.vivacut.editor.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dordeno.vivacut.editor.R;

/**
 * 说明：草稿重命名弹框
 */
public class DraftRenamePopup extends PopupWindow {
    private boolean dimBackground = false;
    private Window mWindow;

    private DraftRenameCallback clickListener;

    public DraftRenamePopup(Activity context) {
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup needs a non-null background for outside-touch dismissal, and a transparent one
        // adds no visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.editor_draft_rename_view_item, null);
        setContentView(view);
        view.setOnClickListener(new DraftRenameClickListener(this));
        if (dimBackground) {
            mWindow = context.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.alpha = 0.9f;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(lp);
        }
    }

    /**
     * Dismisses first, so the popup is already gone when the callback runs. With no listener set,
     * a tap only dismisses.
     */
    final void onContentClick(View view) {
        dismiss();
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full window alpha, undoing the 0.9 set in the constructor when dimming was
        // applied.
        if (dimBackground && mWindow != null) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.alpha = 1;
            mWindow.setAttributes(lp);
        }
    }

    public void setClickListener(DraftRenameCallback clickListener) {
        this.clickListener = clickListener;
    }

    public interface DraftRenameCallback {
        void onClick();
    }
}
