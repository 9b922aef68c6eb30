package com.dordeno.vivacut.hybrid.plugin;

import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5EventFilter;
import com.elnerex.mobile.h5api.api.H5Plugin;

/**
 * One of the built-in plugin configs {@code HybridPageLauncher.buildPluginConfigs} hands every page by class name
 * (the container creates it with its no-argument constructor). The code names no action for it, so it claims none:
 * no event reaches it, and it holds nothing to release.
 */
public class PluginHandlerH implements H5Plugin {
    @Override
    public void getFilter(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event) {
        return false;
    }

    @Override
    public void onRelease() {
    }
}
