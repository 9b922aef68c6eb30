package com.dordeno.jallarix.common;

/**
 * Gives the current A/B test tags, added to every event {@link UserBehaviorLog} records under
 * {@link #getABTestKey()} when {@link #getABTestValue()} is not null.
 */
public interface ABTestListener {

    String getABTestValue();

    String getABTestKey();
}
