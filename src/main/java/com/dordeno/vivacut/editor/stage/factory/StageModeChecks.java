/*
 * Classifies an EditStage by switching over fixed case lists, where any mode not listed keeps the
 * starting value of result.
 */
package com.dordeno.vivacut.editor.stage.factory;

import com.dordeno.vivacut.editor.stage2.EditStage;

public class StageModeChecks {
    /**
     * Returns true only for the eleven listed modes; every other mode leaves result false. A null
     * mode throws NullPointerException, as switching on a null enum does.
     */
    public static boolean isPrimaryMode(EditStage mode) {
        boolean result = false;
        switch (mode) {
            case BASE:
            case CLIP_EDIT:
            case CLIP_TRANSFORM:
            case CLIP_SPEED:
            case EFFECT_COLLAGE:
            case EFFECT_COLLAGE_OVERLAY:
            case EFFECT_COLLAGE_TRANSFORM:
            case EFFECT_SUBTITLE:
            case EFFECT_MUSIC:
            case EFFECT_RECORD_EDIT:
            case SOUND_EFFECT:
                result = true;
                break;


        }
        return result;
    }

    /**
     * Lists the same eleven modes as isPrimaryMode, so the two checks give the same answer for
     * every mode.
     */
    public static boolean isSecondaryMode(EditStage mode) {
        boolean result = false;
        switch (mode) {
            case BASE:
            case CLIP_EDIT:
            case CLIP_TRANSFORM:
            case CLIP_SPEED:
            case EFFECT_COLLAGE:
            case EFFECT_COLLAGE_OVERLAY:
            case EFFECT_COLLAGE_TRANSFORM:
            case EFFECT_SUBTITLE:
            case EFFECT_MUSIC:
            case EFFECT_RECORD_EDIT:
            case SOUND_EFFECT:
                result = true;
                break;


        }
        return result;
    }

    /**
     * Gives false only for EFFECT_MULTI_ADD_COLLAGE; the default branch makes every other mode
     * true.
     */
    public static boolean isNotMultiAddCollage(EditStage mode) {
        boolean result = false;
        switch (mode) {
            case EFFECT_MULTI_ADD_COLLAGE:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }
}
