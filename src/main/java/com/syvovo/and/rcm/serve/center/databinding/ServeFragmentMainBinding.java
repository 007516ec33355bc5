/*
 * Gives typed access to the views of the serve_fragment_main layout: a ConstraintLayout root
 * holding an icon and a tip text. Both inflate overloads build the tree and hand its root to bind.
 * bind looks up each child by id and returns an instance holding all three, or throws
 * NullPointerException naming the first id it could not find.
 */
package com.syvovo.and.rcm.serve.center.databinding;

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

import com.syvovo.and.rcm.serve.center.R;

public final class ServeFragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView inDevelopmentIcon;

  @NonNull
  public final TextView inDevelopmentTip;

  private ServeFragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView inDevelopmentIcon, @NonNull TextView inDevelopmentTip) {
    this.rootView = rootView;
    this.inDevelopmentIcon = inDevelopmentIcon;
    this.inDevelopmentTip = inDevelopmentTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServeFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServeFragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done below so the root is
    // added at most once.
    View root = inflater.inflate(R.layout.serve_fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServeFragmentMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_in_development_icon;
      ImageView inDevelopmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (inDevelopmentIcon == null) {
        break missingId;
      }

      id = R.id.tv_in_development_tip;
      TextView inDevelopmentTip = ViewBindings.findChildViewById(rootView, id);
      if (inDevelopmentTip == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ServeFragmentMainBinding((ConstraintLayout) rootView, inDevelopmentIcon,
          inDevelopmentTip);
    }
    // With the icon found but the tip absent, id still holds R.id.tv_in_development_tip, so the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
