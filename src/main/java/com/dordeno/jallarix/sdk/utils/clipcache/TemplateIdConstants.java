package com.dordeno.jallarix.sdk.utils.clipcache;

/**
 * Template ids the template adapter stands in for others.
 */
public final class TemplateIdConstants {

    /** The default theme (0x0100000000000000), which takes the place of retired theme ids. */
    public static final long DEFAULT_TEMPLATE_ID = 0x0100000000000000L;

    private TemplateIdConstants() {
    }
}
