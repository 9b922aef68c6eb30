package com.dordeno.sns.base.bean;

import com.dordeno.sns.base.share.MediaContent;

/**
 * Share parameters as some screens name them: built into a {@link MediaContent}.
 */
public final class SnsShareParams {
    private SnsShareParams() {
    }

    public static class Builder extends MediaContent.Builder {
        @Override
        public Builder setVideoPath(String videoPath) {
            super.setVideoPath(videoPath);
            return this;
        }
    }
}
