/*
 * Media filter choices as int constants: both kinds, video only or photo only, plus a source-only
 * Mode marker for fields and parameters that hold one of them.
 */
package com.dordeno.vivacut.gallery.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ShowMode {
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface Mode {
    }

    public static final int MEDIA_BOTH = 0;

    public static final int VIDEO = 1;

    public static final int PHOTO = 2;
}
