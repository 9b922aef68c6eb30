/*
 * Edits the key frames of the clip at clipIndex. It reads that clip and the engine's clip list
 * through the stage view and its engine service. updateKeyFrames turns a timeline time into a
 * position in the clip with the inherited computeTrimOffset. At that position it either moves a
 * nearby key frame's center or inserts a new key frame built from the fake view model.
 * addTouchLayout and release form a pair: the first adds a strip to the board container that takes
 * every touch, and the second removes the same strip through the touchLayout field.
 */
package com.dordeno.vivacut.editor.stage.clipedit.clip;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;
import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;

import java.util.ArrayList;
import java.util.List;

public final class ClipKeyFrameAnimatorPresenter extends ClipTransformPresenter<ClipEditStageContract> {

    /**
     * Null until addTouchLayout runs. release removes this exact view, so calling addTouchLayout
     * twice leaves the earlier strip attached.
     */
    private FrameLayout touchLayout;

    public ClipKeyFrameAnimatorPresenter(int clipIndex, ClipEditStageContract iClipKeyFrameAnimatorStage) {
        super(clipIndex, iClipKeyFrameAnimatorStage);
    }


    /**
     * Follows stage, engine service, clip model and clip list in that order. It returns null when
     * any link is missing or clipIndex is not below the list size.
     */
    public final ClipModel getCurrentClip() {
        List<ClipModel> clipList;
        ClipEditCallback clipModel;
        ClipEditStageContract stageContract = getView();
        if (stageContract != null) {
            EngineService engineService = stageContract.getEngineService();
            if (engineService != null) {
                clipModel = engineService.getClipModel();
            } else {
                clipModel = null;
            }
            if (clipModel != null) {
                clipList = clipModel.getClipList();
            } else {
                clipList = null;
            }
            if (clipList != null) {
                if (clipList.size() > clipIndex) {
                    return clipList.get(clipIndex);
                }
            }
        }
        return null;
    }

    /**
     * Returns without changes when the cached clip has no key frames or an empty list.
     * Near-matches use a 33 ms window, so a frame at 1010 counts as the frame at 1000 and is not
     * duplicated.
     */
    public final void updateKeyFrames(int time, FakeViewModel fakeViewModel) {
        ArrayList<ClipKeyFrame> keyFrames = null;
        ClipModel currentClip = getClipCache();
        if (currentClip != null) {
            keyFrames = currentClip.getKeyFrames();
        }

        if (keyFrames != null) {
            if (keyFrames.isEmpty()) {
                return;
            }
        } else {
            return;
        }

        ClipModel clip = getClipCache();
        int index = 0;
        int clipTrimStart = 0;
        if (clip != null) {
            clipTrimStart = clip.getClipTrimStart();
        }

        ClipEditCallback clipEditCallback = getEditorEngine();
        List<ClipModel> clipList = null;
        if (clipEditCallback != null) {
            clipList = clipEditCallback.getClipList();
        }
        VeMSize size = null;
        // clipTime is the clip-relative position used for matching. The new frame itself is
        // created from the raw time further down.
        int clipTime = ClipTransformPresenter.computeTrimOffset(clipList, clipIndex, time, clipTrimStart, true);
        int count = keyFrames.size();
        int previousTime = 0;
        int appendIndex = -1;

        // A key frame within 33 ms of the time is moved; otherwise a new one is inserted in order.
        while (true) {
            if (index < count) {
                int relativeTime = keyFrames.get(index).relativeTime;
                if (Math.abs(relativeTime - clipTime) >= 33) {
                    // Skips frames at or before clipTime; stops at the first later frame only if
                    // clipTime is not before the previous frame's time, which starts at 0.
                    if (previousTime > clipTime || relativeTime <= clipTime) {
                        // appendIndex is set only when the last frame lies before clipTime. With
                        // frames 0, 1000, 2000 and clipTime 2500, it becomes 3 and the loop then
                        // ends because index reaches count.
                        if (index == keyFrames.size() - 1 && clipTime > relativeTime) {
                            appendIndex = index + 1;
                        }
                        index++;
                        previousTime = relativeTime;
                        continue;
                    }
                    // The index at which the loop breaks becomes the insertion point. With frames
                    // 0, 1000, 2000 and clipTime 1500, the loop stops at index 2, so the new frame
                    // goes between 1000 and 2000.
                    break;
                }

                ClipKeyFrame keyFrame = keyFrames.get(index);
                ClipEditStageContract stage = getView();
                VeMSize surfaceSize = null;
                if (stage != null) {
                    EngineService engineService = stage.getEngineService();
                    if (engineService != null) {
                        surfaceSize = engineService.getSurfaceSize();
                    }
                }

                // On a near match, only centerX and centerY of the existing frame are rewritten.
                // Its time, scale and rotation stay as they were.
                Point center = calcCenterPoint(surfaceSize, fakeViewModel.getShiftX(), fakeViewModel.getShiftY());
                keyFrame.centerX = center.x;
                keyFrame.centerY = center.y;
            }
            // Reached either after a near match, where appendIndex is still -1 and nothing is
            // inserted, or after every frame was skipped. In the second case a frame is appended
            // only if appendIndex was set.
            index = appendIndex;
            break;
        }

        if (index >= 0) {
            ClipEditStageContract stage = getView();
            if (stage != null) {
                EngineService engineService = stage.getEngineService();
                if (engineService != null) {
                    size = engineService.getSurfaceSize();
                }
            }

            // The list is changed in place, so the clip cache sees the new frame without a
            // separate store step.
            keyFrames.add(index, createKeyFrameAt(time, size, fakeViewModel.getScale(), fakeViewModel.getShiftX(), fakeViewModel.getShiftY(), fakeViewModel.getRotate()));
        }

    }

    public final void addTouchLayout() {
        FrameLayout layout = new FrameLayout((Context)AppHolder.getApplication());
        // The strip fills the width, is 43 dp tall and uses rule 12, ALIGN_PARENT_BOTTOM. The
        // margin places it 104 dp above the board's bottom edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, DimenUtils.dpToPx(43.0F));
        params.addRule(12);
        params.setMargins(0, 0, 0, DimenUtils.dpToPx(104.0F));
        layout.setLayoutParams((ViewGroup.LayoutParams)params);
        // Swallows all touches on this area
        layout.setOnTouchListener((view, event) -> true);
        ClipEditStageContract stage = getView();
        BoardService boardService = stage.getBoardService();
        if (boardService != null) {
            RelativeLayout boardContainer = boardService.getBoardContainer();
            if (boardContainer != null) {
                boardContainer.addView((View)layout);
            }
        }

        // Stored even when no board container was found, so release can still call removeView with
        // it.
        touchLayout = layout;
    }

    public final void release() {
        ClipEditStageContract stage = getView();
        BoardService boardService = stage.getBoardService();
        if (boardService != null) {
            RelativeLayout boardContainer = boardService.getBoardContainer();
            if (boardContainer != null) {
                // Removes the strip added by addTouchLayout. If the container is missing, the
                // strip stays attached.
                boardContainer.removeView((View) touchLayout);
            }
        }

    }

    public final int toClipPosition(int time) {
        ClipModel clipModel = getClipCache();
        // With no cached clip, the time itself is passed as the trim start to computeTrimOffset.
        int trimStart = time;
        if (clipModel != null) {
            trimStart = clipModel.getClipTrimStart();
        }

        ClipEditCallback clipEditCallback = getEditorEngine();
        List<ClipModel> clipList = null;
        if (clipEditCallback != null) {
            clipList = clipEditCallback.getClipList();
        }

        return ClipTransformPresenter.computeTrimOffset(clipList, clipIndex, time, trimStart, true);
    }

    private final Point calcCenterPoint(VeMSize surfaceSize, float shiftX, float shiftY) {
        // The shift in pixels divided by the surface size gives a ratio, which ratioToModelValue
        // converts for the key frame. Without a surface size, the fixed point (5000, 5000) is
        // used.
        return surfaceSize == null ? new Point(5000, 5000) : new Point(ClipRangeUtils.ratioToModelValue(shiftX / (float) surfaceSize.width), ClipRangeUtils.ratioToModelValue(shiftY / (float) surfaceSize.height));
    }

    /** True when the clip has a key frame at the time's position in the clip. */
    public final boolean hasKeyFrameAt(int time) {
        ClipModel clipModel = getClipCache();
        if (clipModel == null || clipModel.getKeyFrameList() == null) {
            return false;
        }
        // Matching here needs exact equality with the clip position. updateKeyFrames instead
        // treats frames within 33 ms as the same frame, so a frame 10 ms away returns false here.
        int position = toClipPosition(time);
        for (com.dordeno.jallarix.sdk.editor.ClipKeyFrame keyFrame : clipModel.getKeyFrameList()) {
            if (keyFrame != null && keyFrame.relativeTime == position) {
                return true;
            }
        }
        return false;
    }
}
