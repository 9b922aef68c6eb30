/*
 * Extends EffectStageBase for subtitles, tracking the edited effect by its index within a fixed
 * group.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.stage;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;

public class SubtitleEffectStage<T extends EffectStageHost> extends EffectStageBase<T> {

    public SubtitleEffectStage(int curEditGroupId, EffectEditor effectEditor, T effectStageHost) {
        super(effectEditor, effectStageHost, curEditGroupId);
    }

    /**
     * Returns null when the manager is missing, the index is negative, the group's clip list is
     * null or the index is past its end. For example, index 2 with two clips gives null.
     */
    public EffectDataModel getCurEffectDataModel() {
        if (effectManager != null && effectIndex >= 0) {
            if (effectManager.getClipsAt(getGroupId()) == null) {
                return null;
            }
            if (effectIndex < effectManager.getClipsAt(getGroupId()).size()) {
                return effectManager.getClipsAt(getGroupId()).get(effectIndex);
            }
        }
        return null;
    }

    @Override
    public int getCurEditEffectIndex() {
        return effectIndex;
    }

    /**
     * Stores any index without checking it. getCurEffectDataModel does the range check when
     * reading.
     */
    public void setCurEffectIndex(int index) {
        this.effectIndex = index;
    }

    @Override
    public int getGroupId() {
        // Always 3, whatever curEditGroupId the constructor received. getCurEffectDataModel reads
        // its clips from this group.
        return 3;
    }

}
