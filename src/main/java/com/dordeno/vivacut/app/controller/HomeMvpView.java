/*
 * Marker view contract for the home controller; it adds no methods.
 */
package com.dordeno.vivacut.app.controller;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

public interface HomeMvpView extends ViewHost {

}
