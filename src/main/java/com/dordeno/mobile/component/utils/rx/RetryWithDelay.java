package com.dordeno.mobile.component.utils.rx;

/**
 * Another name of {@link com.dordeno.mobile.component.utils.concurrent.RetryWithDelay}.
 */
public class RetryWithDelay extends com.dordeno.mobile.component.utils.concurrent.RetryWithDelay {

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        super(maxRetries, retryDelayMillis);
    }
}
