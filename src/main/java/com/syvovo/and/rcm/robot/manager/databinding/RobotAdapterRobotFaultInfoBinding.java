/*
 * Binds the three text views of the robot_adapter_robot_fault_info layout, with a LinearLayout as
 * root, to typed fields. inflate builds the tree and passes its root to bind, which finds the
 * views in a fixed order before calling the private constructor.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotAdapterRobotFaultInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the received view to LinearLayout, so the layout's root must
   * be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAdapterFaultInfoErrorCode;

  @NonNull
  public final TextView tvAdapterFaultInfoErrorDesc;

  @NonNull
  public final TextView tvAdapterFaultInfoErrorTime;

  private RobotAdapterRobotFaultInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAdapterFaultInfoErrorCode, @NonNull TextView tvAdapterFaultInfoErrorDesc,
      @NonNull TextView tvAdapterFaultInfoErrorTime) {
    this.rootView = rootView;
    this.tvAdapterFaultInfoErrorCode = tvAdapterFaultInfoErrorCode;
    this.tvAdapterFaultInfoErrorDesc = tvAdapterFaultInfoErrorDesc;
    this.tvAdapterFaultInfoErrorTime = tvAdapterFaultInfoErrorTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotAdapterRobotFaultInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotAdapterRobotFaultInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout params here; the root is attached
    // below, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.robot_adapter_robot_fault_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotAdapterRobotFaultInfoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The lookups stop at the first missing view; if only the error time view is absent, id ends
      // up holding tv_adapter_fault_info_error_time and the exception names it.
      id = R.id.tv_adapter_fault_info_error_code;
      TextView tvAdapterFaultInfoErrorCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAdapterFaultInfoErrorCode == null) {
        break missingId;
      }

      id = R.id.tv_adapter_fault_info_error_desc;
      TextView tvAdapterFaultInfoErrorDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdapterFaultInfoErrorDesc == null) {
        break missingId;
      }

      id = R.id.tv_adapter_fault_info_error_time;
      TextView tvAdapterFaultInfoErrorTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAdapterFaultInfoErrorTime == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three views are found.
      return new RobotAdapterRobotFaultInfoBinding((LinearLayout) rootView,
          tvAdapterFaultInfoErrorCode, tvAdapterFaultInfoErrorDesc, tvAdapterFaultInfoErrorTime);
    }
    // Turns the numeric ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
