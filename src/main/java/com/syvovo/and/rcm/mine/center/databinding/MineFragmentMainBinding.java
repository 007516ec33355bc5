/*
 * Gives typed access to twelve views of the main mine-screen layout: an avatar, a background
 * image, an exit icon, a menu container, six setting rows and two text views. Both inflate methods
 * build the tree and pass its root to bind, which checks each view by id in a fixed order. When
 * all twelve are found, bind calls the private constructor; otherwise it throws naming the first
 * one missing.
 */
package com.syvovo.and.rcm.mine.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.mine.center.R;
import com.telvono.and.baselib.widgets.CircleImageView;
import com.telvono.and.baselib.widgets.SettingItemView;

/**
 * A view binding class for the layout `mine_fragment_main.xml`.
 *
 * @see com.syvovo.and.rcm.mine.center.R.layout.mine_fragment_main
 */
public final class MineFragmentMainBinding implements ViewBinding {
  /**
   * This holds the view handed to bind, cast to ConstraintLayout, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Once an instance exists, each view field holds a non-null reference, since bind only
   * constructs after all twelve lookups succeed.
   */
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final AppCompatImageView userExit;

  @NonNull
  public final LinearLayout menuRoot;

  /**
   * The six SettingItemView fields are looked up consecutively, between menuRoot and appVersion,
   * in the order they are declared.
   */
  @NonNull
  public final SettingItemView aboutUs;

  @NonNull
  public final SettingItemView accountInfo;

  @NonNull
  public final SettingItemView appSetting;

  @NonNull
  public final SettingItemView feedback;

  @NonNull
  public final SettingItemView modifyUserPassword;

  @NonNull
  public final SettingItemView serveWorkOrder;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView userName;

  /**
   * Being private, the constructor can only be reached through bind, which supplies twelve
   * already-checked views plus the root.
   */
  private MineFragmentMainBinding(@NonNull ConstraintLayout root, @NonNull CircleImageView avatar,
      @NonNull ImageView topBg, @NonNull AppCompatImageView userExit,
      @NonNull LinearLayout menuRoot, @NonNull SettingItemView aboutUs,
      @NonNull SettingItemView accountInfo, @NonNull SettingItemView appSetting,
      @NonNull SettingItemView feedback, @NonNull SettingItemView modifyUserPassword,
      @NonNull SettingItemView serveWorkOrder, @NonNull TextView appVersion,
      @NonNull TextView userName) {
    this.root = root;
    this.avatar = avatar;
    this.topBg = topBg;
    this.userExit = userExit;
    this.menuRoot = menuRoot;
    this.aboutUs = aboutUs;
    this.accountInfo = accountInfo;
    this.appSetting = appSetting;
    this.feedback = feedback;
    this.modifyUserPassword = modifyUserPassword;
    this.serveWorkOrder = serveWorkOrder;
    this.appVersion = appVersion;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MineFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineFragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, because attaching would make it return the parent. The
    // root is added manually so bind still sees the layout's own root.
    View root = inflater.inflate(R.layout.mine_fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineFragmentMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any null lookup breaks to the throw below while id still names that view. For example, if
    // only serveWorkOrder is absent, the tenth lookup breaks out, and appVersion and userName are
    // never searched.
    missingId: {
      id = R.id.civ_mine_fragment_info_avatar;
      // The result is typed by the local variable's declared type; a null result means no view
      // under rootView has this id.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.iv_mine_fragment_info_top_bg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.iv_mine_fragment_user_exit;
      AppCompatImageView userExit = ViewBindings.findChildViewById(rootView, id);
      if (userExit == null) {
        break missingId;
      }

      id = R.id.ll_mine_fragment_menu_root;
      LinearLayout menuRoot = ViewBindings.findChildViewById(rootView, id);
      if (menuRoot == null) {
        break missingId;
      }

      id = R.id.siv_mine_fragment_about_us;
      SettingItemView aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.siv_mine_fragment_account_info;
      SettingItemView accountInfo = ViewBindings.findChildViewById(rootView, id);
      if (accountInfo == null) {
        break missingId;
      }

      id = R.id.siv_mine_fragment_app_setting;
      SettingItemView appSetting = ViewBindings.findChildViewById(rootView, id);
      if (appSetting == null) {
        break missingId;
      }

      id = R.id.siv_mine_fragment_feedback;
      SettingItemView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.siv_mine_fragment_modify_user_password;
      SettingItemView modifyUserPassword = ViewBindings.findChildViewById(rootView, id);
      if (modifyUserPassword == null) {
        break missingId;
      }

      id = R.id.siv_mine_fragment_serve_work_order;
      SettingItemView serveWorkOrder = ViewBindings.findChildViewById(rootView, id);
      if (serveWorkOrder == null) {
        break missingId;
      }

      id = R.id.tv_mine_fragment_app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.tv_mine_fragment_user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new MineFragmentMainBinding((ConstraintLayout) rootView, avatar, topBg, userExit,
          menuRoot, aboutUs, accountInfo, appSetting, feedback, modifyUserPassword, serveWorkOrder,
          appVersion, userName);
    }
    // The resource name makes the message identify the absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
