/*
 * Callbacks a plugin center presenter uses to drive the screen: showing package tabs and pages,
 * editing single rows by page index and position, showing or hiding a loading prompt, posting a
 * chosen template, and closing.
 */
package com.dordeno.vivacut.editor.framework;

import android.app.Activity;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.List;

/**
 * @desc 插件中心视图
 */
public interface PluginCenterView {
    int getSelectedIndex();

    void showLoginPrompt();

    void hidePrompt();

    void updateItem(int groupIndex, int index, TemplateItem item);

    void showPackages(List<RecyclerItem> tabItems, List<QETemplatePackage> packageItems, int index);

    boolean active();

    void removeItem(int groupIndex, int index, TemplateItem released);

    RecyclerItem createTab(QETemplatePackage packageItem);

    void insertItem(int index, int i, TemplateItem templateItem);

    void close();

    void postSelectedTemplate(TemplateItem templateItem);

    void refreshPluginPage(int index);

    /**
     * Fragment.getActivity already matches this signature, so the fragment implements it with no
     * extra code.
     */
    Activity getActivity();
}
