/*
 * Applies keyed clip settings and then keyed effect settings to the current storyboard in one
 * synchronous engine command, passing the context's sizes to the effect step. It offers no reverse
 * command and is not recordable.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.base.task.command.Command;
import com.dordeno.jallarix.sdk.editor.cache.ClipCacheItem;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.operation.EditContext;
import com.dordeno.jallarix.sdk.utils.project.StoryboardUtils;

import java.util.HashMap;

/**
 * 应用素材与特效集合的命令
 */
public final class ApplyEffectMapCommand extends EngineCommand {
    /**
     * 素材的集合
     */
    private final HashMap<Integer, ClipCacheItem> clipMap;
    /**
     * 特效的集合
     */
    private final HashMap<Integer, EffectDataModel> effectMap;

    public ApplyEffectMapCommand(HashMap<Integer, ClipCacheItem> clipMap,
                                 HashMap<Integer, EffectDataModel> effectMap, EditContext editContext) {
        super(editContext);
        this.clipMap = clipMap;
        this.effectMap = effectMap;
    }

    @Override
    public boolean execute() {
        // Clip infos go in before effect infos; the method returns true whatever these calls do,
        // so no failure reaches the caller.
        StoryboardUtils.applyClipInfos(clipMap, getEditContext().getStoryboard());
        StoryboardUtils.applyEffectInfos(effectMap, getEditContext().getStoryboard(), getEditContext().getVeSize(), getEditContext().getStreamSize());

        return true;
    }

    @Override
    protected Command createReverseCommand() {
        // Returns null: there is no reverse for this command.
        return null;
    }

    @Override
    public boolean isCheckOnly() {
        return false;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public boolean isRecordable() {
        return false;
    }
}
