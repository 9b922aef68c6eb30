/*
 * Describes one glitch segment: a subtype, a start, a length and a path. Models sort by start
 * alone, while equality and hashing use all four fields. Only length can change after
 * construction.
 */
package com.dordeno.jallarix.sdk.editor;

import kotlin.jvm.internal.Intrinsics;

public final class SubGlitchModel implements Comparable {

    public SubGlitchModel(int effectSubtype, long start, long length, String glitchPath) {
        Intrinsics.checkNotNullParameter(glitchPath, "glitchPath");
        this.effectSubtype = effectSubtype;
        this.start = start;
        this.length = length;
        this.glitchPath = glitchPath;
    }

    /**
     * Casts without a check, so passing any other type throws ClassCastException. Two models with
     * the same start compare as 0 even when equals returns false.
     */
    @Override
    public int compareTo(Object other) {
        return this.compareByStart((SubGlitchModel) other);
    }

    public final int getEffectSubtype() {
        return effectSubtype;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getLength() {
        return this.length;
    }

    /**
     * length takes part in equals and hashCode. Changing it on a model stored in a hash-based
     * collection leaves the model under its old hash.
     */
    public final void setLength(long length) {
        this.length = length;
    }

    public final String getGlitchPath() {
        return this.glitchPath;
    }

    public int compareByStart(SubGlitchModel other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // The start values are compared directly. For example, a start of 500 against 200 gives a
        // positive result, meaning this one sorts later.
        return Long.compare(this.start, other.start);
    }

    /**
     * All four fields must match. The path is compared by value through Intrinsics.areEqual.
     */
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof SubGlitchModel) {
                SubGlitchModel other = (SubGlitchModel)object;
                if (effectSubtype == other.effectSubtype && this.start == other.start && this.length == other.length && Intrinsics.areEqual(this.glitchPath, other.glitchPath)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines the fields with factor 31 in the same order as equals. Each long is folded by
     * XOR-ing its high and low 32 bits.
     */
    public int hashCode() {
        int hash = effectSubtype * 31;
        long startValue = this.start;
        int withStart = hash + (int)(startValue ^ startValue >>> 32);
        long lengthValue = this.length;
        hash = (withStart * 31 + (int)(lengthValue ^ lengthValue >>> 32)) * 31;
        String path = this.glitchPath;
        return hash + (path != null ? path.hashCode() : 0);
    }

    public String toString() {
        return "SubGlitchModel(effectSubtype=" + this.effectSubtype + ", start=" + this.start + ", length=" + this.length + ", glitchPath=" + this.glitchPath + ")";
    }

    private int effectSubtype;

    private long start;

    private long length;

    private String glitchPath;
}
