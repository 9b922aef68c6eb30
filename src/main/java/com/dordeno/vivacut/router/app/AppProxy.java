package com.dordeno.vivacut.router.app;

/**
 * The app service's project type under the name the editor's trackers use; see
 * {@link AppServiceHelper#getProjectType()}.
 */
public final class AppProxy {

    public static String getProjectType() {
        return AppServiceHelper.getProjectType();
    }
}
