/*
 * Binds the robot_activity_map_migrate layout to twelve required child views: a confirm Button, a
 * select-all image button, five TextViews for titles and tips, and a plain View. It also binds two
 * RecyclerViews and two SwipeRefreshLayouts named for the map and robot lists. inflate builds the
 * tree and hands its root to bind, which searches for each id in order, stops at the first absent
 * one, and otherwise creates the instance through the private constructor. Because that exception
 * stops construction, any instance that exists has every public field pointing at a view of its
 * declared class.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotActivityMapMigrateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRobotMapMigrateConfirm;

  @NonNull
  public final AppCompatImageButton ibRobotMapMigrateSelectAll;

  @NonNull
  public final TextView innerTvRobotMapMigrateMapTitle;

  @NonNull
  public final TextView innerTvRobotMapMigrateRobotTitle;

  @NonNull
  public final RecyclerView rvRobotMapMigrateMapList;

  @NonNull
  public final RecyclerView rvRobotMapMigrateRobotList;

  /**
   * Typed as plain View, so any view class under space_robot_map_migrate_top_view satisfies bind;
   * only the null check applies to it.
   */
  @NonNull
  public final View spaceRobotMapMigrateTopView;

  @NonNull
  public final SwipeRefreshLayout srlRobotMapMigrateMapListRoot;

  @NonNull
  public final SwipeRefreshLayout srlRobotMapMigrateRobotListRoot;

  @NonNull
  public final TextView tvRobotMapMigrateNoMapTip;

  @NonNull
  public final TextView tvRobotMapMigrateNoRobotTip;

  @NonNull
  public final TextView tvRobotMapMigrateRobotNameTitle;

  /**
   * Private: instances come only from bind, with arguments in the same order as its lookups.
   */
  private RobotActivityMapMigrateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRobotMapMigrateConfirm,
      @NonNull AppCompatImageButton ibRobotMapMigrateSelectAll,
      @NonNull TextView innerTvRobotMapMigrateMapTitle,
      @NonNull TextView innerTvRobotMapMigrateRobotTitle,
      @NonNull RecyclerView rvRobotMapMigrateMapList,
      @NonNull RecyclerView rvRobotMapMigrateRobotList, @NonNull View spaceRobotMapMigrateTopView,
      @NonNull SwipeRefreshLayout srlRobotMapMigrateMapListRoot,
      @NonNull SwipeRefreshLayout srlRobotMapMigrateRobotListRoot,
      @NonNull TextView tvRobotMapMigrateNoMapTip, @NonNull TextView tvRobotMapMigrateNoRobotTip,
      @NonNull TextView tvRobotMapMigrateRobotNameTitle) {
    this.rootView = rootView;
    this.btnRobotMapMigrateConfirm = btnRobotMapMigrateConfirm;
    this.ibRobotMapMigrateSelectAll = ibRobotMapMigrateSelectAll;
    this.innerTvRobotMapMigrateMapTitle = innerTvRobotMapMigrateMapTitle;
    this.innerTvRobotMapMigrateRobotTitle = innerTvRobotMapMigrateRobotTitle;
    this.rvRobotMapMigrateMapList = rvRobotMapMigrateMapList;
    this.rvRobotMapMigrateRobotList = rvRobotMapMigrateRobotList;
    this.spaceRobotMapMigrateTopView = spaceRobotMapMigrateTopView;
    this.srlRobotMapMigrateMapListRoot = srlRobotMapMigrateMapListRoot;
    this.srlRobotMapMigrateRobotListRoot = srlRobotMapMigrateRobotListRoot;
    this.tvRobotMapMigrateNoMapTip = tvRobotMapMigrateNoMapTip;
    this.tvRobotMapMigrateNoRobotTip = tvRobotMapMigrateNoRobotTip;
    this.tvRobotMapMigrateRobotNameTitle = tvRobotMapMigrateRobotNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The top ConstraintLayout; every public field is a descendant that bind found under it.
    return rootView;
  }

  @NonNull
  public static RobotActivityMapMigrateBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached and parent layout params are not applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityMapMigrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root; had it been true, the parent
    // would come back and bind would search the wrong view.
    View root = inflater.inflate(R.layout.robot_activity_map_migrate, parent, false);
    if (attachToParent) {
      // Manual attach; callers passing true must also pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityMapMigrateBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each of the twelve lookups, so leaving this block by break carries
    // the id of the first view that was not found to the throw below.
    missingId: {
      id = R.id.btn_robot_map_migrate_confirm;
      Button btnRobotMapMigrateConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotMapMigrateConfirm == null) {
        break missingId;
      }

      id = R.id.ib_robot_map_migrate_select_all;
      // If the view under this id is not an AppCompatImageButton, the assignment fails with a
      // ClassCastException rather than the missing-view exception.
      AppCompatImageButton ibRobotMapMigrateSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ibRobotMapMigrateSelectAll == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_map_migrate_map_title;
      TextView innerTvRobotMapMigrateMapTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotMapMigrateMapTitle == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_map_migrate_robot_title;
      TextView innerTvRobotMapMigrateRobotTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotMapMigrateRobotTitle == null) {
        break missingId;
      }

      id = R.id.rv_robot_map_migrate_map_list;
      RecyclerView rvRobotMapMigrateMapList = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotMapMigrateMapList == null) {
        break missingId;
      }

      id = R.id.rv_robot_map_migrate_robot_list;
      RecyclerView rvRobotMapMigrateRobotList = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotMapMigrateRobotList == null) {
        break missingId;
      }

      id = R.id.space_robot_map_migrate_top_view;
      View spaceRobotMapMigrateTopView = ViewBindings.findChildViewById(rootView, id);
      if (spaceRobotMapMigrateTopView == null) {
        break missingId;
      }

      id = R.id.srl_robot_map_migrate_map_list_root;
      SwipeRefreshLayout srlRobotMapMigrateMapListRoot = ViewBindings.findChildViewById(rootView, id);
      if (srlRobotMapMigrateMapListRoot == null) {
        break missingId;
      }

      id = R.id.srl_robot_map_migrate_robot_list_root;
      SwipeRefreshLayout srlRobotMapMigrateRobotListRoot = ViewBindings.findChildViewById(rootView, id);
      if (srlRobotMapMigrateRobotListRoot == null) {
        break missingId;
      }

      id = R.id.tv_robot_map_migrate_no_map_tip;
      TextView tvRobotMapMigrateNoMapTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotMapMigrateNoMapTip == null) {
        break missingId;
      }

      id = R.id.tv_robot_map_migrate_no_robot_tip;
      TextView tvRobotMapMigrateNoRobotTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotMapMigrateNoRobotTip == null) {
        break missingId;
      }

      // The last lookup. For example, a layout lacking only tv_robot_map_migrate_robot_name_title
      // passes the first eleven checks and breaks here, so the message names this id.
      id = R.id.tv_robot_map_migrate_robot_name_title;
      TextView tvRobotMapMigrateRobotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotMapMigrateRobotNameTitle == null) {
        break missingId;
      }

      // Reached only after all twelve views were found; casting rootView requires the layout's top
      // view to be a ConstraintLayout.
      return new RobotActivityMapMigrateBinding((ConstraintLayout) rootView,
          btnRobotMapMigrateConfirm, ibRobotMapMigrateSelectAll, innerTvRobotMapMigrateMapTitle,
          innerTvRobotMapMigrateRobotTitle, rvRobotMapMigrateMapList, rvRobotMapMigrateRobotList,
          spaceRobotMapMigrateTopView, srlRobotMapMigrateMapListRoot,
          srlRobotMapMigrateRobotListRoot, tvRobotMapMigrateNoMapTip, tvRobotMapMigrateNoRobotTip,
          tvRobotMapMigrateRobotNameTitle);
    }
    // getResourceName turns the saved int into its full resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
