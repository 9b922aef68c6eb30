/*
 * Callbacks a template list screen implements so other code can drive it: showing or hiding
 * loading, receiving banners, categories and templates, updating a category's state, and reporting
 * the current category and selected category, template or page.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;

import java.util.List;

public interface TemplateListView {
    void showLoading();

    void hideLoading();

    void onBannersLoaded(List<BannerConfig.Item> list);

    void onCategoriesLoaded(List<? extends ProjectTemplateCategoryResponse.DataBean.Data> list);

    void onTemplatesLoaded(List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> list);

    void updateCategoryState(boolean show, int index);

    int getCurrentCategory();

    void onCategorySelected(int category);

    void onTemplateSelected(int template);

    void onPageChanged(int position);
}
