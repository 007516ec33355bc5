/*
 * Binds the robot_activity_manual_register layout to seven required child views: one Button, one
 * EditText, one PrefixEditText and four TextViews. inflate creates the tree and passes the root to
 * bind, which looks each child up by id. bind breaks out on the first one not found and otherwise
 * hands all of them to the private constructor, so fields are never left unset. A failed lookup
 * raises a NullPointerException whose message names the missing id.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;
import com.telvono.and.baselib.widgets.PrefixEditText;

public final class RobotActivityManualRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRobotManualRegisterDoRegister;

  @NonNull
  public final EditText edtRobotManualRegisterRobotAlias;

  /**
   * Declared as PrefixEditText, so the view under this id must be of that class or a subclass, or
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final PrefixEditText edtRobotManualRegisterRobotNumber;

  @NonNull
  public final TextView innerTvRobotManualRegisterRobotAlias;

  @NonNull
  public final TextView innerTvRobotManualRegisterRobotNumber;

  @NonNull
  public final TextView innerTvRobotManualRegisterRobotType;

  @NonNull
  public final TextView tvRobotManualRegisterRobotType;

  private RobotActivityManualRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRobotManualRegisterDoRegister,
      @NonNull EditText edtRobotManualRegisterRobotAlias,
      @NonNull PrefixEditText edtRobotManualRegisterRobotNumber,
      @NonNull TextView innerTvRobotManualRegisterRobotAlias,
      @NonNull TextView innerTvRobotManualRegisterRobotNumber,
      @NonNull TextView innerTvRobotManualRegisterRobotType,
      @NonNull TextView tvRobotManualRegisterRobotType) {
    this.rootView = rootView;
    this.btnRobotManualRegisterDoRegister = btnRobotManualRegisterDoRegister;
    this.edtRobotManualRegisterRobotAlias = edtRobotManualRegisterRobotAlias;
    this.edtRobotManualRegisterRobotNumber = edtRobotManualRegisterRobotNumber;
    this.innerTvRobotManualRegisterRobotAlias = innerTvRobotManualRegisterRobotAlias;
    this.innerTvRobotManualRegisterRobotNumber = innerTvRobotManualRegisterRobotNumber;
    this.innerTvRobotManualRegisterRobotType = innerTvRobotManualRegisterRobotType;
    this.tvRobotManualRegisterRobotType = tvRobotManualRegisterRobotType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotActivityManualRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent layout params, and adding getRoot()
    // somewhere is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityManualRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, so the inflater returns the layout's root
    // and not the parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.robot_activity_manual_register, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityManualRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Each of the seven steps first sets id, then searches; a null result breaks out with id still
    // set, and the lookups after it are skipped.
    missingId: {
      id = R.id.btn_robot_manual_register_do_register;
      Button btnRobotManualRegisterDoRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotManualRegisterDoRegister == null) {
        break missingId;
      }

      id = R.id.edt_robot_manual_register_robot_alias;
      EditText edtRobotManualRegisterRobotAlias = ViewBindings.findChildViewById(rootView, id);
      if (edtRobotManualRegisterRobotAlias == null) {
        break missingId;
      }

      id = R.id.edt_robot_manual_register_robot_number;
      PrefixEditText edtRobotManualRegisterRobotNumber = ViewBindings.findChildViewById(rootView, id);
      if (edtRobotManualRegisterRobotNumber == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_manual_register_robot_alias;
      TextView innerTvRobotManualRegisterRobotAlias = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotManualRegisterRobotAlias == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_manual_register_robot_number;
      TextView innerTvRobotManualRegisterRobotNumber = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotManualRegisterRobotNumber == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_manual_register_robot_type;
      TextView innerTvRobotManualRegisterRobotType = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotManualRegisterRobotType == null) {
        break missingId;
      }

      // For example, if the other six views exist but tv_robot_manual_register_robot_type does
      // not, the break happens here and that id reaches the exception message.
      id = R.id.tv_robot_manual_register_robot_type;
      TextView tvRobotManualRegisterRobotType = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotManualRegisterRobotType == null) {
        break missingId;
      }

      return new RobotActivityManualRegisterBinding((ConstraintLayout) rootView,
          btnRobotManualRegisterDoRegister, edtRobotManualRegisterRobotAlias,
          edtRobotManualRegisterRobotNumber, innerTvRobotManualRegisterRobotAlias,
          innerTvRobotManualRegisterRobotNumber, innerTvRobotManualRegisterRobotType,
          tvRobotManualRegisterRobotType);
    }
    // Only a break reaches this line; the message uses the full resource name, not the raw int id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
