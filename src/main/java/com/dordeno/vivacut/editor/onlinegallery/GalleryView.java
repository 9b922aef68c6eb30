/*
 * Declares what a gallery screen must provide: recycler items for audio categories and entries,
 * loading indicator control, delivery of loaded data and per-item status, tab names and selection,
 * an active flag, and file or query change notices.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

public interface GalleryView<T, D> {
    RecyclerItem createCategoryAdapter(TemplateAudioCategory templateAudioCategory);

    RecyclerItem createItemAdapter(TemplateAudioInfo templateAudioInfo);

    void hideLoading();

    void showLoading();

    int getPageCount();

    void onDataLoaded(D data);

    void onStatusChanged(T t, String status);

    String getTabName(int index);

    void selectTab(int index);

    boolean isActive();

    void onFileChanged(String fileName);

    void onQueryChanged(String fileName);
}
