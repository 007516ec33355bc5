/*
 * Gives typed access to the eleven text views of the account-info layout so callers skip repeated
 * id lookups. Both inflate methods build the view tree and pass its root to bind, which looks up
 * each view by id in a fixed order and hands them all to the private constructor. If a lookup
 * fails, bind throws and names the first absent view. An instance only holds references, and
 * getRoot returns the same root view that bind received.
 */
package com.syvovo.and.rcm.mine.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.mine.center.R;

/**
 * A view binding class for the layout `mine_activity_account_info.xml`.
 *
 * @see com.syvovo.and.rcm.mine.center.R.layout.mine_activity_account_info
 */
public final class MineActivityAccountInfoBinding implements ViewBinding {
  /**
   * This is the same object passed to bind, narrowed to ConstraintLayout by the cast there;
   * getRoot exposes it to meet the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Every view field is public and final. None is ever null on a built instance, because bind
   * throws before calling the constructor if any lookup fails.
   */
  @NonNull
  public final TextView innerAccountInfoTitle;

  @NonNull
  public final TextView innerAccountInfoUserEmail;

  @NonNull
  public final TextView innerAccountInfoUserName;

  @NonNull
  public final TextView innerAccountInfoUserOrganization;

  @NonNull
  public final TextView innerAccountInfoUserPhone;

  @NonNull
  public final TextView innerAccountInfoUserRegisterTime;

  /**
   * The fields without the inner prefix are looked up after all six inner ones. That lookup order
   * decides which id is reported when several views are absent.
   */
  @NonNull
  public final TextView accountInfoUserEmail;

  @NonNull
  public final TextView accountInfoUserName;

  @NonNull
  public final TextView accountInfoUserOrganization;

  @NonNull
  public final TextView accountInfoUserPhone;

  @NonNull
  public final TextView accountInfoUserRegisterTime;

  /**
   * The constructor is private, so bind is the only way to get an instance and every argument has
   * already been checked for null.
   */
  private MineActivityAccountInfoBinding(@NonNull ConstraintLayout root,
      @NonNull TextView innerAccountInfoTitle, @NonNull TextView innerAccountInfoUserEmail,
      @NonNull TextView innerAccountInfoUserName,
      @NonNull TextView innerAccountInfoUserOrganization,
      @NonNull TextView innerAccountInfoUserPhone,
      @NonNull TextView innerAccountInfoUserRegisterTime,
      @NonNull TextView accountInfoUserEmail, @NonNull TextView accountInfoUserName,
      @NonNull TextView accountInfoUserOrganization, @NonNull TextView accountInfoUserPhone,
      @NonNull TextView accountInfoUserRegisterTime) {
    this.root = root;
    this.innerAccountInfoTitle = innerAccountInfoTitle;
    this.innerAccountInfoUserEmail = innerAccountInfoUserEmail;
    this.innerAccountInfoUserName = innerAccountInfoUserName;
    this.innerAccountInfoUserOrganization = innerAccountInfoUserOrganization;
    this.innerAccountInfoUserPhone = innerAccountInfoUserPhone;
    this.innerAccountInfoUserRegisterTime = innerAccountInfoUserRegisterTime;
    this.accountInfoUserEmail = accountInfoUserEmail;
    this.accountInfoUserName = accountInfoUserName;
    this.accountInfoUserOrganization = accountInfoUserOrganization;
    this.accountInfoUserPhone = accountInfoUserPhone;
    this.accountInfoUserRegisterTime = accountInfoUserRegisterTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MineActivityAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineActivityAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because inflating with true would return the parent
    // rather than the layout's root. The parent still supplies matching layout params, and the
    // root is added by hand below.
    View root = inflater.inflate(R.layout.mine_activity_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether attached or not, bind receives the layout's own root.
    return bind(root);
  }

  @NonNull
  public static MineActivityAccountInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // In this labeled block, each failed lookup breaks out to the throw below with id still
    // holding the absent view, and only a full pass reaches the return. For example, if every
    // inner view exists but the five others are absent, the search stops at the seventh lookup and
    // the message names tv_account_info_user_email.
    missingId: {
      id = R.id.inner_tv_account_info_title;
      // findChildViewById returns null instead of throwing when no view under rootView has this
      // id, so the null check is the failure path.
      TextView innerAccountInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerAccountInfoTitle == null) {
        break missingId;
      }

      id = R.id.inner_tv_account_info_user_email;
      TextView innerAccountInfoUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (innerAccountInfoUserEmail == null) {
        break missingId;
      }

      id = R.id.inner_tv_account_info_user_name;
      TextView innerAccountInfoUserName = ViewBindings.findChildViewById(rootView, id);
      if (innerAccountInfoUserName == null) {
        break missingId;
      }

      id = R.id.inner_tv_account_info_user_organization;
      TextView innerAccountInfoUserOrganization = ViewBindings.findChildViewById(rootView, id);
      if (innerAccountInfoUserOrganization == null) {
        break missingId;
      }

      id = R.id.inner_tv_account_info_user_phone;
      TextView innerAccountInfoUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (innerAccountInfoUserPhone == null) {
        break missingId;
      }

      id = R.id.inner_tv_account_info_user_register_time;
      TextView innerAccountInfoUserRegisterTime = ViewBindings.findChildViewById(rootView, id);
      if (innerAccountInfoUserRegisterTime == null) {
        break missingId;
      }

      id = R.id.tv_account_info_user_email;
      TextView accountInfoUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoUserEmail == null) {
        break missingId;
      }

      id = R.id.tv_account_info_user_name;
      TextView accountInfoUserName = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoUserName == null) {
        break missingId;
      }

      id = R.id.tv_account_info_user_organization;
      TextView accountInfoUserOrganization = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoUserOrganization == null) {
        break missingId;
      }

      id = R.id.tv_account_info_user_phone;
      TextView accountInfoUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoUserPhone == null) {
        break missingId;
      }

      id = R.id.tv_account_info_user_register_time;
      TextView accountInfoUserRegisterTime = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoUserRegisterTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ConstraintLayout, even if every
      // child was found.
      return new MineActivityAccountInfoBinding((ConstraintLayout) rootView, innerAccountInfoTitle,
          innerAccountInfoUserEmail, innerAccountInfoUserName, innerAccountInfoUserOrganization,
          innerAccountInfoUserPhone, innerAccountInfoUserRegisterTime, accountInfoUserEmail,
          accountInfoUserName, accountInfoUserOrganization, accountInfoUserPhone,
          accountInfoUserRegisterTime);
    }
    // The integer id is turned into its resource name so the message is readable. This String may
    // share the label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
