/*
 * Gives typed access to the views of the common_activity_modify_user_password layout: the three
 * password inputs, their TextInputLayouts, two labels and the confirm button. Both inflate
 * overloads inflate that layout and pass its root to bind. bind looks up the nine children by ID,
 * one after another. It builds an instance only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first ID that was not found. All fields are final, so a binding
 * never changes after bind returns, and getRoot hands back the layout root for the caller to
 * display.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvovo.and.rcm.common.R;

public final class CommonActivityModifyUserPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the child that bind found under a fixed ID. For example, confirmButton
   * comes from btn_user_modify_password_confirm and oldPasswordInput from
   * edt_user_modify_input_password.
   */
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextInputEditText newPasswordInput;

  @NonNull
  public final TextInputEditText newPasswordConfirmInput;

  @NonNull
  public final TextInputEditText oldPasswordInput;

  @NonNull
  public final TextView newPasswordLabel;

  @NonNull
  public final TextView oldPasswordLabel;

  @NonNull
  public final TextInputLayout confirmInputLayout;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final TextInputLayout oldPasswordLayout;

  /**
   * Private, so instances come only from bind, which calls this only after all nine lookups
   * returned non-null views.
   */
  private CommonActivityModifyUserPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button confirmButton, @NonNull TextInputEditText newPasswordInput,
      @NonNull TextInputEditText newPasswordConfirmInput,
      @NonNull TextInputEditText oldPasswordInput, @NonNull TextView newPasswordLabel,
      @NonNull TextView oldPasswordLabel, @NonNull TextInputLayout confirmInputLayout,
      @NonNull TextInputLayout newPasswordLayout, @NonNull TextInputLayout oldPasswordLayout) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.newPasswordInput = newPasswordInput;
    this.newPasswordConfirmInput = newPasswordConfirmInput;
    this.oldPasswordInput = oldPasswordInput;
    this.newPasswordLabel = newPasswordLabel;
    this.oldPasswordLabel = oldPasswordLabel;
    this.confirmInputLayout = confirmInputLayout;
    this.newPasswordLayout = newPasswordLayout;
    this.oldPasswordLayout = oldPasswordLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityModifyUserPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's
    // layout attributes are not applied, and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityModifyUserPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent. It still returns the layout root rather than parent, which is what bind must
    // receive, so attaching is done explicitly afterwards. Callers passing attachToParent true
    // must also pass a parent.
    View root = inflater.inflate(R.layout.common_activity_modify_user_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityModifyUserPasswordBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Worked case: if this button is found but the next input is not, id still holds
      // edt_user_modify_input_new_password when the break fires, so the exception names that
      // entry. The later lookups are never attempted.
      id = R.id.btn_user_modify_password_confirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.edt_user_modify_input_new_password;
      TextInputEditText newPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) {
        break missingId;
      }

      id = R.id.edt_user_modify_input_new_password_confirm;
      TextInputEditText newPasswordConfirmInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordConfirmInput == null) {
        break missingId;
      }

      id = R.id.edt_user_modify_input_password;
      TextInputEditText oldPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordInput == null) {
        break missingId;
      }

      id = R.id.inner_tv_modify_new_pwd_view;
      TextView newPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLabel == null) {
        break missingId;
      }

      id = R.id.inner_tv_modify_old_pwd_view;
      TextView oldPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordLabel == null) {
        break missingId;
      }

      id = R.id.til_user_modify_confirm_input_new_password_root;
      TextInputLayout confirmInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmInputLayout == null) {
        break missingId;
      }

      id = R.id.til_user_modify_input_new_password_root;
      TextInputLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.til_user_modify_input_old_password_root;
      TextInputLayout oldPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordLayout == null) {
        break missingId;
      }

      // Reached only when none of the nine lookups broke out of the block.
      return new CommonActivityModifyUserPasswordBinding((ConstraintLayout) rootView, confirmButton,
          newPasswordInput, newPasswordConfirmInput, oldPasswordInput, newPasswordLabel,
          oldPasswordLabel, confirmInputLayout, newPasswordLayout, oldPasswordLayout);
    }
    // id was assigned before each search, so here it is the ID of the lookup that returned null.
    // getResourceName turns it into a readable package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
