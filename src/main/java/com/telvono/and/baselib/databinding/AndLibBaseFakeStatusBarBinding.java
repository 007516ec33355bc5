/*
 * Wraps a layout whose root is its only bound view, so bind performs no child lookup and only
 * checks the root for null. The inflate overloads inflate detached and add the root to the parent
 * themselves when asked.
 */
package com.telvono.and.baselib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telvono.and.baselib.R;

/**
 * View binding of the layout and_lib_base_fake_status_bar.xml.
 */
public final class AndLibBaseFakeStatusBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AndLibBaseFakeStatusBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AndLibBaseFakeStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AndLibBaseFakeStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root layout params from that
    // parent before addView uses them.
    View root = inflater.inflate(R.layout.and_lib_base_fake_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AndLibBaseFakeStatusBarBinding bind(@NonNull View rootView) {
    // Reached only when a caller breaks the @NonNull contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AndLibBaseFakeStatusBarBinding(rootView);
  }
}
