/*
 * Inflates the common_activity_app_version_feature_log layout and exposes its single RecyclerView
 * under a ConstraintLayout root. Both inflate overloads pass the inflated view to bind. bind looks
 * up the list by id and either builds the holder or throws with the list's resource name.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;

public final class CommonActivityAppVersionFeatureLogBinding implements ViewBinding {
  /**
   * Returned through getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvActivityAppVersionFeatureLogList;

  /**
   * Called only from bind, after the RecyclerView has been found.
   */
  private CommonActivityAppVersionFeatureLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvActivityAppVersionFeatureLogList) {
    this.rootView = rootView;
    this.rvActivityAppVersionFeatureLogList = rvActivityAppVersionFeatureLogList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityAppVersionFeatureLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityAppVersionFeatureLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and then, if asked, attaches with addView; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.common_activity_app_version_feature_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityAppVersionFeatureLogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // With one lookup, the only id the failure path can report is
    // rv_activity_app_version_feature_log_list.
    missingId: {
      id = R.id.rv_activity_app_version_feature_log_list;
      RecyclerView rvActivityAppVersionFeatureLogList = ViewBindings.findChildViewById(rootView, id);
      if (rvActivityAppVersionFeatureLogList == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after the lookup and throws ClassCastException for any
      // other root type.
      return new CommonActivityAppVersionFeatureLogBinding((ConstraintLayout) rootView,
          rvActivityAppVersionFeatureLogList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
