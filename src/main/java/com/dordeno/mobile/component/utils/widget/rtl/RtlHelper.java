package com.dordeno.mobile.component.utils.widget.rtl;

/**
 * Another name of {@link RtlUtils}.
 */
public class RtlHelper extends RtlUtils {
}
