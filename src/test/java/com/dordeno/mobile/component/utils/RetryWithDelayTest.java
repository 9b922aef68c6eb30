/*
 * Checks the retry operator used with Observable.retryWhen: a source that always throws is
 * subscribed once plus the given number of retries before its error reaches the observer, while a
 * source that recovers within the limit delivers its value.
 */
package com.dordeno.mobile.component.utils;

import static org.junit.Assert.assertEquals;

import com.dordeno.mobile.component.utils.concurrent.RetryWithDelay;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/**
 * The start's retry (splash assets, drafts): an error is retried the given number of times, then handed on.
 */
public class RetryWithDelayTest {

    @Test
    public void retriesThenPassesTheError() throws Exception {
        // Counts subscriptions, since fromCallable runs its body again on each resubscription.
        AtomicInteger subscriptions = new AtomicInteger();
        TestObserver<Object> failing = Observable.fromCallable(() -> {
            subscriptions.incrementAndGet();
            throw new IllegalStateException("not ready");
        }).retryWhen(new RetryWithDelay(3, 10)).test();
        // await blocks until the stream ends, so the asserts never see a stream that is still
        // retrying.
        failing.await();
        failing.assertError(IllegalStateException.class);
        // One first subscription plus 3 retries gives 4 runs of the callable.
        assertEquals(4, subscriptions.get());

        AtomicInteger tries = new AtomicInteger();
        TestObserver<String> recovering = Observable.fromCallable(() -> {
            // Tries 1 and 2 throw and try 3 returns, well inside the limit of 5 retries.
            if (tries.incrementAndGet() < 3) throw new IllegalStateException();
            return "ready";
        }).retryWhen(new RetryWithDelay(5, 10)).test();
        recovering.await();
        recovering.assertValue("ready");
    }
}
