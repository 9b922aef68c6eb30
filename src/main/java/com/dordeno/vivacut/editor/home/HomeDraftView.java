/*
 * View contract the presenter calls with a draft list; null means loading failed.
 */
package com.dordeno.vivacut.editor.home;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

import java.util.List;

public interface HomeDraftView extends ViewHost {
    void showDrafts(List<DraftModel> draftModelList);
}
