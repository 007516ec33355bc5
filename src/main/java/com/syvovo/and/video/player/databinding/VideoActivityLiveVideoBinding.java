/*
 * Gives typed access to the eleven child views of the video_activity_live_video layout: four
 * buttons, a LinearLayout, a SteeringWheelView, a title TextView and four AppVideoPlayer views for
 * back, front, left and right, all under a ConstraintLayout root. Both inflate overloads build the
 * tree from the resource and pass its root to bind, which resolves the children by id in a fixed
 * order and returns an instance holding them all. If any lookup yields null, bind stops there and
 * throws NullPointerException naming that id, so a returned binding never holds a null view.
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
import com.syvovo.and.video.player.R;
import com.telvono.and.baselib.widgets.video.AppVideoPlayer;

public final class VideoActivityLiveVideoBinding implements ViewBinding {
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

  /**
   * This container is looked up by R.id.ll_other_camera_root, and bind checks only that it exists,
   * not what it holds.
   */
  @NonNull
  public final LinearLayout otherCameraRoot;

  @NonNull
  public final SteeringWheelView steeringWheel;

  @NonNull
  public final TextView robotTitle;

  /**
   * The four players share one type and are told apart only by the id each was found under; for
   * example, playerBack comes from R.id.vp_live_video_player_back.
   */
  @NonNull
  public final AppVideoPlayer playerBack;

  @NonNull
  public final AppVideoPlayer playerFront;

  @NonNull
  public final AppVideoPlayer playerLeft;

  @NonNull
  public final AppVideoPlayer playerRight;

  /**
   * The constructor is private, so instances come only from bind, after every argument has been
   * found non-null.
   */
  private VideoActivityLiveVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button emergencyStopButton, @NonNull Button exitButton,
      @NonNull Button taskControlButton, @NonNull Button unlockButton,
      @NonNull LinearLayout otherCameraRoot, @NonNull SteeringWheelView steeringWheel,
      @NonNull TextView robotTitle, @NonNull AppVideoPlayer playerBack,
      @NonNull AppVideoPlayer playerFront, @NonNull AppVideoPlayer playerLeft,
      @NonNull AppVideoPlayer playerRight) {
    this.rootView = rootView;
    this.emergencyStopButton = emergencyStopButton;
    this.exitButton = exitButton;
    this.taskControlButton = taskControlButton;
    this.unlockButton = unlockButton;
    this.otherCameraRoot = otherCameraRoot;
    this.steeringWheel = steeringWheel;
    this.robotTitle = robotTitle;
    this.playerBack = playerBack;
    this.playerFront = playerFront;
    this.playerLeft = playerLeft;
    this.playerRight = playerRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoActivityLiveVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoActivityLiveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent, if any, only shapes layout params, and the
    // addView below does the attaching so the root is added at most once.
    View root = inflater.inflate(R.layout.video_activity_live_video, parent, false);
    if (attachToParent) {
      // This runs only for a true flag, which then requires a non-null parent or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoActivityLiveVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The button, panel and title ids here match those the WebRTC binding looks up, so each of
      // the two layouts must carry them under these same names for its bind to succeed.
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

      // The players are checked after the controls, so a layout lacking both a button and a player
      // reports the button's id.
      id = R.id.vp_live_video_player_back;
      AppVideoPlayer playerBack = ViewBindings.findChildViewById(rootView, id);
      if (playerBack == null) {
        break missingId;
      }

      id = R.id.vp_live_video_player_front;
      AppVideoPlayer playerFront = ViewBindings.findChildViewById(rootView, id);
      if (playerFront == null) {
        break missingId;
      }

      id = R.id.vp_live_video_player_left;
      AppVideoPlayer playerLeft = ViewBindings.findChildViewById(rootView, id);
      if (playerLeft == null) {
        break missingId;
      }

      id = R.id.vp_live_video_player_right;
      AppVideoPlayer playerRight = ViewBindings.findChildViewById(rootView, id);
      if (playerRight == null) {
        break missingId;
      }

      return new VideoActivityLiveVideoBinding((ConstraintLayout) rootView, emergencyStopButton,
          exitButton, taskControlButton, unlockButton, otherCameraRoot, steeringWheel, robotTitle,
          playerBack, playerFront, playerLeft, playerRight);
    }
    // getResourceName turns the int id into its full resource name, which makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
