/*
 * Gives the curve edit panel height: 52 dp converted to pixels for the current device.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit;

import com.dordeno.mobile.component.utils.DimenUtils;

public final class CurveEditUtilsKt {
   public static final int getCurveEditHeight() {
      return DimenUtils.dpToPx(52.0F);
   }
}
