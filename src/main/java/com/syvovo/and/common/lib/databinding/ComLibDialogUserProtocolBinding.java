/*
 * Gives typed access to the two text views of the user-protocol dialog layout, a browser label and
 * a content label. The layout can be inflated, optionally attached to a parent, and bound in one
 * step, or an existing view can be bound directly. Binding fails fast with an exception if either
 * view is absent.
 */
package com.syvovo.and.common.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.R;

public final class ComLibDialogUserProtocolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDialogUserProtocolBrowser;

  @NonNull
  public final TextView tvDialogUserProtocolContent;

  private ComLibDialogUserProtocolBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDialogUserProtocolBrowser, @NonNull TextView tvDialogUserProtocolContent) {
    this.rootView = rootView;
    this.tvDialogUserProtocolBrowser = tvDialogUserProtocolBrowser;
    this.tvDialogUserProtocolContent = tvDialogUserProtocolContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComLibDialogUserProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComLibDialogUserProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately makes inflate return the inflated root itself.
    // A true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.com_lib_dialog_user_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComLibDialogUserProtocolBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so the break that follows a failed lookup leaves
    // the id of the first missing view for the error message.
    missingId: {
      id = R.id.tv_dialog_user_protocol_browser;
      TextView tvDialogUserProtocolBrowser = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogUserProtocolBrowser == null) {
        break missingId;
      }

      id = R.id.tv_dialog_user_protocol_content;
      TextView tvDialogUserProtocolContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogUserProtocolContent == null) {
        break missingId;
      }

      // Both children were found at this point; the root must be a ConstraintLayout, or the cast
      // throws.
      return new ComLibDialogUserProtocolBinding((ConstraintLayout) rootView,
          tvDialogUserProtocolBrowser, tvDialogUserProtocolContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
