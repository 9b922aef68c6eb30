/*
 * Holds typed references to the views of the activity_edit_video_preview layout, whose root is a
 * MotionLayout. Both inflate overloads build the layout and pass it to bind. bind looks up each
 * required child by id and throws if one is absent. The private constructor only stores what bind
 * found, and getRoot returns the root view given to bind.
 */
package com.dordeno.vivacut.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView;

public final class ActivityEditVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageButton btnExit;

  @NonNull
  public final VideoPlayerView playerView;

  @NonNull
  public final ImageButton previewPlayBtn;

  /**
   * Refers to the root view itself, the same object as rootView, not a child found by id.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final Slider seekbar;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final View viewClick;

  @NonNull
  public final View viewControlBg;

  private ActivityEditVideoPreviewBinding(@NonNull MotionLayout rootView, @NonNull ImageButton btnExit,
      @NonNull VideoPlayerView playerView, @NonNull ImageButton previewPlayBtn,
      @NonNull MotionLayout motionLayout, @NonNull Slider seekbar, @NonNull TextView tvDuration,
      @NonNull TextView tvProgress, @NonNull View viewClick, @NonNull View viewControlBg) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.playerView = playerView;
    this.previewPlayBtn = previewPlayBtn;
    this.motionLayout = motionLayout;
    this.seekbar = seekbar;
    this.tvDuration = tvDuration;
    this.tvProgress = tvProgress;
    this.viewClick = viewClick;
    this.viewControlBg = viewControlBg;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and then adds the view by hand if asked. A true
    // flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_edit_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditVideoPreviewBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break the error message can name the view
    // that was missing.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below. The return inside
    // the block is its only normal exit.
    missingId: {
      id = R.id.btn_exit;
      ImageButton btnExit = (ImageButton) rootView.findViewById(id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.player_view;
      VideoPlayerView playerView = (VideoPlayerView) rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.preview_play_btn;
      ImageButton previewPlayBtn = (ImageButton) rootView.findViewById(id);
      if (previewPlayBtn == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a MotionLayout fails
      // here with a ClassCastException instead of the missing-view error.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.seekbar;
      Slider seekbar = (Slider) rootView.findViewById(id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = (TextView) rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = (TextView) rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.view_click;
      View viewClick = rootView.findViewById(id);
      if (viewClick == null) {
        break missingId;
      }

      id = R.id.view_control_bg;
      View viewControlBg = rootView.findViewById(id);
      if (viewControlBg == null) {
        break missingId;
      }

      return new ActivityEditVideoPreviewBinding((MotionLayout) rootView, btnExit, playerView,
          previewPlayBtn, motionLayout, seekbar, tvDuration, tvProgress, viewClick, viewControlBg);
    }
    // Resolves the numeric id to its full resource name so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
