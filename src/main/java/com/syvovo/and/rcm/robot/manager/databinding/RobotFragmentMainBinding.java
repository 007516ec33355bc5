/*
 * Binds the robot_fragment_main layout, whose root is a MyDrawerLayout, to two RecyclerView fields
 * and one SwipeRefreshLayout field. inflate builds the tree and passes its root to bind. bind
 * finds each child by ID in a fixed order, throws for the first one it cannot find, and only then
 * calls the private constructor.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;
import com.telvono.and.baselib.widgets.MyDrawerLayout;

public final class RobotFragmentMainBinding implements ViewBinding {
  /**
   * getRoot returns this view typed as MyDrawerLayout, because bind casts the received root to
   * that class.
   */
  @NonNull
  private final MyDrawerLayout rootView;

  @NonNull
  public final RecyclerView rlRobotAreaManagerList;

  @NonNull
  public final RecyclerView rvFragmentRobotManagerList;

  @NonNull
  public final SwipeRefreshLayout srlFragmentMienRobotManagerRefresh;

  private RobotFragmentMainBinding(@NonNull MyDrawerLayout rootView,
      @NonNull RecyclerView rlRobotAreaManagerList, @NonNull RecyclerView rvFragmentRobotManagerList,
      @NonNull SwipeRefreshLayout srlFragmentMienRobotManagerRefresh) {
    this.rootView = rootView;
    this.rlRobotAreaManagerList = rlRobotAreaManagerList;
    this.rvFragmentRobotManagerList = rvFragmentRobotManagerList;
    this.srlFragmentMienRobotManagerRefresh = srlFragmentMienRobotManagerRefresh;
  }

  @Override
  @NonNull
  public MyDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotFragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching after inflation keeps bind working
    // on the layout root instead of the parent.
    View root = inflater.inflate(R.layout.robot_fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotFragmentMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // If this first lookup fails, the remaining two are skipped and only
      // rl_robot_area_manager_list is named in the exception.
      id = R.id.rl_robot_area_manager_list;
      RecyclerView rlRobotAreaManagerList = ViewBindings.findChildViewById(rootView, id);
      if (rlRobotAreaManagerList == null) {
        break missingId;
      }

      id = R.id.rv_fragment_robot_manager_list;
      RecyclerView rvFragmentRobotManagerList = ViewBindings.findChildViewById(rootView, id);
      if (rvFragmentRobotManagerList == null) {
        break missingId;
      }

      // Missing the refresh layout is reported with its own ID,
      // srl_fragment_mien_robot_manager_refresh, since id was reassigned just before the lookup.
      id = R.id.srl_fragment_mien_robot_manager_refresh;
      SwipeRefreshLayout srlFragmentMienRobotManagerRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlFragmentMienRobotManagerRefresh == null) {
        break missingId;
      }

      // The MyDrawerLayout cast comes after all three lookups, so a root of another type throws
      // ClassCastException only when every child was found.
      return new RobotFragmentMainBinding((MyDrawerLayout) rootView, rlRobotAreaManagerList,
          rvFragmentRobotManagerList, srlFragmentMienRobotManagerRefresh);
    }
    // The ID of the failed lookup is converted to its resource name for the message of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
