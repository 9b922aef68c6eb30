/*
 * Base for bottom board panels that slide vertically. The constructor stores the callback host,
 * inflates the subclass layout and calls initView. Because Java runs a subclass's field
 * initializers after this constructor returns, those fields are not yet set when initView runs.
 * show slides the board from a downward offset of EditorDimens.boardWholeHeight back to 0, and
 * hide slides it the other way, then sets it GONE and can detach it.
 */
package com.dordeno.vivacut.editor.stage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.animation.AnimationCallback;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.vivacut.editor.stage2.EditorDimens;

public abstract class BaseStageBoard<T extends StageBoardCallback> extends RelativeLayout {

    protected T host;

    public BaseStageBoard(Context context, T host) {
        super(context);
        this.host = host;
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    protected void onHideFinished() {

    }

    protected void onShowFinished() {

    }

    /**
     * Made visible first so the slide is drawn. onShowFinished runs only after the slide ends.
     */
    protected void show() {
        setVisibility(VISIBLE);
        ViewAnimations.slideY(this, EditorDimens.boardWholeHeight, 0, new AnimationCallback() {
            @Override
            public void onFinish() {
                onShowFinished();
            }
        });
    }

    /**
     * When the slide ends, the board is set GONE and, if removeFromParent is true, detached from
     * its parent. onHideFinished runs only after that, so overrides see the final state.
     */
    public void hide(boolean removeFromParent) {
        ViewAnimations.slideYAndNotify(this, 0, EditorDimens.boardWholeHeight, new AnimationCallback() {
            @Override
            public void onFinish() {
                setVisibility(GONE);
                if (removeFromParent) {
                    ViewParent parent = getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(BaseStageBoard.this);
                    }
                }
                onHideFinished();
            }
        });
    }

    protected void onCancel() {
    }
}
