/*
 * Value object for an auth request consumed by SnsShareManager.share. The private constructor
 * means instances come only from ShareInfoBuilder, which sets the share type and the result
 * listener.
 */
package com.dordeno.vivacut.sns;

import com.dordeno.sns.base.auth.SnsAuthCallback;

public class ShareInfo {
    public int shareType;

    public SnsAuthCallback listener;

    public boolean optionFlag;

    public String countryCode;

    /**
     * Copies the builder's current values, so later builder changes do not affect an instance
     * already built.
     */
    private ShareInfo(ShareInfoBuilder builder) {
        shareType = builder.shareType;
        listener = builder.listener;
        optionFlag = builder.optionFlag;
    }

    public static final class ShareInfoBuilder {
        private int shareType;
        private SnsAuthCallback listener;
        private boolean optionFlag;

        public ShareInfo.ShareInfoBuilder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public ShareInfo.ShareInfoBuilder setListener(SnsAuthCallback listener) {
            this.listener = listener;
            return this;
        }

        public ShareInfo build() {
            return new ShareInfo(this);
        }
    }
}
