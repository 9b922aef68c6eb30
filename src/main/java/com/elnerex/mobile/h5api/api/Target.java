package com.elnerex.mobile.h5api.api;

/**
 * Where a bridge call is sent, by name.
 */
public interface Target {
    String getName();
}
