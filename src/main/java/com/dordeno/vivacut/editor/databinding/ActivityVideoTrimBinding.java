/*
 * Implements ViewBinding by exposing the RelativeLayout field rootView through getRoot as the
 * binding root.
 */
package com.dordeno.vivacut.editor.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityVideoTrimBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
