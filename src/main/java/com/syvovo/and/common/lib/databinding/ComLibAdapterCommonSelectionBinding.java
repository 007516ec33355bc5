/*
 * Inflates or wraps the selection-row layout and exposes its check box and name label as typed
 * fields. Both inflate overloads inflate the layout without attaching it, add it to the parent
 * only on request, and then hand the root to bind. bind looks up each required child once and
 * either builds the binding or throws.
 */
package com.syvovo.and.common.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.R;

public final class ComLibAdapterCommonSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbCommonSelectionSelect;

  @NonNull
  public final TextView tvCommonSelectionName;

  private ComLibAdapterCommonSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbCommonSelectionSelect, @NonNull TextView tvCommonSelectionName) {
    this.rootView = rootView;
    this.cbCommonSelectionSelect = cbCommonSelectionSelect;
    this.tvCommonSelectionName = tvCommonSelectionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComLibAdapterCommonSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComLibAdapterCommonSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, so bind
    // gets the right view. When attachToParent is true, parent must not be null, or addView
    // throws.
    View root = inflater.inflate(R.layout.com_lib_adapter_common_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComLibAdapterCommonSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block at the first child that is not found keeps that child's id in id,
    // so the exception below names exactly the missing view.
    missingId: {
      id = R.id.cb_common_selection_select;
      CheckBox cbCommonSelectionSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbCommonSelectionSelect == null) {
        break missingId;
      }

      id = R.id.tv_common_selection_name;
      TextView tvCommonSelectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonSelectionName == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ComLibAdapterCommonSelectionBinding((ConstraintLayout) rootView,
          cbCommonSelectionSelect, tvCommonSelectionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
