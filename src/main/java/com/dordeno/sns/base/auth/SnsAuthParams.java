/*
 * Carries the settings for one login request, assembled through the nested Builder whose setters
 * each return the builder for chaining. SnsAuthHandler.start reads useWebFallback and callback
 * from it, and the fields stay public and writable after build.
 */
package com.dordeno.sns.base.auth;

import java.util.ArrayList;
import java.util.List;

public class SnsAuthParams {

    public int type;
    public SnsAuthCallback callback;
    public boolean forceWebLogin;
    public String countryCode;
    public List<String> permissions;
    public boolean useWebFallback;

    private SnsAuthParams(Builder builder) {
        this.type = builder.type;
        this.callback = builder.callback;
        this.forceWebLogin = builder.forceWebLogin;
        this.countryCode = builder.countryCode;
        // The builder's list reference is handed over, not copied, so later edits to
        // Builder.permissions also change this object's list.
        this.permissions = builder.permissions;
        this.useWebFallback = builder.useWebFallback;
    }

    public static final class Builder {
        private int type;
        private SnsAuthCallback callback;
        private boolean forceWebLogin;
        private boolean useWebFallback;
        /**
         * Public and without a setter, so permissions are added by editing this list directly; it
         * starts empty rather than null.
         */
        public List<String> permissions = new ArrayList<>();
        /**
         * Defaults to an empty string, so countryCode is non-null unless a caller sets null
         * explicitly.
         */
        private String countryCode = "";

        public Builder() {

        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCallback(SnsAuthCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setForceWebLogin(boolean forceWebLogin) {
            this.forceWebLogin = forceWebLogin;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setUseWebFallback(boolean useWebFallback) {
            this.useWebFallback = useWebFallback;
            return this;
        }

        /**
         * Each call makes a new params object, but every object built from this builder shares its
         * single permissions list.
         */
        public SnsAuthParams build() {
            return new SnsAuthParams(this);
        }
    }
}
