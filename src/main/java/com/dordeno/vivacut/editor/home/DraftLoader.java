/*
 * Rx map step that turns the project list held by the ProjectManager singleton into draft models,
 * keeping only the entries that DraftUtils.filterAvailable passes.
 */
package com.dordeno.vivacut.editor.home;

import io.reactivex.functions.Function;

import com.dordeno.vivacut.editor.draft.DraftUtils;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.List;

public final class DraftLoader implements Function<Boolean, List<DraftModel>> {
    DraftLoader() {
    }

    @Override
    public List<DraftModel> apply(Boolean bool) {
        return loadDraftModels(bool);
    }

    public List<DraftModel> loadDraftModels(boolean isDelayed) {
        ProjectManager projectManager = ProjectManager.getInstance();
        List<ProjectItem> projectItemList = projectManager.getProjectItems();
        // A null or empty list throws, so the stream errors and its retryWhen gets a chance to
        // read the projects again.
        if (projectItemList == null || projectItemList.isEmpty()) {
            throw new RuntimeException("project data is null");
        }
        return DraftUtils.toDraftModels(DraftUtils.filterAvailable(projectItemList));
    }
}
