/*
 * Lets the transition template presenter push groups, template lists and the located selection
 * back to its view. It also lets the presenter ask the view which ttids it accepts, whether to
 * show a none group, and which template path is current.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.widget.template.TemplateModel;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;

import java.util.ArrayList;

public interface TransitionTemplateCallback {
    void setSelectedTemplate(TemplateModel modelX, boolean needDownload);

    boolean shouldShowNoneItem();

    void showTemplates(ArrayList<TemplateItem> templates);

    void showGroups(ArrayList<TemplateTabItem> templateTabItems);

    void setTemplateItems(ArrayList<TemplateItem> templateItems);

    boolean isTtidAccepted(Long ttid);

    String getCurTemplatePath();

    void scrollToIndex(int index);

    void highlightGroup(String groupCode);
}
