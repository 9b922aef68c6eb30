package com.dordeno.vivacut.editor.util;

/**
 * How many effect layers a user from a paid install campaign may add before the pro offer shows;
 * set to 3 by IEditorServiceImpl for those users, 0 (no limit set) otherwise.
 */
public final class EffectLimitState {

    public static int effectLimit = 0;

    private EffectLimitState() {
    }
}
