/*
 * Holds the four required child views of the robot_activity_fault_info layout. inflate builds the
 * view tree and hands its root to bind, which finds each child by id and only then calls the
 * private constructor, so every public field is set once an instance exists. A child that cannot
 * be found makes bind throw a NullPointerException naming its id.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotActivityFaultInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llRobotFaultInfoHeaderRoot;

  @NonNull
  public final RecyclerView rvRobotFaultInfoList;

  @NonNull
  public final SwipeRefreshLayout srlRobotFaultInfoListRefreshRoot;

  @NonNull
  public final TextView tvRobotFaultInfoRobotNameTitle;

  private RobotActivityFaultInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llRobotFaultInfoHeaderRoot, @NonNull RecyclerView rvRobotFaultInfoList,
      @NonNull SwipeRefreshLayout srlRobotFaultInfoListRefreshRoot,
      @NonNull TextView tvRobotFaultInfoRobotNameTitle) {
    this.rootView = rootView;
    this.llRobotFaultInfoHeaderRoot = llRobotFaultInfoHeaderRoot;
    this.rvRobotFaultInfoList = rvRobotFaultInfoList;
    this.srlRobotFaultInfoListRefreshRoot = srlRobotFaultInfoListRefreshRoot;
    this.tvRobotFaultInfoRobotNameTitle = tvRobotFaultInfoRobotNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotActivityFaultInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityFaultInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left false here and done by addView below, so the inflater returns the
    // layout's own root rather than the parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.robot_activity_fault_info, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityFaultInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id at the first view not found.
    // For example, with the header present but rv_robot_fault_info_list absent, the second check
    // breaks with that list id and the last two lookups never run.
    missingId: {
      id = R.id.ll_robot_fault_info_header_root;
      LinearLayout llRobotFaultInfoHeaderRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotFaultInfoHeaderRoot == null) {
        break missingId;
      }

      id = R.id.rv_robot_fault_info_list;
      RecyclerView rvRobotFaultInfoList = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotFaultInfoList == null) {
        break missingId;
      }

      id = R.id.srl_robot_fault_info_list_refresh_root;
      SwipeRefreshLayout srlRobotFaultInfoListRefreshRoot = ViewBindings.findChildViewById(rootView, id);
      if (srlRobotFaultInfoListRefreshRoot == null) {
        break missingId;
      }

      id = R.id.tv_robot_fault_info_robot_name_title;
      TextView tvRobotFaultInfoRobotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotFaultInfoRobotNameTitle == null) {
        break missingId;
      }

      return new RobotActivityFaultInfoBinding((ConstraintLayout) rootView,
          llRobotFaultInfoHeaderRoot, rvRobotFaultInfoList, srlRobotFaultInfoListRefreshRoot,
          tvRobotFaultInfoRobotNameTitle);
    }
    // Reached only by a break; getResourceName turns the saved int id into its full resource name
    // for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
