/*
 * Wraps a one-argument function as a view click listener: each click passes the clicked view to
 * the function and fails a not-null check if it returns null.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListenerAdapter implements android.view.View.OnClickListener {
   private final Function1 function;

   public ClickListenerAdapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullExpressionValue(this.function.invoke(view), "invoke(...)");
   }
}
