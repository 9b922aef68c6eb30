/*
 * Turns stored preset codes into the text used for tracking. An fps above 0 becomes text such as
 * "24fps"; resolution codes 1 to 3 become "360", "540" and "720"; anything else becomes "default".
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

public class PresettingFormat {
    public static String fpsToText(int fps) {
        if (fps > 0) {
            return fps + "fps";
        } else {
            return "default";
        }
    }

    public static String resolutionToText(int resolution) {
        if (resolution == 1) {
            return "360";
        } else if (resolution == 2) {
            return "540";
        } else if (resolution == 3) {
            return "720";
        } else {
            return "default";
        }
    }
}
