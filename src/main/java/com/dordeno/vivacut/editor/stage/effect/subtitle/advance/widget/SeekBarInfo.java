/*
 * Read-only description of one seek bar row: its label, starting progress and type, with equality
 * and hashing over all three fields.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget;

import kotlin.jvm.internal.Intrinsics;

public final class SeekBarInfo {
    private String name;
    private int progress;
    private SeekBarType type;

    public SeekBarInfo(String name, int progress, SeekBarType type) {
        this.name = name;
        this.progress = progress;
        this.type = type;
    }

    public final String getName() {
        return this.name;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final SeekBarType getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SeekBarInfo) {
                SeekBarInfo info = (SeekBarInfo) o;
                if (Intrinsics.areEqual(this.name, info.name) && this.progress == info.progress && Intrinsics.areEqual(this.type, info.type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = this.name;
        // Worked example: a null name, progress 5 and a null type give (0*31+5)*31 = 155, plus 0
        // for the type.
        int result = ((name != null ? name.hashCode() : 0) * 31 + this.progress) * 31;
        SeekBarType type = this.type;
        return result + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SeekBarInfo(name=" + this.name + ", progress=" + this.progress + ", type=" + this.type + ")";
    }
}
