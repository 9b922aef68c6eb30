/*
 * Returns the Target a bridge call is addressed to.
 */
package com.elnerex.mobile.h5api.api;

public interface TargetProvider {
    Target getTarget();
}
