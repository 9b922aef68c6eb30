/*
 * Defines the contract between the transition stage and its host view. The host supplies clip
 * models, the activity and the engine, player and hover services, plus the clip edit callback. The
 * stage calls back on the host to show online, downloaded or local templates, apply a template,
 * refresh the panel, show messages and set tab titles. As a StageBoardCallback, it also carries
 * that interface's methods.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.widget.template.TemplateModel;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

import java.util.ArrayList;
import java.util.List;

public interface TransitionStageView extends StageBoardCallback {
    /**
     * The isApplyAll flag says whether the template goes to every clip, which matches the
     * "apply_all" field in the analytics events.
     */
    void applyTemplate(TemplateModel templateModel, boolean isApplyAll);

    /**
     * Downloaded and online templates arrive as TemplateItem lists, while local ones arrive as
     * TemplateTabItem lists.
     */
    void showDownloadedTemplates(ArrayList<TemplateItem> groupList);

    boolean isTemplateReady();

    void refreshPanel();

    void showOnlineTemplates(ArrayList<TemplateItem> onlineTabItems);

    void showLocalTemplates(ArrayList<TemplateTabItem> tabItemList);

    int getClipIndex();

    /**
     * The host decides whether the template identified by these values can be applied, and the
     * stage gets back a simple yes or no.
     */
    boolean canApplyClip(int groupId, String ttid, int second, boolean pro, int channelId, boolean isOnline, String titleName);

    List<ClipModel> getClipModels();

    Activity getHostActivity();

    EngineService getIEngineService();

    ClipEditCallback getIClipApi();

    HoverService getIHoverService();

    PlayerService getIPlayerService();

    void setStageIndex(int index);

    void updateVisibility(boolean show, int duration);

    void showMessage(String text);

    void setTitleAt(int index, String title);

    void updateClipState(int animIn, int duration);

}
