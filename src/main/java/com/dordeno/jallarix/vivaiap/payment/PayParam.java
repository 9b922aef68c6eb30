/*
 * An immutable request for one payment, made only through Builder. The channel and goods id are
 * fixed when the builder is made, and skipConsume is false unless set. Each instance starts with
 * its own empty extra Bundle, which stays open to change by anyone who holds it.
 */
package com.dordeno.jallarix.vivaiap.payment;

import android.os.Bundle;

/**
 * What to pay for: the pay channel, the goods id, and extra values the channel reads.
 */
public class PayParam {
    private final String payChannel;
    private final String goodsId;
    private final boolean skipConsume;
    /**
     * Not copied from the builder; callers fill it after build through getExtra.
     */
    private final Bundle extra = new Bundle();

    private PayParam(Builder builder) {
        this.payChannel = builder.payChannel;
        this.goodsId = builder.goodsId;
        this.skipConsume = builder.skipConsume;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public boolean isSkipConsume() {
        return skipConsume;
    }

    public Bundle getExtra() {
        return extra;
    }

    public static class Builder {
        private final String payChannel;
        private final String goodsId;
        /**
         * Stays false unless setSkipConsume is called before build.
         */
        private boolean skipConsume;

        public Builder(String payChannel, String goodsId) {
            this.payChannel = payChannel;
            this.goodsId = goodsId;
        }

        public Builder setSkipConsume(boolean skipConsume) {
            this.skipConsume = skipConsume;
            return this;
        }

        public PayParam build() {
            return new PayParam(this);
        }
    }
}
