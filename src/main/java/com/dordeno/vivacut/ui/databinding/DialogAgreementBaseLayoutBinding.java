/*
 * Holds typed references to the agreement dialog's views: a ConstraintLayout root, a LinearLayout
 * for check items, title and content text, a ScrollView and the two button texts. inflate loads
 * the layout unattached, adds it to the parent itself when asked, then passes the root to bind.
 * bind looks up each child by id in a fixed order and builds the instance only when every lookup
 * succeeds. The first missing view ends the search and is reported by its resource name in a
 * NullPointerException.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dordeno.vivacut.ui.R;

public final class DialogAgreementBaseLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final LinearLayout checkboxes;

  public final TextView content;

  public final TextView negativeTv;

  public final TextView positiveTv;

  public final ScrollView scrollContent;

  public final TextView titleTv;

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return this.rootLayout;
  }

  private DialogAgreementBaseLayoutBinding(
      ConstraintLayout rootLayout,
      LinearLayout checkboxes,
      TextView content,
      TextView negativeTv,
      TextView positiveTv,
      ScrollView scrollContent,
      TextView titleTv) {
    this.rootLayout = rootLayout;
    this.checkboxes = checkboxes;
    this.content = content;
    this.negativeTv = negativeTv;
    this.positiveTv = positiveTv;
    this.scrollContent = scrollContent;
    this.titleTv = titleTv;
  }

  public static DialogAgreementBaseLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView separately makes inflate return the layout
    // root rather than the parent, which bind needs for its cast. A non-null parent is required
    // when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_agreement_base_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogAgreementBaseLayoutBinding bind(View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump straight to the exception path below. Reaching
    // the return inside it means all six views were found.
    missingId: {
      id = R.id.checkboxs;
      LinearLayout checkboxes = rootView.findViewById(id);
      if (checkboxes == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.negative_tv;
      TextView negativeTv = rootView.findViewById(id);
      if (negativeTv == null) {
        break missingId;
      }

      id = R.id.positive_tv;
      TextView positiveTv = rootView.findViewById(id);
      if (positiveTv == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      ScrollView scrollContent = rootView.findViewById(id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // The root itself is cast, so the layout's top element must be a ConstraintLayout or this
      // throws ClassCastException.
      return new DialogAgreementBaseLayoutBinding((ConstraintLayout) rootView, checkboxes, content,
          negativeTv, positiveTv, scrollContent, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
