/*
 * Binds the check item row layout: a ConstraintLayout root holding a CheckBox and a content
 * TextView. inflate creates the row unattached, adds it to the parent when asked and hands it to
 * bind. bind finds the checkbox and then the content by id, and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dordeno.vivacut.ui.R;

public final class DialogCheckItemBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final CheckBox checkBox;

  public final TextView content;

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return this.rootLayout;
  }

  private DialogCheckItemBinding(ConstraintLayout rootLayout, CheckBox checkBox,
      TextView content) {
    this.rootLayout = rootLayout;
    this.checkBox = checkBox;
    this.content = content;
  }

  public static DialogCheckItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand makes inflate return the row itself.
    // AgreementDialog.addCheckItem relies on this when it passes its checkboxes container with
    // attach set to true.
    View root = inflater.inflate(R.layout.dialog_check_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogCheckItemBinding bind(View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      return new DialogCheckItemBinding((ConstraintLayout) rootView, checkBox, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
