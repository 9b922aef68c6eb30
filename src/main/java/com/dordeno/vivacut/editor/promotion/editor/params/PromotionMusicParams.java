/*
 * Adds a music type and an extract-music value to the group and template codes held by
 * PromotionParams.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class PromotionMusicParams extends PromotionParams {
    private String extractMusic;
    private String musicType;

    public final String getMusicType() {
        return this.musicType;
    }

    public final String getExtractMusic() {
        return this.extractMusic;
    }

    /**
     * All four values are fixed here and can only be read through getters afterwards, because the
     * class has no setters.
     */
    public PromotionMusicParams(String groupCode, String templateCode, String musicType, String extractMusic) {
        super(groupCode, templateCode);
        this.musicType = musicType;
        this.extractMusic = extractMusic;
    }
}
