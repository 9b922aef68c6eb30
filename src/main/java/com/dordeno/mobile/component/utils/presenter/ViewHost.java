package com.dordeno.mobile.component.utils.presenter;

/**
 * <p>MVP模式中View的抽象接口.
 */
public interface ViewHost {}
