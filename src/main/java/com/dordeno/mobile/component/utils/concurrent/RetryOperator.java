package com.dordeno.mobile.component.utils.concurrent;

/**
 * Another name of {@link RetryWithDelay}.
 */
public class RetryOperator extends RetryWithDelay {

    public RetryOperator(int maxRetries, int retryDelayMillis) {
        super(maxRetries, retryDelayMillis);
    }
}
