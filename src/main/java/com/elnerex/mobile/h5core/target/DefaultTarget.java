package com.elnerex.mobile.h5core.target;

import com.elnerex.mobile.h5api.api.Target;

/**
 * A bridge target known by its name only.
 */
public class DefaultTarget implements Target {
    private final String name;

    public DefaultTarget(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
