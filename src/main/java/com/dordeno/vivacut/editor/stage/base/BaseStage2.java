/*
 * Stage base holding a presenter typed to its view host; subclasses create the presenter, and
 * release detaches the view from it.
 */
package com.dordeno.vivacut.editor.stage.base;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.stage2.EditStage;

public abstract class BaseStage2<T extends ViewHost, E extends ViewRef<T>> extends BaseStage {

    protected E presenter;

    public BaseStage2(FragmentActivity fragmentActivity, EditStage stage) {
        super(fragmentActivity, stage);
    }

    @Override
    public void release() {
        // The check covers a release that happens before the subclass has created its presenter.
        if (null != presenter) {
            presenter.clearView();
        }
    }
}
