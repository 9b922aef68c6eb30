package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link AppHolder}.
 */
public class ApplicationHolder extends AppHolder {
}
