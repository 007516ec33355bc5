/*
 * Inflates the common_activity_login layout and binds ten views under a LinearLayout root: a login
 * button, two checkboxes, account and password inputs with their TextInputLayout wrappers, the
 * agreement row and two text views. inflate creates the view and passes it to bind. bind locates
 * the children by id in declaration order and constructs the holder only when all ten are present.
 * A missing view stops the search and is reported by name in a NullPointerException.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvovo.and.rcm.common.R;

public final class CommonActivityLoginBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot as a LinearLayout; it is a different object from
   * llLoginAgreementRoot, which is a LinearLayout child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDoLogin;

  @NonNull
  public final CheckBox cbLoginAgreement;

  @NonNull
  public final CheckBox cbSavePwd;

  @NonNull
  public final TextInputEditText edtInputAccount;

  @NonNull
  public final TextInputEditText edtInputPassword;

  @NonNull
  public final LinearLayout llLoginAgreementRoot;

  @NonNull
  public final TextInputLayout tilInputAccountRoot;

  @NonNull
  public final TextInputLayout tilInputPasswordRoot;

  @NonNull
  public final TextView tvLoginAgreementTip;

  @NonNull
  public final TextView tvLoginProtocol;

  /**
   * Called only by bind, so each of the ten public fields has passed a null check before it is
   * stored.
   */
  private CommonActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnDoLogin,
      @NonNull CheckBox cbLoginAgreement, @NonNull CheckBox cbSavePwd,
      @NonNull TextInputEditText edtInputAccount, @NonNull TextInputEditText edtInputPassword,
      @NonNull LinearLayout llLoginAgreementRoot, @NonNull TextInputLayout tilInputAccountRoot,
      @NonNull TextInputLayout tilInputPasswordRoot, @NonNull TextView tvLoginAgreementTip,
      @NonNull TextView tvLoginProtocol) {
    this.rootView = rootView;
    this.btnDoLogin = btnDoLogin;
    this.cbLoginAgreement = cbLoginAgreement;
    this.cbSavePwd = cbSavePwd;
    this.edtInputAccount = edtInputAccount;
    this.edtInputPassword = edtInputPassword;
    this.llLoginAgreementRoot = llLoginAgreementRoot;
    this.tilInputAccountRoot = tilInputAccountRoot;
    this.tilInputPasswordRoot = tilInputPasswordRoot;
    this.tvLoginAgreementTip = tvLoginAgreementTip;
    this.tvLoginProtocol = tvLoginProtocol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by a manual addView; a true attachToParent needs a non-null
    // parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.common_activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // ViewBindings.findChildViewById searches the whole subtree below rootView, not just its
    // direct children, so an edit field nested inside its TextInputLayout is still found. If the
    // password field is absent, the button, both checkboxes and the account field resolve first,
    // and the break leaves R.id.edt_input_password in id.
    missingId: {
      id = R.id.btn_do_login;
      Button btnDoLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnDoLogin == null) {
        break missingId;
      }

      id = R.id.cb_login_agreement;
      CheckBox cbLoginAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbLoginAgreement == null) {
        break missingId;
      }

      id = R.id.cb_save_pwd;
      CheckBox cbSavePwd = ViewBindings.findChildViewById(rootView, id);
      if (cbSavePwd == null) {
        break missingId;
      }

      id = R.id.edt_input_account;
      TextInputEditText edtInputAccount = ViewBindings.findChildViewById(rootView, id);
      if (edtInputAccount == null) {
        break missingId;
      }

      id = R.id.edt_input_password;
      TextInputEditText edtInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtInputPassword == null) {
        break missingId;
      }

      id = R.id.ll_login_agreement_root;
      LinearLayout llLoginAgreementRoot = ViewBindings.findChildViewById(rootView, id);
      if (llLoginAgreementRoot == null) {
        break missingId;
      }

      id = R.id.til_input_account_root;
      TextInputLayout tilInputAccountRoot = ViewBindings.findChildViewById(rootView, id);
      if (tilInputAccountRoot == null) {
        break missingId;
      }

      id = R.id.til_input_password_root;
      TextInputLayout tilInputPasswordRoot = ViewBindings.findChildViewById(rootView, id);
      if (tilInputPasswordRoot == null) {
        break missingId;
      }

      id = R.id.tv_login_agreement_tip;
      TextView tvLoginAgreementTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginAgreementTip == null) {
        break missingId;
      }

      id = R.id.tv_login_protocol;
      TextView tvLoginProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginProtocol == null) {
        break missingId;
      }

      // All ten lookups have succeeded. The LinearLayout cast comes last and throws
      // ClassCastException if the layout root has another type.
      return new CommonActivityLoginBinding((LinearLayout) rootView, btnDoLogin, cbLoginAgreement,
          cbSavePwd, edtInputAccount, edtInputPassword, llLoginAgreementRoot, tilInputAccountRoot,
          tilInputPasswordRoot, tvLoginAgreementTip, tvLoginProtocol);
    }
    // Only reached through a break, so id holds the first unresolved view, and its resource name,
    // such as ...:id/cb_save_pwd, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
