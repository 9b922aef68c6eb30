package com.dordeno.jallarix.sdk.constants;

import com.dordeno.jallarix.sdk.SdkPaths;

/**
 * Where the templates that come with the app lie.
 */
public final class TemplateConstants {

    /** The package of default templates in the templates folder, installed at every start when present. */
    public static final String DEFAULT_TEMPLATES = SdkPaths.getTemplateDir() + "default_templates.zip";

    private TemplateConstants() {
    }
}
