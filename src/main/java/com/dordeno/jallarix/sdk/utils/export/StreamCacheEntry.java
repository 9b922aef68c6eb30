/*
 * Holds an effect model with its stream and display sizes, a validity flag that starts false, and
 * a boxed timestamp given at construction, which may be null.
 */
package com.dordeno.jallarix.sdk.utils.export;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;

public class StreamCacheEntry {
    public EffectDataModel effectDataModel;
    public VeMSize mStreamSizeVe;
    public VeMSize displaySize;

    public boolean valid = false;
    public Long timestamp = 0l;

    public StreamCacheEntry(Long timestamp) {
        this.timestamp = timestamp;
    }
}
