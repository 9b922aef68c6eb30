/*
 * A view binding whose root is a ColorStatusItem. getRoot delegates to the typed getter, so both
 * calls return the same object.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.dordeno.vivacut.ui.colorlwheel.ColorStatusItem;

public final class ColorItemLayoutBinding implements ViewBinding {
  private ColorStatusItem colorStatusItem;

  @Override
  public View getRoot() {
    return getColorStatusItem();
  }

  public ColorStatusItem getColorStatusItem() {
    return this.colorStatusItem;
  }
}
