package com.dordeno.jallarix.sdk.constants;

/**
 * Template ids of the sub items the clip and effect commands put on an effect.
 */
public final class ClipCommand {

    /** The style sub item (type 100) of an effect: text and sticker style parameters. */
    public static final Long styleTemplateId = 0x4B00000000080002L;

    private ClipCommand() {
    }
}
