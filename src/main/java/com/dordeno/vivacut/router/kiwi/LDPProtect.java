package com.dordeno.vivacut.router.kiwi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the classes and methods that the release build hands to its code-protection step (the
 * purchase and export paths). It carries no behaviour of its own.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface LDPProtect {
}
