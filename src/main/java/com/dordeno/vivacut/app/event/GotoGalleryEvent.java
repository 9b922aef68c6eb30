package com.dordeno.vivacut.app.event;

/**
 * Asks home to open the gallery for an SNS share (HomePageActivity.onGotoGalleryReceive).
 */
public class GotoGalleryEvent extends TodoEvent {
    public String snsType;
    public String snsText;
    public String hashTag;
    public Integer galleryMode;
    public String categoryId;

    public Integer getGalleryMode() {
        return galleryMode;
    }
}
