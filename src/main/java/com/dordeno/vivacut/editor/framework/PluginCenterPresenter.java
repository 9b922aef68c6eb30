/*
 * Contract the plugin center screen calls into: init starts work for a selected index,
 * loadPackageItems supplies one page's templates, the two click methods handle row actions, and
 * release ends the session.
 */
package com.dordeno.vivacut.editor.framework;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import java.util.List;

/**
 * @desc 插件中心交互类
 */
public interface PluginCenterPresenter {
    void init(int selectIndex);

    List<TemplateItem> loadPackageItems(QETemplatePackage packageItem);

    void onCollectClick(int position, TemplateItem templateItem);

    void onItemClick(int position, TemplateItem templateItem);

    void release();
}
