/*
 * Wraps the setting-row layout: left icon, right arrow button, inner row container, top and bottom
 * dividers, a SwitchButton, title and description text, and a dot view beside the description. A
 * caller either inflates the layout through one of the two inflate overloads or binds an existing
 * view. Both inflate paths end in bind. bind resolves all nine children by ID and builds the
 * holder only when none is missing, so every public field is non-null once construction succeeds.
 */
package com.telvono.and.baselib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvono.and.baselib.R;
import com.telvono.and.baselib.widgets.SwitchButton;

public final class BaseLibSettingItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSettingItemLeftIcon;

  @NonNull
  public final AppCompatImageButton ivSettingItemRightArrow;

  @NonNull
  public final LinearLayout llSettingItemRoot;

  /**
   * Typed as plain View, so the lookup succeeds whatever widget class carries this ID.
   */
  @NonNull
  public final View settingItemDividerBottom;

  @NonNull
  public final View settingItemDividerTop;

  @NonNull
  public final SwitchButton swbSettingItemSwitchView;

  @NonNull
  public final TextView tvSettingItemDesc;

  @NonNull
  public final TextView tvSettingItemTitle;

  @NonNull
  public final View viewSettingItemDescRedDot;

  /**
   * Private, so instances come only from bind, which passes in views it has already found.
   */
  private BaseLibSettingItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivSettingItemLeftIcon,
      @NonNull AppCompatImageButton ivSettingItemRightArrow,
      @NonNull LinearLayout llSettingItemRoot, @NonNull View settingItemDividerBottom,
      @NonNull View settingItemDividerTop, @NonNull SwitchButton swbSettingItemSwitchView,
      @NonNull TextView tvSettingItemDesc, @NonNull TextView tvSettingItemTitle,
      @NonNull View viewSettingItemDescRedDot) {
    this.rootView = rootView;
    this.ivSettingItemLeftIcon = ivSettingItemLeftIcon;
    this.ivSettingItemRightArrow = ivSettingItemRightArrow;
    this.llSettingItemRoot = llSettingItemRoot;
    this.settingItemDividerBottom = settingItemDividerBottom;
    this.settingItemDividerTop = settingItemDividerTop;
    this.swbSettingItemSwitchView = swbSettingItemSwitchView;
    this.tvSettingItemDesc = tvSettingItemDesc;
    this.tvSettingItemTitle = tvSettingItemTitle;
    this.viewSettingItemDescRedDot = viewSettingItemDescRedDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLibSettingItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent: the root is returned detached and without container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseLibSettingItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachment off so the returned view is the layout's root and not
    // parent. Attaching, when requested, is done by the addView call that follows.
    View root = inflater.inflate(R.layout.base_lib_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLibSettingItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching, so when a lookup yields null, the break leaves id
    // pointing at the missing view for the message below.
    missingId: {
      id = R.id.iv_setting_item_left_icon;
      ImageView ivSettingItemLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingItemLeftIcon == null) {
        break missingId;
      }

      id = R.id.iv_setting_item_right_arrow;
      AppCompatImageButton ivSettingItemRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingItemRightArrow == null) {
        break missingId;
      }

      id = R.id.ll_setting_item_root;
      LinearLayout llSettingItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (llSettingItemRoot == null) {
        break missingId;
      }

      id = R.id.setting_item_divider_bottom;
      View settingItemDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (settingItemDividerBottom == null) {
        break missingId;
      }

      id = R.id.setting_item_divider_top;
      View settingItemDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (settingItemDividerTop == null) {
        break missingId;
      }

      id = R.id.swb_setting_item_switch_view;
      // findChildViewById is generic, so the result is cast at this assignment; a view of another
      // class with this ID would raise ClassCastException here rather than returning null.
      SwitchButton swbSettingItemSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (swbSettingItemSwitchView == null) {
        break missingId;
      }

      id = R.id.tv_setting_item_desc;
      TextView tvSettingItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingItemDesc == null) {
        break missingId;
      }

      id = R.id.tv_setting_item_title;
      TextView tvSettingItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingItemTitle == null) {
        break missingId;
      }

      id = R.id.view_setting_item_desc_red_dot;
      View viewSettingItemDescRedDot = ViewBindings.findChildViewById(rootView, id);
      if (viewSettingItemDescRedDot == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed. The bound root must be a FrameLayout, or the
      // cast throws.
      return new BaseLibSettingItemBinding((FrameLayout) rootView, ivSettingItemLeftIcon,
          ivSettingItemRightArrow, llSettingItemRoot, settingItemDividerBottom,
          settingItemDividerTop, swbSettingItemSwitchView, tvSettingItemDesc, tvSettingItemTitle,
          viewSettingItemDescRedDot);
    }
    // The numeric ID is turned into its package:type/entry name, and the exception reports only
    // the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
