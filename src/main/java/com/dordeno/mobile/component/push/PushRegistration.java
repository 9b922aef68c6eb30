/*
 * Holds a push registration as public final fields, filled from a builder whose constructor takes
 * the five required values while user id and tags are optional setters that leave null when not
 * called. Nothing is validated here, so an empty device id or a null value reaches the fields as
 * given.
 */
package com.dordeno.mobile.component.push;

import java.util.LinkedHashSet;

/**
 * What the device registers for push under: product, app key, device, country, language, the user
 * when signed in, and tags.
 */
public class PushRegistration {

    public final String productId;
    public final String appKey;
    public final String deviceId;
    public final String countryCode;
    public final String language;
    public final String userId;
    /**
     * The builder's set is stored by reference, so changes the caller makes to it after build()
     * show through this field; LinkedHashSet keeps the order the tags were added in.
     */
    public final LinkedHashSet<String> tags;

    private PushRegistration(Builder builder) {
        this.productId = builder.productId;
        this.appKey = builder.appKey;
        this.deviceId = builder.deviceId;
        this.countryCode = builder.countryCode;
        this.language = builder.language;
        this.userId = builder.userId;
        this.tags = builder.tags;
    }

    public static class Builder {
        private final String productId;
        private final String appKey;
        private final String deviceId;
        private final String countryCode;
        private final String language;
        private String userId;
        private LinkedHashSet<String> tags;

        /**
         * These five values are fixed for the builder's life, because its fields for them are
         * final and no setter exists for them.
         */
        public Builder(String productId, String appKey, String deviceId, String countryCode, String language) {
            this.productId = productId;
            this.appKey = appKey;
            this.deviceId = deviceId;
            this.countryCode = countryCode;
            this.language = language;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTags(LinkedHashSet<String> tags) {
            this.tags = tags;
            return this;
        }

        public PushRegistration build() {
            return new PushRegistration(this);
        }
    }
}
