/*
 * Wraps a file existence check as a no-argument function. Each time it is invoked, it reports
 * whether the stored path exists, boxed as a Boolean.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import com.dordeno.jallarix.sdk.utils.FileUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CachedCheckFunction extends Lambda implements Function0 {
    final String fileName;

    @Override
    public Object invoke() {
        return Boolean.valueOf(isCached());
    }

    public final boolean isCached() {
        return FileUtils.isFileExisted(this.fileName);
    }

    CachedCheckFunction(String fileName) {
        super(0);
        this.fileName = fileName;
    }
}
