/*
 * Contract for asking whether the given class's component counts as missing.
 */
package com.dordeno.mobile.component.miss_component;

public interface ComponentChecker {
    boolean isMissing(Class<?> aClass);
}
