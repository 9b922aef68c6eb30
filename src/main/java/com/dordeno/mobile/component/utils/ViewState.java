package com.dordeno.mobile.component.utils;

/**
 * Holder of the screen state check under its other name.
 */
public class ViewState {

    /**
     * Another name of {@link com.dordeno.mobile.component.utils.presenter.ViewStateCheck}.
     */
    public interface ViewStateCheck extends com.dordeno.mobile.component.utils.presenter.ViewStateCheck {
    }
}
