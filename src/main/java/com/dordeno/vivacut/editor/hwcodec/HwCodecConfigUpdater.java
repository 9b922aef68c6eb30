package com.dordeno.vivacut.editor.hwcodec;

/**
 * Brings the engine's hardware codec configuration up to date at start-up. The engine here is the
 * plain stand-in (stubs/jallarix/engine), which decodes and encodes nothing in hardware, so it
 * keeps no codec capability list to update.
 */
public final class HwCodecConfigUpdater {

    private HwCodecConfigUpdater() {
    }

    public static void upgradeHwCodecConfig() {
    }
}
