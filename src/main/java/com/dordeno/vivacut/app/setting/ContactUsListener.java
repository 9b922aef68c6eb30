/*
 * Marker interface adding no members to ViewHost.
 */
package com.dordeno.vivacut.app.setting;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

public interface ContactUsListener extends ViewHost {
}
