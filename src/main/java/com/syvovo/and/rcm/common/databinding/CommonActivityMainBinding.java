/*
 * Inflates the common_activity_main layout and binds its bottom navigation bar and ViewPager2
 * under a ConstraintLayout root. Both inflate overloads pass the new view to bind. bind looks up
 * the two children by id, navigation first, and either builds the holder or throws with the
 * resource name of the first one missing.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvovo.and.rcm.common.R;

public final class CommonActivityMainBinding implements ViewBinding {
  /**
   * Exposed through getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bnvMainBottomNavigation;

  @NonNull
  public final ViewPager2 vpMainContainerRoot;

  /**
   * Only bind calls this, after both children were found.
   */
  private CommonActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bnvMainBottomNavigation,
      @NonNull ViewPager2 vpMainContainerRoot) {
    this.rootView = rootView;
    this.bnvMainBottomNavigation = bnvMainBottomNavigation;
    this.vpMainContainerRoot = vpMainContainerRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches with addView only on request; attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.common_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // With both children absent, the navigation lookup fails first, so the message names
    // bnv_main_bottom_navigation and the pager is not searched.
    missingId: {
      id = R.id.bnv_main_bottom_navigation;
      BottomNavigationView bnvMainBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bnvMainBottomNavigation == null) {
        break missingId;
      }

      id = R.id.vp_main_container_root;
      ViewPager2 vpMainContainerRoot = ViewBindings.findChildViewById(rootView, id);
      if (vpMainContainerRoot == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after both lookups and throws ClassCastException for
      // another root type.
      return new CommonActivityMainBinding((ConstraintLayout) rootView, bnvMainBottomNavigation,
          vpMainContainerRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
