/*
 * Gives typed access to the eleven child views of the video_activity_live_video_web_rtc layout,
 * all under a ConstraintLayout root. It has the same four buttons, LinearLayout, SteeringWheelView
 * and title TextView as the AppVideoPlayer screen, plus four WebRTCPlayer views for back, front,
 * left and right. Both inflate overloads build the tree and pass its root to bind, which resolves
 * every child by id in a fixed order and returns an instance holding them, or throws
 * NullPointerException naming the first id it could not find.
 */
package com.syvovo.and.video.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.SteeringWheelView;
import com.syvovo.and.common.lib.widgets.WebRTCPlayer;
import com.syvovo.and.video.player.R;

public final class VideoActivityLiveVideoWebRtcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button emergencyStopButton;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final Button taskControlButton;

  @NonNull
  public final Button unlockButton;

  @NonNull
  public final LinearLayout otherCameraRoot;

  @NonNull
  public final SteeringWheelView steeringWheel;

  @NonNull
  public final TextView robotTitle;

  /**
   * The back, front, left and right players all have type WebRTCPlayer, and only their ids, such
   * as R.id.vp_live_video_web_rtc_back, decide which field each one lands in.
   */
  @NonNull
  public final WebRTCPlayer webRtcBack;

  @NonNull
  public final WebRTCPlayer webRtcFront;

  @NonNull
  public final WebRTCPlayer webRtcLeft;

  @NonNull
  public final WebRTCPlayer webRtcRight;

  /**
   * Only bind calls this, and only once all eleven views have been found.
   */
  private VideoActivityLiveVideoWebRtcBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button emergencyStopButton, @NonNull Button exitButton,
      @NonNull Button taskControlButton, @NonNull Button unlockButton,
      @NonNull LinearLayout otherCameraRoot, @NonNull SteeringWheelView steeringWheel,
      @NonNull TextView robotTitle, @NonNull WebRTCPlayer webRtcBack,
      @NonNull WebRTCPlayer webRtcFront, @NonNull WebRTCPlayer webRtcLeft,
      @NonNull WebRTCPlayer webRtcRight) {
    this.rootView = rootView;
    this.emergencyStopButton = emergencyStopButton;
    this.exitButton = exitButton;
    this.taskControlButton = taskControlButton;
    this.unlockButton = unlockButton;
    this.otherCameraRoot = otherCameraRoot;
    this.steeringWheel = steeringWheel;
    this.robotTitle = robotTitle;
    this.webRtcBack = webRtcBack;
    this.webRtcFront = webRtcFront;
    this.webRtcLeft = webRtcLeft;
    this.webRtcRight = webRtcRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This returns the root given to bind, not a copy, so it is the same view the caller inflated
    // or passed in.
    return rootView;
  }

  @NonNull
  public static VideoActivityLiveVideoWebRtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoActivityLiveVideoWebRtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only supplies layout params, and the
    // explicit addView below runs only for a true flag.
    View root = inflater.inflate(R.layout.video_activity_live_video_web_rtc, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here, and the one-argument
      // overload avoids this by passing null and false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoActivityLiveVideoWebRtcBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The controls are resolved before the players, so if the emergency stop button is absent
      // the message names its id whatever else is missing.
      id = R.id.btn_live_video_remote_control_emergency_stop;
      Button emergencyStopButton = ViewBindings.findChildViewById(rootView, id);
      if (emergencyStopButton == null) {
        break missingId;
      }

      id = R.id.btn_live_video_remote_control_exit;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.btn_live_video_remote_control_task_control;
      Button taskControlButton = ViewBindings.findChildViewById(rootView, id);
      if (taskControlButton == null) {
        break missingId;
      }

      id = R.id.btn_live_video_remote_unlock_remote_control;
      Button unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.ll_other_camera_root;
      LinearLayout otherCameraRoot = ViewBindings.findChildViewById(rootView, id);
      if (otherCameraRoot == null) {
        break missingId;
      }

      id = R.id.swv_live_video_remote_control_panel;
      SteeringWheelView steeringWheel = ViewBindings.findChildViewById(rootView, id);
      if (steeringWheel == null) {
        break missingId;
      }

      id = R.id.tv_live_video_robot_title;
      TextView robotTitle = ViewBindings.findChildViewById(rootView, id);
      if (robotTitle == null) {
        break missingId;
      }

      // The players are tried back, front, left, right; with front and right both absent, id holds
      // the front id when the block is left.
      id = R.id.vp_live_video_web_rtc_back;
      WebRTCPlayer webRtcBack = ViewBindings.findChildViewById(rootView, id);
      if (webRtcBack == null) {
        break missingId;
      }

      id = R.id.vp_live_video_web_rtc_front;
      WebRTCPlayer webRtcFront = ViewBindings.findChildViewById(rootView, id);
      if (webRtcFront == null) {
        break missingId;
      }

      id = R.id.vp_live_video_web_rtc_left;
      WebRTCPlayer webRtcLeft = ViewBindings.findChildViewById(rootView, id);
      if (webRtcLeft == null) {
        break missingId;
      }

      id = R.id.vp_live_video_web_rtc_right;
      WebRTCPlayer webRtcRight = ViewBindings.findChildViewById(rootView, id);
      if (webRtcRight == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, so a different root type
      // fails here with ClassCastException after all lookups succeed.
      return new VideoActivityLiveVideoWebRtcBinding((ConstraintLayout) rootView,
          emergencyStopButton, exitButton, taskControlButton, unlockButton, otherCameraRoot,
          steeringWheel, robotTitle, webRtcBack, webRtcFront, webRtcLeft, webRtcRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name of the absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
