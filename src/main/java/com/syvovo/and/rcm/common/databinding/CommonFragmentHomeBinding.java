/*
 * Gives typed access to the icon and tip text of the common_fragment_home layout. Inflating passes
 * the root to bind, which finds the ImageView and then the TextView. bind builds the immutable
 * binding only if both are present; otherwise it throws a NullPointerException naming the missing
 * ID.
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

public final class CommonFragmentHomeBinding implements ViewBinding {
  /**
   * Layout root, which bind casts to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView developmentIcon;

  @NonNull
  public final TextView developmentTip;

  private CommonFragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView developmentIcon, @NonNull TextView developmentTip) {
    this.rootView = rootView;
    this.developmentIcon = developmentIcon;
    this.developmentTip = developmentTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent's LayoutParams but stays detached, so bind receives the layout root. If
    // attachToParent is true, addView requires a non-null parent.
    View root = inflater.inflate(R.layout.common_fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFragmentHomeBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The icon is checked first, so when both views are missing only iv_in_development_icon is
      // named.
      id = R.id.iv_in_development_icon;
      ImageView developmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (developmentIcon == null) {
        break missingId;
      }

      id = R.id.tv_in_development_tip;
      TextView developmentTip = ViewBindings.findChildViewById(rootView, id);
      if (developmentTip == null) {
        break missingId;
      }

      // Both lookups succeeded, so the binding is built with non-null views.
      return new CommonFragmentHomeBinding((ConstraintLayout) rootView, developmentIcon,
          developmentTip);
    }
    // Turns the failed lookup's ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
