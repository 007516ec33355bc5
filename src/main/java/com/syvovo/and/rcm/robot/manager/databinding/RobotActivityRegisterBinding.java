/*
 * Wraps robot_activity_register, whose root ConstraintLayout is the only view it exposes: inflate
 * builds the tree and optionally adds it to a parent, and bind checks and casts the root without
 * looking up any ids.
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

/**
 * View binding of the layout robot_activity_register.xml.
 */
public final class RobotActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private RobotActivityRegisterBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.robot_activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityRegisterBinding bind(@NonNull View rootView) {
    // No id lookup touches rootView here, so this check is what stops a null from being stored as
    // the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any ConstraintLayout is accepted since no children are required; another root class throws
    // ClassCastException.
    return new RobotActivityRegisterBinding((ConstraintLayout) rootView);
  }
}
