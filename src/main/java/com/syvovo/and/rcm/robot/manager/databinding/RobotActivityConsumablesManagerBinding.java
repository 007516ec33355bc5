/*
 * Binds the robot_activity_consumables_manager layout, holding just a RecyclerView and a title
 * TextView under a ConstraintLayout root. inflate builds the tree and passes it to bind. bind
 * looks both views up by ID, throws a NullPointerException naming the first missing one, and
 * otherwise returns a binding whose fields are all non-null.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotActivityConsumablesManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView robotNameTitle;

  private RobotActivityConsumablesManagerBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView list, @NonNull TextView robotNameTitle) {
    this.root = root;
    this.list = list;
    this.robotNameTitle = robotNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RobotActivityConsumablesManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityConsumablesManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching happens in the next step and
    // needs that parent to be non-null.
    View root = inflater.inflate(R.layout.robot_activity_consumables_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityConsumablesManagerBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that a break leaves it at the missing view's ID.
    missingId: {
      id = R.id.rv_robot_consumables_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_robot_consumables_robot_name_title;
      TextView robotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (robotNameTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new RobotActivityConsumablesManagerBinding((ConstraintLayout) rootView, list,
          robotNameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
