/*
 * Binds the title activity layout's root LinearLayout, its content FrameLayout and the toolbar
 * ViewStub. inflate builds the tree detached, attaches it on request and passes it to bind, which
 * resolves the two children by ID in order and fails with the first missing one's resource name.
 */
package com.telvono.and.baselib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvono.and.baselib.R;

/**
 * View binding of the layout and_lib_base_title_activity.xml.
 */
public final class AndLibBaseTitleActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * After the stub is inflated it leaves the hierarchy, and this field still refers to the stub,
   * not the inflated toolbar.
   */
  @NonNull
  public final ViewStub toolbarStub;

  private AndLibBaseTitleActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull ViewStub toolbarStub) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.toolbarStub = toolbarStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AndLibBaseTitleActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AndLibBaseTitleActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.and_lib_base_title_activity, parent, false);
    // attachToParent may be true only with a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AndLibBaseTitleActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view that was not found.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_stub;
      ViewStub toolbarStub = ViewBindings.findChildViewById(rootView, id);
      if (toolbarStub == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new AndLibBaseTitleActivityBinding((LinearLayout) rootView, contentContainer,
          toolbarStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
