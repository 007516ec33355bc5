/*
 * Binds the base activity layout, whose root is a DrawerLayout, and exposes its two FrameLayouts:
 * the content container and mrlvRobotBaseEdgeListIewRoot. inflate builds the view tree, adds it to
 * a parent only if asked, and delegates to bind. bind resolves both children by id and throws as
 * soon as one is missing.
 */
package com.syvovo.and.common.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.R;

public final class ComLibRobotActivityBaseBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout flRobotBaseActivityContainerRoot;

  @NonNull
  public final FrameLayout mrlvRobotBaseEdgeListIewRoot;

  private ComLibRobotActivityBaseBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout flRobotBaseActivityContainerRoot,
      @NonNull FrameLayout mrlvRobotBaseEdgeListIewRoot) {
    this.rootView = rootView;
    this.flRobotBaseActivityContainerRoot = flRobotBaseActivityContainerRoot;
    this.mrlvRobotBaseEdgeListIewRoot = mrlvRobotBaseEdgeListIewRoot;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComLibRobotActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComLibRobotActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards, so the value passed
    // to bind is the DrawerLayout root and not the parent. A null parent with attachToParent true
    // fails in addView.
    View root = inflater.inflate(R.layout.com_lib_robot_activity_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComLibRobotActivityBaseBinding bind(@NonNull View rootView) {
    int id;
    // The children are checked in order: container first, then mrlvRobotBaseEdgeListIewRoot. On
    // the first failed lookup the block is left with id still naming that view, and the resource
    // name is used in the NullPointerException.
    missingId: {
      id = R.id.fl_robot_base_activity_container_root;
      FrameLayout flRobotBaseActivityContainerRoot = ViewBindings.findChildViewById(rootView, id);
      if (flRobotBaseActivityContainerRoot == null) {
        break missingId;
      }

      id = R.id.mrlv_robot_base_edge_list_iew_root;
      FrameLayout mrlvRobotBaseEdgeListIewRoot = ViewBindings.findChildViewById(rootView, id);
      if (mrlvRobotBaseEdgeListIewRoot == null) {
        break missingId;
      }

      // The cast requires the bound root to be a DrawerLayout, or it throws ClassCastException.
      return new ComLibRobotActivityBaseBinding((DrawerLayout) rootView,
          flRobotBaseActivityContainerRoot, mrlvRobotBaseEdgeListIewRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
