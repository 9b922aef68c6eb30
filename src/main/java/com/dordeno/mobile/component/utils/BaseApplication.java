package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link VivaBaseApplication}.
 */
public class BaseApplication extends VivaBaseApplication {
}
