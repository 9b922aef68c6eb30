/*
 * Runs a single button that adds or deletes a clip keyframe. createView builds the button, and a
 * tap or an updateKeyFrame call edits the keyframe list held in the listener's ClipModel in place.
 * Each edit ends by handing controller.applyKeyFrames a copy of the edited list and a backup of
 * the list from before the edit. Three fields are shared across the methods: keyFrameAdded picks
 * the icon and board state, lastRelativeTime picks which keyframe delete and replace act on, and
 * enable gates every edit. createView must run before any method that sets the icon, because it
 * creates keyFrameImageView.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;
import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 管理镜头关键帧的添加／删除按钮.
 */

public final class ClipKeyFrameHelper {

    /**
     * Supplies the current time, keyframe snapshots at a given time, the ClipModel whose list is
     * edited, and the backup list used by replace.
     */
    private final KeyFrameListener listener;
    /**
     * Receives every applyKeyFrames call and is also the route to the BoardService in
     * updateBoardState.
     */
    private final ClipTransformPresenter<?> controller;

    /**
     * Null until createView runs.
     */
    public ImageView keyFrameImageView;

    /**
     * True when the button is in delete mode; onKeyFrameButtonClick and updateKeyFrame branch on
     * it.
     */
    private boolean keyFrameAdded;

    private RelativeLayout keyFrameLayout;

    private final KeyFrameTimeComparator timeComparator = new KeyFrameTimeComparator();
    /**
     * Holds the relative time of the last keyframe inserted, or of the time passed to
     * setKeyFrameState; it is -1 until one of those runs. removeKeyFrame and replaceKeyFrame look
     * up their target by this value, not by the current time.
     */
    private long lastRelativeTime = -1;

    /**
     * When false, add, remove and replace return without changing anything.
     */
    private boolean enable = true;

    public ClipKeyFrameHelper(final KeyFrameListener listener, final ClipTransformPresenter<?> controller) {
        this.listener = listener;
        this.controller = controller;
    }


    /**
     * 创建关键帧按钮
     */
    public final RelativeLayout createView(final Context context) {
        final RelativeLayout layout = new RelativeLayout(context);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Lifts the button above the stage area by its normal height plus 3 dp.
        params.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.editor_stage_normal_height)
                + DimenUtils.dp(3));
        layout.setLayoutParams(params);
        keyFrameImageView = new ImageView(context);
        final RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(DimenUtils.dp(16), DimenUtils.dp(6), DimenUtils.dp(16), DimenUtils.dp(6));
        keyFrameImageView.setLayoutParams(params2);
        keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_add_key_new_frame));
        updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
        layout.addView(keyFrameImageView);
        // The click listener is on the outer layout, so the image's 16 dp and 6 dp margins also
        // count as tap area.
        layout.setOnClickListener(view -> onKeyFrameButtonClick());
        keyFrameAdded = false;
        keyFrameLayout = layout;
        return layout;
    }

    /**
     * 添加／删除关键帧的按钮
     */
    public final void onKeyFrameButtonClick() {
        // Tracking of the add happens here, while tracking of a delete happens in removeKeyFrame
        // only after an entry is actually removed.
        if (keyFrameAdded) {
            removeKeyFrame();
        } else {
            addKeyFrame(listener.getCurTime(), -100);
            ClipEditTracker.trackKeyframeAdd("click_icon");
        }
    }

    private void addKeyFrame(final int time, final int clickAction) {
        if (!enable) {
            return;
        }
        // This is the model's own list, so edits below change the model directly. If it is null, a
        // local list is used and is never stored back into the model.
        ArrayList<ClipKeyFrame> keyFrameList = getKeyFrameList();

        if (keyFrameList == null) {
            keyFrameList = new ArrayList<>();
        }
        // A null snapshot leaves the list and the button state unchanged.
        final ClipKeyFrame curKeyFrame = listener.getKeyFrameAt(time);

        if (curKeyFrame != null) {
            // The backup is taken before insertion and leaves out any entry at the same relative
            // time. Example: with [0, 500], adding at 500 gives backup [0], while adding at 300
            // gives backup [0, 500].
            ArrayList<ClipKeyFrame> backupKeyFrameList = copyWithoutKeyFrame(keyFrameList, curKeyFrame);
            // Runs before the insert, so the tip can show only from the second keyframe on, and
            // only while the preference is true (its default).
            showLongClickTip(keyFrameList);
            insertOrReplaceKeyFrame(keyFrameList, curKeyFrame);
            keyFrameAdded = true;

            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_delete_key_new_frame));
            updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE);
            ArrayList<ClipKeyFrame> keyFrameListCurrent = ChangeClipEffectsCommand.copyKeyFrames(keyFrameList);

            controller.applyKeyFrames(keyFrameListCurrent, backupKeyFrameList, true, true, clickAction);
        }
    }

    private void showLongClickTip(final ArrayList<ClipKeyFrame> keyFrameList) {

        if (((keyFrameList != null) && keyFrameList.size() >= 1) && EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true)) {

            listener.showLongClickTip();
        }
    }

    private void removeKeyFrame() {
        if (!enable) {
            return;
        }
        ArrayList<ClipKeyFrame> keyFrameList = getKeyFrameList();
        if (keyFrameList == null) {
            return;
        }
        // If nothing matches, for example while lastRelativeTime is still -1, nothing is removed
        // and the button stays in delete mode.
        int nIdx = findKeyFrameIndex((int) lastRelativeTime);
        if (nIdx >= 0) {
            // Copied before removal, so the backup still holds the deleted entry.
            ArrayList<ClipKeyFrame> backupKeyFrameList = keyFrameList != null ? copyKeyFrameList(keyFrameList) : null;
            keyFrameList.remove(nIdx);
            keyFrameAdded = false;
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_add_key_new_frame));
            updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
            ArrayList<ClipKeyFrame> keyFrameListCurrent = ChangeClipEffectsCommand.copyKeyFrames(keyFrameList);

            controller.applyKeyFrames(keyFrameListCurrent, backupKeyFrameList, true, true, -101);
            ClipEditTracker.trackKeyframeDelete();
        }
    }

    /**
     * Disabling does not touch keyFrameAdded, so re-enabling restores the matching icon and board
     * state.
     */
    public final void setEnabled(final boolean enable) {
        this.enable = enable;
        if (enable) {
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(),
                    keyFrameAdded ? R.mipmap.editor_btn_effect_delete_key_new_frame : R.mipmap.editor_btn_effect_add_key_new_frame));
            if (keyFrameAdded) {
                updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE);
            } else {
                updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
            }
        } else {
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(),
                    R.mipmap.editor_btn_effect_disable_key_new_frame));
            updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.UNENABLE);
        }
    }

    /**
     * Stops silently if the controller, its view or the BoardService is null.
     */
    public final void updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState state) {
        ClipTransformPresenter<?> edtController = controller;
        if (edtController != null) {
            TransformViewCallback transformCallback = (TransformViewCallback) edtController.getView();
            if (transformCallback != null) {
                BoardService boardService = transformCallback.getBoardService();
                if (boardService != null) {
                    boardService.setKeyFrameListener(state);
                }
            }
        }
    }

    /**
     * Does a linear scan and returns the first exact match on relativeTime. It returns -1 when
     * there is no model, no list or no match.
     */
    private int findKeyFrameIndex(int keyFrameTime) {
        ClipModel keyFrameCache = listener.getKeyFrameCache();
        if (keyFrameCache == null) {
            return -1;
        } else {
            ArrayList<ClipKeyFrame> keyFrameList = getKeyFrameList();
            if (keyFrameList != null) {
                for (int i = 0; i < keyFrameList.size(); ++i) {
                    if (keyFrameList.get(i).relativeTime == keyFrameTime) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * A time of -1 means the listener's current time. With init true, an empty list is created in
     * the model when none exists; with init false, the call returns when the list is null or
     * empty. The call then replaces the current keyframe when keyFrameAdded is true, and adds one
     * otherwise.
     */
    public final void updateKeyFrame(final boolean init, int time, final int clickAction) {
        if (time == -1) {
            time = listener.getCurTime();
        }
        ArrayList<ClipKeyFrame> keyFrameList = getKeyFrameList();
        if (init) {
            if (keyFrameList == null) {
                ClipModel clipModel = listener.getKeyFrameCache();
                if (clipModel != null) {
                    clipModel.setKeyFrameList(new ArrayList<>());
                }
            }
        } else {
            if (keyFrameList != null && !keyFrameList.isEmpty()) {
            } else {
                return;
            }
        }
        if (keyFrameAdded) {
            replaceKeyFrame(time, clickAction);
        } else {
            // Maps -1 and -103 to -102 and passes other values through unchanged, for example -100
            // stays -100.
            addKeyFrame(time, clickAction == -1 || clickAction == -103 ? -102 : clickAction);
            ClipEditTracker.trackKeyframeAdd("auto");
        }
    }

    /**
     * Moves the keyframe found at lastRelativeTime to a new snapshot taken at time.
     */
    public final void replaceKeyFrame(int time, final int clickAction) {
        if (!enable) {
            return;
        }
        final ArrayList<ClipKeyFrame> keyFrameList = getKeyFrameList();
        if (keyFrameList == null) {
            return;
        }

        int index = findKeyFrameIndex((int) lastRelativeTime);
        if (index < 0) {
            return;
        }
        LogUtils2.log("ClipKeyFrameHelper", "更新镜头关键帧");
        // Prefers the listener's keyframe list as the backup. It falls back to a copy of the live
        // list, taken before removal, when CollectionUtils.isEmpty reports the listener's list
        // empty.
        ArrayList<ClipKeyFrame> backupKeyFrameList = getBackupKeyFrameList();
        if (CollectionUtils.isEmpty(backupKeyFrameList)) {
            backupKeyFrameList = keyFrameList != null ? copyKeyFrameList(keyFrameList) : null;
        }
        ClipKeyFrame removed = keyFrameList == null ? null : keyFrameList.remove(index);
        if (removed != null) {
            final ClipKeyFrame curKeyFrame = listener.getKeyFrameAt(time);

            if (curKeyFrame != null) {
                // The insert updates lastRelativeTime. Example: the frame at 200 replaced at time
                // 350 is removed and 350 is inserted, so later edits target 350.
                insertOrReplaceKeyFrame(keyFrameList, curKeyFrame);
            }
            keyFrameAdded = true;
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_delete_key_new_frame));
            updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE);
            ArrayList<ClipKeyFrame> keyFrameListCurrent = copyKeyFrameList(keyFrameList);

            controller.applyKeyFrames(keyFrameListCurrent, backupKeyFrameList, true, true, clickAction);
        }
    }

    /**
     * The icon and keyFrameAdded always follow keyFrameState. The board state changes only when a
     * time is given, and lastRelativeTime is updated only when keyFrameState is true, so passing
     * false keeps the previous target.
     */
    public final void setKeyFrameState (final boolean keyFrameState, final Long lastRelativeTime) {
        keyFrameAdded = keyFrameState;
        keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), keyFrameState ? R.mipmap.editor_btn_effect_delete_key_new_frame : R.mipmap.editor_btn_effect_add_key_new_frame));
        if ((keyFrameState) && (lastRelativeTime != null)) {
            updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE);
        } else if ((!keyFrameState) && (lastRelativeTime != null)) {
            updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
        }

        if ((keyFrameState) && (lastRelativeTime != null)) {
            this.lastRelativeTime = lastRelativeTime.longValue();
        }
    }


    /**
     * Returns null when there is no model or no list; otherwise it returns the model's list
     * itself, not a copy.
     */
    private ArrayList<ClipKeyFrame> getKeyFrameList() {
        final ClipModel clipModel = listener.getKeyFrameCache();
        if ((clipModel != null ? clipModel.getKeyFrameList() : null) == null) {
            return null;
        } else {
            return clipModel.getKeyFrameList() != null ? clipModel.getKeyFrameList() : null;
        }
    }

    /**
     * Used only by replaceKeyFrame as its preferred backup.
     */
    private ArrayList<ClipKeyFrame> getBackupKeyFrameList() {
        return listener.getClipKeyFrames();
    }

    public RelativeLayout getKeyFrameLayout() {
        return keyFrameLayout;
    }

    public final ArrayList<ClipKeyFrame> copyKeyFrameList(final ArrayList<ClipKeyFrame> clipKeyFrameList) {
        return ChangeClipEffectsCommand.copyKeyFrames(clipKeyFrameList);
    }

    /**
     * An entry with the same relativeTime is overwritten in place at its first match, keeping the
     * order. Otherwise the new entry is appended and the list re-sorted ascending, for example [0,
     * 500] plus 300 becomes [0, 300, 500].
     */
    private void insertOrReplaceKeyFrame(final ArrayList<ClipKeyFrame> keyFrameList, final ClipKeyFrame curKeyFrame) {
        boolean replaced = false;

        for (int i = 0; i < keyFrameList.size(); i++) {
            if (keyFrameList.get(i).relativeTime == curKeyFrame.relativeTime) {
                keyFrameList.set(i, curKeyFrame);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            keyFrameList.add(curKeyFrame);
            Collections.sort(keyFrameList, timeComparator);
        }

        lastRelativeTime = curKeyFrame.relativeTime;
    }

    /**
     * Works on a copy and drops only the first entry whose time matches.
     */
    private ArrayList<ClipKeyFrame> copyWithoutKeyFrame(final ArrayList<ClipKeyFrame> keyFrameList,
                                                        final ClipKeyFrame curKeyFrame) {
        final ArrayList<ClipKeyFrame> backupKeyFrameList = ChangeClipEffectsCommand.copyKeyFrames(keyFrameList);

        for (int i = 0; i < backupKeyFrameList.size(); i++) {
            if (backupKeyFrameList.get(i).relativeTime == curKeyFrame.relativeTime) {
                backupKeyFrameList.remove(i);
                break;
            }
        }
        return backupKeyFrameList;
    }
}
