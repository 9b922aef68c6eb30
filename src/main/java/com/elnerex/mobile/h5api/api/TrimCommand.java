package com.elnerex.mobile.h5api.api;

/**
 * Start parameters of a page: the kinds of value a parameter takes.
 */
public final class TrimCommand {
    private TrimCommand() {
    }

    public enum ParamType {
        BOOLEAN, STRING, INT, DOUBLE
    }
}
