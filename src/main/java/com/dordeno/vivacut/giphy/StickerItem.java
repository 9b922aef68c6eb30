/*
 * Mutable holder for a sticker's url and original url; both are nullable, start as null, and are
 * only read and written through plain accessors.
 */
package com.dordeno.vivacut.giphy;

import org.jetbrains.annotations.Nullable;

public final class StickerItem {
    @Nullable
    private String url;
    @Nullable
    private String originalUrl;

    @Nullable
    public final String getUrl() {
        return url;
    }

    public final void setUrl(@Nullable String s) {
        url = s;
    }

    @Nullable
    public final String getOriginalUrl() {
        return originalUrl;
    }

    public final void setOriginalUrl(@Nullable String s) {
        originalUrl = s;
    }
}
