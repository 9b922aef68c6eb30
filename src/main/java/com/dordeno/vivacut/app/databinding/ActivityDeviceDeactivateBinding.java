/*
 * Gives typed access to the views of R.layout.activity_device_deactivate. The inflate overloads
 * build the view tree and pass it to bind. bind looks up six child views by id and packs them,
 * with the root, into one holder whose fields never change. If any view is absent, bind throws
 * instead of returning a partly filled binding. Callers then read the app bar, the three texts,
 * the frame and the toolbar from public final fields, and getRoot returns the root
 * ConstraintLayout.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.dordeno.vivacut.app.R;

public final class ActivityDeviceDeactivateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView deactivateContent;

  @NonNull
  public final TextView deactivateTitle;

  @NonNull
  public final FrameLayout flNoBtn;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDeviceDeactivateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView confirmBtn,
      @NonNull TextView deactivateContent, @NonNull TextView deactivateTitle,
      @NonNull FrameLayout flNoBtn, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.confirmBtn = confirmBtn;
    this.deactivateContent = deactivateContent;
    this.deactivateTitle = deactivateTitle;
    this.flNoBtn = flNoBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDeactivateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached, and no parent layout params are applied
    // to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDeactivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the return value as the
    // layout root that bind needs, since inflating with attach true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.activity_device_deactivate, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDeactivateBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the resource id that was not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below, with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      TextView confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.deactivate_content;
      TextView deactivateContent = rootView.findViewById(id);
      if (deactivateContent == null) {
        break missingId;
      }

      id = R.id.deactivate_title;
      TextView deactivateTitle = rootView.findViewById(id);
      if (deactivateTitle == null) {
        break missingId;
      }

      id = R.id.fl_no_btn;
      FrameLayout flNoBtn = rootView.findViewById(id);
      if (flNoBtn == null) {
        break missingId;
      }

      // The toolbar field is filled from the view with id R.id.tl_setting.
      id = R.id.tl_setting;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached when all six lookups succeed; rootView itself must be a ConstraintLayout, or
      // this cast throws ClassCastException.
      return new ActivityDeviceDeactivateBinding((ConstraintLayout) rootView, appBar, confirmBtn,
          deactivateContent, deactivateTitle, flNoBtn, toolbar);
    }
    // The numeric id is turned into its full resource name in package:type/entry form, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
