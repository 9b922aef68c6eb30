/*
 * A view binding whose root is a RelativeLayout, exposed as a generic View through getRoot and
 * with its own type through getRootLayout.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogueLoadingContentLayoutBinding implements ViewBinding {
  private RelativeLayout rootLayout;

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return this.rootLayout;
  }
}
