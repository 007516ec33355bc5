/*
 * Inflates the common_activity_app_version layout and binds six of its views under a
 * ConstraintLayout root: a logo image, three SettingItemView rows and two text views. inflate
 * produces the view and passes it to bind. bind finds each child by id in declaration order and
 * constructs the holder only when all are present. A missing child ends the search at once and
 * becomes a NullPointerException carrying that child's resource name.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;
import com.telvono.and.baselib.widgets.SettingItemView;

public final class CommonActivityAppVersionBinding implements ViewBinding {
  /**
   * Private, but returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAppVersionLogo;

  @NonNull
  public final SettingItemView sivAppVersionCheckVersion;

  @NonNull
  public final SettingItemView sivAppVersionFeatureIntroduce;

  @NonNull
  public final SettingItemView sivAppVersionFeatureLog;

  @NonNull
  public final TextView tvAppVersionAppName;

  @NonNull
  public final TextView tvAppVersionName;

  private CommonActivityAppVersionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAppVersionLogo, @NonNull SettingItemView sivAppVersionCheckVersion,
      @NonNull SettingItemView sivAppVersionFeatureIntroduce,
      @NonNull SettingItemView sivAppVersionFeatureLog, @NonNull TextView tvAppVersionAppName,
      @NonNull TextView tvAppVersionName) {
    this.rootView = rootView;
    this.ivAppVersionLogo = ivAppVersionLogo;
    this.sivAppVersionCheckVersion = sivAppVersionCheckVersion;
    this.sivAppVersionFeatureIntroduce = sivAppVersionFeatureIntroduce;
    this.sivAppVersionFeatureLog = sivAppVersionFeatureLog;
    this.tvAppVersionAppName = tvAppVersionAppName;
    this.tvAppVersionName = tvAppVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityAppVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; nothing is added to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityAppVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, with the optional addView following it, so parent can be null
    // only when attachToParent is false; otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.common_activity_app_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a child is missing the root is already in parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static CommonActivityAppVersionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // For example, a layout lacking only tv_app_version_name passes the first five lookups; the
    // sixth breaks out with id still set to R.id.tv_app_version_name.
    missingId: {
      id = R.id.iv_app_version_logo;
      ImageView ivAppVersionLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppVersionLogo == null) {
        break missingId;
      }

      id = R.id.siv_app_version_check_version;
      SettingItemView sivAppVersionCheckVersion = ViewBindings.findChildViewById(rootView, id);
      if (sivAppVersionCheckVersion == null) {
        break missingId;
      }

      id = R.id.siv_app_version_feature_introduce;
      SettingItemView sivAppVersionFeatureIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (sivAppVersionFeatureIntroduce == null) {
        break missingId;
      }

      id = R.id.siv_app_version_feature_log;
      SettingItemView sivAppVersionFeatureLog = ViewBindings.findChildViewById(rootView, id);
      if (sivAppVersionFeatureLog == null) {
        break missingId;
      }

      id = R.id.tv_app_version_app_name;
      TextView tvAppVersionAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_version_name;
      TextView tvAppVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionName == null) {
        break missingId;
      }

      // All six children are non-null here. The cast is checked last and throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new CommonActivityAppVersionBinding((ConstraintLayout) rootView, ivAppVersionLogo,
          sivAppVersionCheckVersion, sivAppVersionFeatureIntroduce, sivAppVersionFeatureLog,
          tvAppVersionAppName, tvAppVersionName);
    }
    // The name is looked up only on failure, so a successful bind does no resource-name work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
