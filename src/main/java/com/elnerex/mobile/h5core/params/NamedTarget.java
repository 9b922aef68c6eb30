/*
 * Supplies a Target built from a name. setName replaces both the name and its DefaultTarget, so
 * getTarget returns the target for the most recently set name.
 */
package com.elnerex.mobile.h5core.params;

import com.elnerex.mobile.h5api.api.Target;
import com.elnerex.mobile.h5api.api.TargetProvider;
import com.elnerex.mobile.h5core.target.DefaultTarget;

/**
 * named target
 */
public class NamedTarget implements TargetProvider {
    private String name;
    private Target target;

    public NamedTarget(String name) {
        setName(name);
    }

    @Override
    public Target getTarget() {
        return this.target;
    }

    public void setName(String name) {
        this.name = name;
        target = new DefaultTarget(name);
    }
}
