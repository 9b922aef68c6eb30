/*
 * Presenter for the glitch sub-effects of one effect clip, found in the effect manager by group id
 * and edit index. A glitch is inserted at the playhead through applyGlitch and addGlitch. While
 * playback seeks, seekTo stretches the selected glitch's length, and refreshCurrentGlitch commits
 * that length as a trim. Edit events from the EffectEditor come back through a listener that
 * updates the selection, the delete button and the timeline. The timeline is locked on insert and
 * unlocked 100 ms after a sub-item effect operation. selectedSubIndex is the shared selection
 * state, with -1 meaning none. It is set from insert events, from timeline range changes, or from
 * the playhead at construction.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayInfo;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.widget.nps.NpsTracker;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.SubItemEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.SubItemRemoveEffect;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectInsertCommand;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GlitchPresenter extends GlitchEffectPresenter {
    /**
     * Kept in a field so release() can remove the same instance that the constructor registered.
     */
    private EditEventListener editListener;
    /**
     * Clone of the clip taken in addGlitch before the insert. It is later passed with the current
     * model to replaceEffect when a sub-item operation arrives.
     */
    private EffectDataModel editModel;
    /**
     * Path of the last glitch added. refreshCurrentGlitch uses it for the report's title and
     * template directory; an empty string stands in while it is null.
     */
    private String glitchPath;
    private int groupId;
    /**
     * Effect subtype of the selected sub-glitch, compared against SubGlitchModel.getEffectSubtype.
     */
    private int selectedSubIndex;

    /**
     * Left empty: the clip is always looked up afresh through getCurEffectDataModel instead of
     * being stored.
     */
    @Override
    public void setEffectDataModel(EffectDataModel tempClip) {
    }

    public final EffectDataModel getEditModel() {
        return this.editModel;
    }

    public final void setSelectedSubIndex(int selectedSubIndex) {
        this.selectedSubIndex = selectedSubIndex;
    }

    /**
     * editEffectIndex goes to the superclass. The listener and auto-scroll set here are
     * undone in release().
     */
    public GlitchPresenter(int groupId, int editEffectIndex, EffectEditor effectEditor, GlitchView glitchView) {
        super(editEffectIndex, effectEditor, glitchView);
        this.editListener = new EditEventListener() {
            @Override
            public final void onEditEvent(EditOperation editOperation) {
                GlitchPresenter.handleEditOperation(glitchView, GlitchPresenter.this, editOperation);
            }
        };
        this.groupId = groupId;
        this.selectedSubIndex = -1;
        effectEditor.addListener(this.editListener);
        TimelineCallback timelineService = glitchView.getTimelineService();
        if (timelineService != null) {
            timelineService.setAutoScroll(true);
        }
        // Preselects the sub-glitch under the current playhead, or -1 when none covers it.
        this.selectedSubIndex = findSubGlitchAtProgress();
    }

    /**
     * Dispatches on the operation's type. An insert selects the new subtype and locks the
     * timeline. A removal clears the selection and adjusts the track offset. A sub-item effect
     * operation resends the whole glitch list, commits the change through replaceEffect and
     * schedules the unlock. Any other operation, and null, is ignored.
     */
    private static void handleEditOperation(GlitchView glitchView, GlitchPresenter glitchPresenter, EditOperation editOperation) {
        if (editOperation != null) {
            if (editOperation instanceof EffectInsertCommand) {
                glitchPresenter.setSelectedSubIndex(((EffectInsertCommand) editOperation).getSubType());
                RelativeLayout deleteContainer = glitchPresenter.getDeleteButtonContainer();
                if (deleteContainer != null) {
                    deleteContainer.setVisibility(View.VISIBLE);
                }
                // Mask 4 makes GlitchViewDefaults pass play as true, so the false given here for
                // play has no effect.
                GlitchView.GlitchViewDefaults.onInsertSuccess(glitchPresenter.getView(), glitchPresenter.getCurEffectDataModel(), false, false, 4, null);
                int subType = ((EffectInsertCommand) editOperation).getSubType();
                long start = ((EffectInsertCommand) editOperation).getStart();
                String glitchPath = ((EffectInsertCommand) editOperation).getPath();
                // Starts with length 0; seekTo later grows it as the playhead moves.
                SubGlitchModel subGlitchModel = new SubGlitchModel(subType, start, 0L, glitchPath);
                TimelineCallback timelineService = glitchView.getTimelineService();
                if (timelineService != null) {
                    // The lock is released only by releaseTimelineLock, which runs after a
                    // SubItemEffectOperation arrives.
                    timelineService.setLocked(true);
                }
                TimelineCallback timelineService2 = glitchPresenter.getView().getTimelineService();
                if (timelineService2 != null) {
                    EffectDataModel curEffectDataModel = glitchPresenter.getCurEffectDataModel();
                    String uniqueId = curEffectDataModel == null ? null : curEffectDataModel.getUniqueId();
                    timelineService2.attachEffectData(uniqueId, subGlitchModel);
                }
            } else if (editOperation instanceof SubItemRemoveEffect) {
                glitchView.clearGlitchSelection();
                glitchPresenter.setSelectedSubIndex(-1);
                HoverService mHoverService = glitchView.getMHoverService();
                if (mHoverService != null) {
                    mHoverService.setHoverInteractive(false);
                }
                TimelineCallback timelineService = glitchPresenter.getView().getTimelineService();
                if (timelineService != null) {
                    EffectDataModel curEffectDataModel = glitchPresenter.getCurEffectDataModel();
                    String uniqueId = curEffectDataModel == null ? null : curEffectDataModel.getUniqueId();
                    // The removed item's subtype is passed as the offset argument for this clip's
                    // track.
                    timelineService.setTrackOffset(uniqueId, ((SubItemRemoveEffect) editOperation).getSubType());
                }
            } else if (editOperation instanceof SubItemEffectOperation) {
                HoverService mHoverService = glitchView.getMHoverService();
                if (mHoverService != null) {
                    mHoverService.setHoverInteractive(false);
                }
                TimelineCallback timelineService = glitchView.getTimelineService();
                if (timelineService != null) {
                    EffectDataModel curEffectDataModel = glitchPresenter.getCurEffectDataModel();
                    String uniqueId = curEffectDataModel == null ? null : curEffectDataModel.getUniqueId();
                    timelineService.setEffectList(uniqueId, curEffectDataModel == null ? null : curEffectDataModel.subGlitchList);
                }
                // The unlock runs on the main thread 100 ms later, so replaceEffect on the next
                // line always runs while the timeline is still locked.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public final void run() {
                        GlitchPresenter.releaseTimelineLock(glitchView);
                    }
                }, 100L, TimeUnit.MILLISECONDS);
                // editModel may be null if addGlitch was never called or found no current model.
                glitchPresenter.replaceEffect(glitchPresenter.effectIndex, glitchPresenter.getCurEffectDataModel(), glitchPresenter.getEditModel());
            }
        }
    }

    private static void releaseTimelineLock(GlitchView glitchView) {
        TimelineCallback timelineService = glitchView.getTimelineService();
        if (timelineService != null) {
            timelineService.setLocked(false);
        }
    }

    @Override
    public void addGlitch(OverlayInfo overlayInfo, int startPos, int duration) {
        // Without a current effect nothing is recorded, paused or inserted.
        if (getCurrentEffect() == null) {
            return;
        }
        NpsTracker.Companion.recordShow(1);
        // If cloning throws, the exception is swallowed and editModel keeps whatever it held
        // before.
        try {
            EffectDataModel curEffectDataModel = getCurEffectDataModel();
            this.editModel = curEffectDataModel == null ? null : curEffectDataModel.cloneModel();
        } catch (Exception unused) {
        }
        PlayerService mPlayerService = getView().getMPlayerService();
        if (mPlayerService != null) {
            mPlayerService.pause();
        }
        // Puts the new glitch one layer above the highest existing layer; for example, a maximum
        // of 3 gives layer 4.
        int layerId = EffectPropertyUtils.getMaxLayerId(getCurEffectDataModel()) + 1;
        this.glitchPath = overlayInfo.path;
        // startPos is relative to the clip's start, as computed by applyGlitch.
        this.effectManager.addClipSource(getEditEffectIndex(), getCurEffectDataModel(), overlayInfo.templateId, overlayInfo.path, layerId, startPos, duration);
    }

    @Override
    public void selectEffectIndex(int index) {
        int subIndex = this.selectedSubIndex;
        // Only a selected subtype in the inclusive range 1000 to 2000 moves a layer; -1 and other
        // values do nothing.
        if (1000 <= subIndex && subIndex <= 2000) {
            this.effectManager.setClipLayer(index, getCurEffectDataModel(), this.selectedSubIndex);
        }
    }

    @Override
    public String getCurrentGlitchPath() {
        String glitchPath;
        SubGlitchModel findSelectedSubGlitch = findSelectedSubGlitch();
        // Returns an empty string, never null, when nothing is selected or the selected glitch has
        // no path.
        return (findSelectedSubGlitch == null || (glitchPath = findSelectedSubGlitch.getGlitchPath()) == null) ? "" : glitchPath;
    }

    /**
     * Converts the playhead to a clip-relative time and returns the subtype of the first
     * sub-glitch whose inclusive start to start+length span contains it. For example, progress
     * 5000 with the clip at 2000 gives 3000, which a glitch with start 2500 and length 1000
     * covers. With no timeline service, progress counts as 0.
     */
    private final int findSubGlitchAtProgress() {
        EffectDataModel curEffectDataModel = getCurEffectDataModel();
        if (curEffectDataModel != null) {
            TimelineCallback timelineService = getView().getTimelineService();
            int curProgress = (timelineService != null ? timelineService.getCurProgress() : 0) - curEffectDataModel.getmDestRange().getmPosition();
            ArrayList<SubGlitchModel> arrayList = curEffectDataModel.subGlitchList;
            if (arrayList != null) {
                for (SubGlitchModel subGlitchModel : arrayList) {
                    long progress = curProgress;
                    if (subGlitchModel.getStart() <= progress && subGlitchModel.getStart() + subGlitchModel.getLength() >= progress) {
                        return subGlitchModel.getEffectSubtype();
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public EffectDataModel getCurEffectDataModel() {
        // Returns null when the edit index is negative, the group has no list, or the index is at
        // or past the list's size.
        if (getEditEffectIndex() >= 0 && this.effectManager.getClipsAt(getGroupId()) != null) {
            if (getEditEffectIndex() < (this.effectManager.getClipsAt(getGroupId()) == null ? 0 : this.effectManager.getClipsAt(getGroupId()).size())) {
                List<EffectDataModel> clipsAt = this.effectManager.getClipsAt(getGroupId());
                if (clipsAt != null) {
                    return clipsAt.get(getEditEffectIndex());
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Two cases, depending on where the playhead is. If it lies outside the clip's inclusive
     * range, the player seeks to the clip start and the glitch spans the whole clip from offset 0.
     * Otherwise the glitch runs from the playhead to the clip's limit value. For example, with the
     * clip from 1000 to 4000, progress 2000 calls addGlitch(1000, 2000), while progress 3980
     * leaves only 20 and shows the toast.
     */
    @Override
    public void applyGlitch(OverlayInfo overlayInfo) {
        if (overlayInfo != null) {
            TimelineCallback timelineService = getView().getTimelineService();
            int curProgress = timelineService != null ? timelineService.getCurProgress() : 0;
            EffectDataModel curEffectDataModel = getCurEffectDataModel();
            if (curEffectDataModel != null) {
                VeRange destRange = curEffectDataModel.getmDestRange();
                if (destRange != null) {
                    int clipPosition = destRange.getmPosition();
                    int limitValue = destRange.getLimitValue();
                    if (!destRange.containsInclusive(curProgress)) {
                        PlayerService mPlayerService = getView().getMPlayerService();
                        if (mPlayerService != null) {
                            mPlayerService.seekWithSync(clipPosition, false);
                        }
                        addGlitch(overlayInfo, 0, limitValue - clipPosition);
                        return;
                    }
                    int remaining = limitValue - curProgress;
                    // Fewer than 33 units left before the limit blocks the add.
                    if (remaining < 33) {
                        Context ins = VivaBaseApplication.getIns();
                        ToastUtils.showToastWithDuration(ins, ins.getString(R.string.ve_glitch_long_click_not_allow_tip), 0);
                        return;
                    }
                    addGlitch(overlayInfo, curProgress - clipPosition, remaining);
                }
            }
        }
    }

    /**
     * Playback past the clip's limit value pauses the player. The selected glitch's length then
     * becomes the clip-relative position minus its start, and is pushed to the timeline. For
     * example, position 3500 with the clip at 1000 and start 500 gives length 2000. This length is
     * not clamped here.
     */
    @Override
    public void seekTo(long position, boolean ignoreSeekComplete) {
        EffectDataModel curEffectDataModel = getCurEffectDataModel();
        if (curEffectDataModel != null) {
            VeRange destRange = curEffectDataModel.getmDestRange();
            if (position > destRange.getLimitValue()) {
                PlayerService mPlayerService = getView().getMPlayerService();
                if (mPlayerService != null) {
                    mPlayerService.pause();
                }
            }
            SubGlitchModel findSelectedSubGlitch = findSelectedSubGlitch();
            if (findSelectedSubGlitch != null) {
                findSelectedSubGlitch.setLength((position - curEffectDataModel.getmDestRange().getmPosition()) - findSelectedSubGlitch.getStart());
                TimelineCallback timelineService = getView().getTimelineService();
                if (timelineService != null) {
                    timelineService.updateEffectData(curEffectDataModel.getUniqueId(), findSelectedSubGlitch);
                }
            }
        }
    }

    @Override
    public void refreshCurrentGlitch() {
        EffectDataModel curEffectDataModel = getCurEffectDataModel();
        if (curEffectDataModel != null) {
            SubGlitchModel findSelectedSubGlitch = findSelectedSubGlitch();
            if (findSelectedSubGlitch != null) {
                TimelineCallback timelineService = getView().getTimelineService();
                int curProgress = timelineService != null ? timelineService.getCurProgress() : 0;
                VeRange destRange = curEffectDataModel.getmDestRange();
                // Clamps the playhead to the clip's limit value; for example, 4200 becomes 4000
                // when the limit is 4000.
                if (curProgress > destRange.getLimitValue()) {
                    curProgress = destRange.getLimitValue();
                }
                PlayerService mPlayerService = getView().getMPlayerService();
                if (mPlayerService != null) {
                    mPlayerService.pause();
                }
                // Clip-relative end minus glitch start, floored at 0. For example, progress 4000,
                // clip at 1000 and start 500 give 2500.
                long length = (curProgress - curEffectDataModel.getmDestRange().getmPosition()) - findSelectedSubGlitch.getStart();
                if (length < 0) {
                    length = 0;
                }
                // Start and length are narrowed to int for the VeRange.
                this.effectManager.setClipTrim(getCurEditEffectIndex(), curEffectDataModel, this.selectedSubIndex, new VeRange((int) findSelectedSubGlitch.getStart(), (int) length), null);
                String groupName = getGroupName();
                TemplateManager templateManager = TemplateManager.getInstance();
                String titlePath = this.glitchPath;
                if (titlePath == null) {
                    titlePath = "";
                }
                Context ins = VivaBaseApplication.getIns();
                Resources resources = ins.getResources();
                String title = templateManager.getTitle(titlePath, resources.getConfiguration().locale);
                String dirPath = this.glitchPath;
                // The reported length uses the same clamped value that was committed as the trim.
                GlitchEventTracker.reportAddLongPress((int) length, groupName, title, templateManager.getTemplateDirByCode(dirPath != null ? dirPath : ""));
            }
        }
    }

    @Override
    public RelativeLayout createDeleteButton(Context context) {
        // The visibility rule below is applied to the container returned by
        // getDeleteButtonContainer, after the superclass has built the button.
        RelativeLayout createDeleteButton = super.createDeleteButton(context);
        // The button shows only for a selection from 1000 to 2000.
        int subIndex = this.selectedSubIndex;
        if (1000 <= subIndex && subIndex <= 2000) {
            RelativeLayout deleteContainer = getDeleteButtonContainer();
            if (deleteContainer != null) {
                deleteContainer.setVisibility(View.VISIBLE);
            }
        } else {
            RelativeLayout deleteContainer = getDeleteButtonContainer();
            if (deleteContainer != null) {
                deleteContainer.setVisibility(View.GONE);
            }
        }
        return createDeleteButton;
    }

    /**
     * Returns the first sub-glitch whose subtype equals selectedSubIndex, or null when there is no
     * clip, no list, or no match.
     */
    private final SubGlitchModel findSelectedSubGlitch() {
        EffectDataModel curEffectDataModel = getCurEffectDataModel();
        if (curEffectDataModel != null) {
            ArrayList<SubGlitchModel> arrayList = curEffectDataModel.subGlitchList;
            if (arrayList == null) {
                return null;
            }
            for (SubGlitchModel subGlitchModel : arrayList) {
                if (subGlitchModel.getEffectSubtype() == this.selectedSubIndex) {
                    return subGlitchModel;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void onClipRangeChanged(ColoredRange oldRange, ColoredRange newRange) {
        // Range changes are ignored while the view reports the timeline as locked.
        if (getView().isTimelineLocked()) {
            return;
        }
        if (newRange != null) {
            // Unlike createDeleteButton, this shows the delete button for any lane, not just lanes
            // 1000 to 2000.
            this.selectedSubIndex = newRange.lane;
            RelativeLayout deleteContainer = getDeleteButtonContainer();
            if (deleteContainer != null) {
                deleteContainer.setVisibility(View.VISIBLE);
            }
        } else {
            this.selectedSubIndex = -1;
            RelativeLayout deleteContainer = getDeleteButtonContainer();
            if (deleteContainer != null) {
                deleteContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the edit listener, which holds this presenter and the view, and turns off the
     * auto-scroll enabled in the constructor.
     */
    @Override
    public void release() {
        this.effectManager.removeListener(this.editListener);
        TimelineCallback timelineService = getView().getTimelineService();
        if (timelineService != null) {
            timelineService.setAutoScroll(false);
        }
    }

    @Override
    public int getGroupId() {
        return this.groupId;
    }
}
