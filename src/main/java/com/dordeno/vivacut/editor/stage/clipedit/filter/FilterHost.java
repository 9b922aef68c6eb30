/*
 * What a filter presenter needs from its stage: the clip list, engine and hover services, the
 * selected clip index, the readiness and origin of the panel, and a way to report whether all
 * items share one filter.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.app.Activity;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import java.util.List;

public interface FilterHost extends StageBoardCallback{
    void notifyUniformState(boolean isUniform);

    Activity getActivity();

    List<ClipModel> getClipList();

    EngineService getIEngineService();

    HoverService getIHoverService();

    boolean isPanelReady();

    int getFrom();
    int getClipIndex();

}
