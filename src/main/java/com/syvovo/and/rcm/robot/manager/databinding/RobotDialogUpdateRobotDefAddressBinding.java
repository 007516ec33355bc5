/*
 * Wraps the robot_dialog_update_robot_def_address layout, whose ConstraintLayout root is the only
 * view it holds; no child views are looked up. inflate builds the tree and bind wraps its root.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotDialogUpdateRobotDefAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private RobotDialogUpdateRobotDefAddressBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotDialogUpdateRobotDefAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotDialogUpdateRobotDefAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.robot_dialog_update_robot_def_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotDialogUpdateRobotDefAddressBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, the explicit null check is the only validation; the cast
    // below then requires the view to be a ConstraintLayout, or it throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RobotDialogUpdateRobotDefAddressBinding((ConstraintLayout) rootView);
  }
}
