/*
 * Gives typed access to the three SettingItemView rows of the common_activity_push_settings
 * layout. The inflate overloads inflate the layout and pass its root to bind. bind looks up the
 * robot-error, system and work-order rows in that order. It builds an immutable instance only when
 * all three are present, and otherwise throws a NullPointerException naming the first missing ID.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;
import com.telvono.and.baselib.widgets.SettingItemView;

public final class CommonActivityPushSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemView robotErrorItem;

  @NonNull
  public final SettingItemView systemItem;

  @NonNull
  public final SettingItemView workOrderItem;

  /**
   * Private, so every instance comes from bind with all three rows found.
   */
  private CommonActivityPushSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView robotErrorItem, @NonNull SettingItemView systemItem,
      @NonNull SettingItemView workOrderItem) {
    this.rootView = rootView;
    this.robotErrorItem = robotErrorItem;
    this.systemItem = systemItem;
    this.workOrderItem = workOrderItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityPushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for LayoutParams but without attaching, so bind receives the layout
    // root and not parent. Attaching, when requested, is done by addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.common_activity_push_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityPushSettingsBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // If this row is found but siv_push_settings_system is not, id holds the system row's ID at
      // the break, and the message names it.
      id = R.id.siv_push_settings_robot_error;
      SettingItemView robotErrorItem = ViewBindings.findChildViewById(rootView, id);
      if (robotErrorItem == null) {
        break missingId;
      }

      id = R.id.siv_push_settings_system;
      SettingItemView systemItem = ViewBindings.findChildViewById(rootView, id);
      if (systemItem == null) {
        break missingId;
      }

      id = R.id.siv_push_settings_work_order;
      SettingItemView workOrderItem = ViewBindings.findChildViewById(rootView, id);
      if (workOrderItem == null) {
        break missingId;
      }

      // Only reached after all three lookups returned views.
      return new CommonActivityPushSettingsBinding((LinearLayout) rootView, robotErrorItem,
          systemItem, workOrderItem);
    }
    // Converts the ID of the failed lookup to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
