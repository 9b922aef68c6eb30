/*
 * Receives the interaction callbacks of each ClipView and turns them into actions on the shared
 * clip track and its timeline. These actions are selecting clips, starting clip edits, routing
 * trim touches and running the keyframe long-press, drag and release sequence. That sequence uses
 * the clip's ClipPopView as a floating marker and stores the dragged keyframe's start point on the
 * clip's keyframe view. All state lives in the owning ClipCollectionListener, whose enableEdit
 * flag gates the edit callbacks.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.plug.clip.ClipView;
import com.dordeno.mobile.supertimeline.plug.pop.ClipPopView;
import com.dordeno.mobile.supertimeline.util.AnimatorArgs;

import java.util.List;

class ClipViewListener implements ClipView.Listener {
    final ClipCollectionListener collection;

    ClipViewListener(ClipCollectionListener collection) {
        this.collection = collection;
    }

    @Override
    public void onPreviousClipSelect(ClipBean clip) {
        int index = collection.state.clips.indexOf(clip);
        if (index < 0) return;
        // The first clip has no predecessor, so it selects itself. For example, index 3 selects
        // index 2, and index 0 selects index 0.
        int checkIndex = index > 0 ? index - 1 : index;
        collection.state.timeLine.selectBean(collection.state.clips.get(checkIndex), true);
    }

    @Override
    public void onClipSelect(ClipBean clip) {
        collection.state.timeLine.selectBean(clip, true);
    }

    @Override
    public void onClipEdit(ClipBean clip) {
        // End-film clips and a disabled edit flag both block editing. Touch state is reset before
        // editing starts.
        if (clip.isEndFilm) return;
        if (!collection.enableEdit) return;
        collection.state.timeLine.resetTouchState();
        collection.state.startClipEdit(clip);
    }

    @Override
    public void onPreviousClipEdit(ClipBean clip) {
        if (clip.isEndFilm) return;
        if (!collection.enableEdit) return;
        collection.state.timeLine.resetTouchState();
        int index = collection.state.clips.indexOf(clip);
        // A clip that is not found stays at -1 and fails the range check. The first clip edits
        // itself.
        if (index > 0) index--;
        if (index >= 0 && index < collection.state.clips.size()) {
            collection.state.startClipEdit(collection.state.clips.get(index));
        }
    }

    @Override
    public void onLeftTrimTouch(MotionEvent event, ClipBean clipBean) {
        // The selection is recorded even when the clip has no view and the method returns early.
        collection.state.selectedClip = clipBean;
        ClipView clipView = collection.state.clipViews.get(collection.state.selectedClip);
        if (clipView == null) {
            return;
        }
        collection.state.timeLine.setTouchBlock(TouchHelper.TouchBlock.ClipLeft);
        // Shifts the event from clip-view coordinates into timeline content coordinates: by left
        // minus scrollX horizontally and by top vertically.
        event.offsetLocation(clipView.getLeft() - collection.state.timeLine.getScrollX(), clipView.getTop());
        collection.state.handleTouchEvent(event);
    }

    @Override
    public void onRightTrimTouch(MotionEvent event, ClipBean clipBean) {
        collection.state.selectedClip = clipBean;
        ClipView clipView = collection.state.clipViews.get(collection.state.selectedClip);
        if (clipView == null) {
            return;
        }
        collection.state.timeLine.setTouchBlock(TouchHelper.TouchBlock.ClipRight);
        collection.state.timeLine.onRightTrimStart(clipBean);
        // The right trim uses getY, which includes translationY, where the left trim uses getTop.
        event.offsetLocation(clipView.getLeft() - collection.state.timeLine.getScrollX(), clipView.getY());
        collection.state.handleTouchEvent(event);
    }

    @Override
    public void onKeyFrameListChanged(ClipBean clipBean, List<Long> keyList) {
        if (collection.state.timeLine.popListener != null) {
            collection.state.timeLine.popListener.onKeyFrameListChanged(clipBean, keyList);
        }
    }

    @Override
    public void onKeyFrameLongPress(ClipBean clipBean, float x) {
        ClipPopView popView = collection.state.popViews.get(clipBean);
        if (popView != null) {
            ClipView clipView = collection.state.clipViews.get(clipBean);
            if (clipView == null) {
                return;
            }
            // Motion-event splitting is turned off while the marker is held, and onKeyFrameRelease
            // turns it back on.
            collection.state.timeLine.setMotionEventSplittingEnabled(false);
            // Remembers where the long press started. The release step reads this as the
            // keyframe's original time.
            clipView.getClipKeyFrameView().setLongClickPoint((long) x);
            popView.updateState(true, AnimatorArgs.UNKNOWN);
            if (popView.getParent() != null) {
                popView.getParent().bringChildToFront(popView);
            }
            popView.setVisibility(View.VISIBLE);
            collection.state.timeLine.setTouchBlock(TouchHelper.TouchBlock.DoNotBlock);
            collection.state.timeLine.resetTouchState();
        }
    }

    @Override
    public void onKeyFrameDrag(ClipBean clipBean, float x) {
        // The pixel width of the clip. For example, length 5000 at zoom 10 gives 500. An x of 620
        // clamps to 500, and -3 clamps to 0.
        float totalWidth = clipBean.length / collection.state.timeLine.zoom;
        ClipPopView popView = collection.state.popViews.get(clipBean);
        if (popView != null) {
            if (x < 0) {
                if (popView.getLeftPos() != 0) popView.setLeftPos(0);
            } else if (x > totalWidth) {
                if (popView.getLeftPos() != totalWidth) popView.setLeftPos(totalWidth);
            } else {
                popView.setLeftPos(x);
            }
        }
    }

    @Override
    public void onKeyFrameRelease(ClipBean clipBean, float x) {
        ClipPopView popView = collection.state.popViews.get(clipBean);
        // Splitting is re-enabled even when the pop view is missing.
        collection.state.timeLine.setMotionEventSplittingEnabled(true);
        if (popView != null) {
            popView.updateState(false, AnimatorArgs.POSITION);
            popView.setVisibility(View.GONE);
            ClipView clipView = collection.state.clipViews.get(clipBean);
            long point = 0;
            if (clipView != null) {
                point = clipView.getClipKeyFrameView().getLongClickPoint();
                // The stored point is read, then reset to -1. It stays 0 when the clip has no
                // view.
                clipView.getClipKeyFrameView().setLongClickPoint(-1);
            }
            collection.state.timeLine.setTouchBlock(TouchHelper.TouchBlock.Null);
            if (collection.state.timeLine.popListener == null
                    || !collection.state.timeLine.popListener.onKeyFrameMoved(clipBean, point, (long) (popView.getLeftPos() * collection.state.timeLine.zoom))) {
                if (clipView != null && clipView.getClipKeyFrameView() != null) {
                    clipView.getClipKeyFrameView().invalidate();
                }
            }
        }
    }
}
