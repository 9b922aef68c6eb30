/*
 * RxJava consumer that treats each emitted item as a String and asks EditorHoverController to show
 * the save-project dialog for it in the captured activity.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;
import androidx.fragment.app.FragmentActivity;

class HoverAccessRelay implements Consumer {

  private final FragmentActivity activity;


  public HoverAccessRelay(FragmentActivity activity) {
    this.activity = activity;
  }


  @Override
  public void accept(Object o) throws Exception {
    EditorHoverController.showSaveProjectDialog(activity, (String) o);

  }

}
