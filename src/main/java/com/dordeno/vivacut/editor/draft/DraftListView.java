/*
 * Contract a presenter uses to hand a list of draft models to the screen.
 */
package com.dordeno.vivacut.editor.draft;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

import java.util.List;

public interface DraftListView extends ViewHost {
    void showDrafts(List<DraftModel> draftModels);
}
