/*
 * Wraps the dropdown-selection layout, holding typed references to its arrow image, title
 * container and title text. Both inflate overloads create the layout and pass its root to bind.
 * bind resolves each child by ID in a fixed order and either builds the holder or throws for the
 * first ID it cannot find.
 */
package com.telvono.and.baselib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvono.and.baselib.R;

public final class BaseLibLayoutDropdownSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivDropDownSelectArrow;

  @NonNull
  public final LinearLayout llDropDownSelectTitleRoot;

  @NonNull
  public final TextView tvDropDownSelectTitle;

  private BaseLibLayoutDropdownSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivDropDownSelectArrow,
      @NonNull LinearLayout llDropDownSelectTitleRoot, @NonNull TextView tvDropDownSelectTitle) {
    this.rootView = rootView;
    this.ivDropDownSelectArrow = ivDropDownSelectArrow;
    this.llDropDownSelectTitleRoot = llDropDownSelectTitleRoot;
    this.tvDropDownSelectTitle = tvDropDownSelectTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLibLayoutDropdownSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseLibLayoutDropdownSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets LayoutInflater derive the root's layout params from parent
    // while still returning the layout's own root, which is the view bind needs.
    View root = inflater.inflate(R.layout.base_lib_layout_dropdown_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLibLayoutDropdownSelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID whose view was
    // null.
    missingId: {
      id = R.id.iv_drop_down_select_arrow;
      AppCompatImageView ivDropDownSelectArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDropDownSelectArrow == null) {
        break missingId;
      }

      id = R.id.ll_drop_down_select_title_root;
      LinearLayout llDropDownSelectTitleRoot = ViewBindings.findChildViewById(rootView, id);
      if (llDropDownSelectTitleRoot == null) {
        break missingId;
      }

      id = R.id.tv_drop_down_select_title;
      TextView tvDropDownSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDropDownSelectTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new BaseLibLayoutDropdownSelectionBinding((LinearLayout) rootView, ivDropDownSelectArrow,
          llDropDownSelectTitleRoot, tvDropDownSelectTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
