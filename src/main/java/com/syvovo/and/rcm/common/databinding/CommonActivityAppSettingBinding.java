/*
 * Inflates the common_activity_app_setting layout, whose root is a ScrollView, and holds the five
 * SettingItemView rows found inside it. Either inflate overload hands the new view to bind. bind
 * searches for each row by id in declaration order and passes them to the private constructor only
 * when none is missing. Otherwise it throws a NullPointerException built from the id of the first
 * absent row.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;
import com.telvono.and.baselib.widgets.SettingItemView;

public final class CommonActivityAppSettingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SettingItemView sivAppSettingLanguage;

  @NonNull
  public final SettingItemView sivAppSettingPrivacyPolicyInfo;

  @NonNull
  public final SettingItemView sivAppSettingPush;

  @NonNull
  public final SettingItemView sivAppSettingServiceProtocolInfo;

  @NonNull
  public final SettingItemView sivAppSettingVersionInfo;

  /**
   * Only bind calls this, after every row has been found, so all five public fields are non-null
   * for the life of the object.
   */
  private CommonActivityAppSettingBinding(@NonNull ScrollView rootView,
      @NonNull SettingItemView sivAppSettingLanguage,
      @NonNull SettingItemView sivAppSettingPrivacyPolicyInfo,
      @NonNull SettingItemView sivAppSettingPush,
      @NonNull SettingItemView sivAppSettingServiceProtocolInfo,
      @NonNull SettingItemView sivAppSettingVersionInfo) {
    this.rootView = rootView;
    this.sivAppSettingLanguage = sivAppSettingLanguage;
    this.sivAppSettingPrivacyPolicyInfo = sivAppSettingPrivacyPolicyInfo;
    this.sivAppSettingPush = sivAppSettingPush;
    this.sivAppSettingServiceProtocolInfo = sivAppSettingServiceProtocolInfo;
    this.sivAppSettingVersionInfo = sivAppSettingVersionInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityAppSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach; the caller must attach
    // getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityAppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here; attaching is done explicitly by addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.common_activity_app_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityAppSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // Order decides what is reported: if both the push row and the version row are absent, the
    // break happens at siv_app_setting_push, because it is searched first.
    missingId: {
      id = R.id.siv_app_setting_language;
      SettingItemView sivAppSettingLanguage = ViewBindings.findChildViewById(rootView, id);
      if (sivAppSettingLanguage == null) {
        break missingId;
      }

      id = R.id.siv_app_setting_privacy_policy_info;
      SettingItemView sivAppSettingPrivacyPolicyInfo = ViewBindings.findChildViewById(rootView, id);
      if (sivAppSettingPrivacyPolicyInfo == null) {
        break missingId;
      }

      id = R.id.siv_app_setting_push;
      SettingItemView sivAppSettingPush = ViewBindings.findChildViewById(rootView, id);
      if (sivAppSettingPush == null) {
        break missingId;
      }

      id = R.id.siv_app_setting_service_protocol_info;
      SettingItemView sivAppSettingServiceProtocolInfo = ViewBindings.findChildViewById(rootView, id);
      if (sivAppSettingServiceProtocolInfo == null) {
        break missingId;
      }

      id = R.id.siv_app_setting_version_info;
      SettingItemView sivAppSettingVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (sivAppSettingVersionInfo == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all five lookups succeed; a root of another type then
      // fails with ClassCastException.
      return new CommonActivityAppSettingBinding((ScrollView) rootView, sivAppSettingLanguage,
          sivAppSettingPrivacyPolicyInfo, sivAppSettingPush, sivAppSettingServiceProtocolInfo,
          sivAppSettingVersionInfo);
    }
    // Turns the int id into its resource name, so the message names the row, such as
    // ...:id/siv_app_setting_language.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
