package com.elnerex.mobile.h5api.api;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The set of actions a plugin is given.
 */
public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public boolean contains(String action) {
        return actions.contains(action);
    }
}
