/*
 * Gives typed access to the views of the video_activity_full_screen_live_video layout: a
 * WebRTCPlayer and a robot-name TextView under a ConstraintLayout root. inflate builds the tree
 * and passes its root to bind. bind resolves the player first and the name second, then returns an
 * instance holding both or throws NullPointerException naming the first id not found.
 */
package com.syvovo.and.video.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.WebRTCPlayer;
import com.syvovo.and.video.player.R;

public final class VideoActivityFullScreenLiveVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebRTCPlayer player;

  @NonNull
  public final TextView robotName;

  private VideoActivityFullScreenLiveVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebRTCPlayer player, @NonNull TextView robotName) {
    this.rootView = rootView;
    this.player = player;
    this.robotName = robotName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoActivityFullScreenLiveVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoActivityFullScreenLiveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only sets layout params during inflation. The root is attached below
    // only when asked, and a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.video_activity_full_screen_live_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoActivityFullScreenLiveVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.avp_activity_full_screen_video_player;
      WebRTCPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.tv_activity_full_screen_video_robot_name;
      TextView robotName = ViewBindings.findChildViewById(rootView, id);
      if (robotName == null) {
        break missingId;
      }

      // The same root object passed in is kept, so getRoot returns that view cast to
      // ConstraintLayout.
      return new VideoActivityFullScreenLiveVideoBinding((ConstraintLayout) rootView, player,
          robotName);
    }
    // If the player is absent, bind stops at the first lookup, so the message names the player's
    // id even when the name view is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
