/*
 * Supplies the ThumbnailManager that a ThumbnailView registers itself with when constructed.
 */
package com.dordeno.vivacut.editor.widget.timeline;

import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;

public interface ThumbnailManagerProvider {
    ThumbnailManager getThumbnailManager();
}
