/*
 * Gives typed access to the icon and tip text of the product main layout. The inflate methods
 * build the tree and call bind, which looks up the two views by id. If both exist, bind builds the
 * binding; otherwise it throws naming the first one missing.
 */
package com.syvovo.and.rcm.product.center.databinding;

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

import com.syvovo.and.rcm.product.center.R;

/**
 * A view binding class for the layout `product_fragment_main.xml`.
 *
 * @see com.syvovo.and.rcm.product.center.R.layout.product_fragment_main
 */
public final class ProductFragmentMainBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView inDevelopmentIcon;

  @NonNull
  public final TextView inDevelopmentTip;

  /**
   * The constructor is private, so both views reaching it have passed the null checks in bind.
   */
  private ProductFragmentMainBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView inDevelopmentIcon, @NonNull TextView inDevelopmentTip) {
    this.root = root;
    this.inDevelopmentIcon = inDevelopmentIcon;
    this.inDevelopmentTip = inDevelopmentTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProductFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductFragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the layout's root rather than the parent, which
    // is then added by hand when requested.
    View root = inflater.inflate(R.layout.product_fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductFragmentMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // If the icon is found but the tip is not, the second check breaks out with id holding the
    // tip's id, and the throw below reports it.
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

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new ProductFragmentMainBinding((ConstraintLayout) rootView, inDevelopmentIcon,
          inDevelopmentTip);
    }
    // The integer id is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
