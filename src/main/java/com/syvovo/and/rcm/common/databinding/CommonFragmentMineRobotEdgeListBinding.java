/*
 * Gives typed access to the single MineRobotListView inside the FrameLayout root of the
 * common_fragment_mine_robot_edge_list layout. inflate creates the layout and delegates to bind.
 * bind returns a binding if the list view is found by ID, and otherwise throws a
 * NullPointerException carrying that ID's resource name.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.MineRobotListView;
import com.syvovo.and.rcm.common.R;

public final class CommonFragmentMineRobotEdgeListBinding implements ViewBinding {
  /**
   * Layout root. bind casts the given view to FrameLayout, so the layout's top-level element must
   * be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MineRobotListView robotList;

  private CommonFragmentMineRobotEdgeListBinding(@NonNull FrameLayout rootView,
      @NonNull MineRobotListView robotList) {
    this.rootView = rootView;
    this.robotList = robotList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFragmentMineRobotEdgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFragmentMineRobotEdgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent's LayoutParams but detached, so bind gets the layout root rather than
    // parent. Attaching through addView needs a non-null parent.
    View root = inflater.inflate(R.layout.common_fragment_mine_robot_edge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFragmentMineRobotEdgeListBinding bind(@NonNull View rootView) {
    // Resolves the required child view; if it is missing, it is reported by its ID.
    int id;
    missingId: {
      // With one lookup, this ID is always the one named when the view is absent.
      id = R.id.mrlv_fragment_mine_robot_list;
      MineRobotListView robotList = ViewBindings.findChildViewById(rootView, id);
      if (robotList == null) {
        break missingId;
      }

      // Reached only when the list view was found.
      return new CommonFragmentMineRobotEdgeListBinding((FrameLayout) rootView, robotList);
    }
    // Converts mrlv_fragment_mine_robot_list's ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
