/*
 * Immutable key-frame request for one clip, built through its nested Builder: mode and clip index
 * are required, and the from value is optional.
 */
package com.dordeno.vivacut.editor.stage.c;

public class KeyFrameClip extends KeyFrameBase {
    private int clipIndex;
    private int from;

    public int getClipIndex() {
        return clipIndex;
    }

    public int getFrom() {
        return from;
    }

    private KeyFrameClip(Builder builder) {
        this.mode = builder.mode;
        this.clipIndex = builder.clipIndex;
        this.from = builder.from;
    }

    public final static class Builder {
        private int mode;
        private int clipIndex;
        private int from;

        /**
         * Both arguments are plain ints, so keep the order mode then clip index.
         */
        public Builder(int mode, int clipIndex) {
            this.mode = mode;
            this.clipIndex = clipIndex;
        }

        /**
         * Optional; if this is never called, from stays 0.
         */
        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        public KeyFrameClip build() {
            return new KeyFrameClip(this);
        }
    }
}
