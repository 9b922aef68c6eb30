package com.dordeno.vivacut.router.app;

/**
 * Home-page click reports under the name the home title bar uses; they go to {@link HomeStats}.
 */
public final class HomeEventReporter {
    public static final HomeEventReporter instance = new HomeEventReporter();

    private HomeEventReporter() {
    }

    public final void reportHomeClick(String name) {
        HomeStats.reportHomeClick(name);
    }
}
