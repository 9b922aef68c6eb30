/*
 * A view reference whose host is a stage-services object, passed straight to the parent
 * constructor.
 */
package com.dordeno.vivacut.editor.stage.base;

import com.dordeno.mobile.component.utils.presenter.ViewRef;

public class StageHolder<M extends StageServices> extends ViewRef<M> {

    public StageHolder(M m) {
        super(m);
    }
}
