/*
 * Gives views shared access to one bitmap cache and one thumbnail manager.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;

public interface ViewResourceProvider {
    BitmapCache getBitmapCache();
    ThumbnailManager getThumbnailCache();
}
