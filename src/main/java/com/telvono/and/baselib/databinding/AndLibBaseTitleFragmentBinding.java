/*
 * Binds the title fragment layout's root LinearLayout, its body FrameLayout and two ViewStubs.
 * inflate builds the tree detached, attaches it on request and passes it to bind, which resolves
 * the three children by ID in order and throws on the first missing one.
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
 * View binding of the layout and_lib_base_title_fragment.xml.
 */
public final class AndLibBaseTitleFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout body;

  /**
   * Both stubs leave the hierarchy once inflated, but these fields keep pointing at the stubs.
   */
  @NonNull
  public final ViewStub fakeStatusInflate;

  @NonNull
  public final ViewStub toolbarInflate;

  private AndLibBaseTitleFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout body,
      @NonNull ViewStub fakeStatusInflate, @NonNull ViewStub toolbarInflate) {
    this.rootView = rootView;
    this.body = body;
    this.fakeStatusInflate = fakeStatusInflate;
    this.toolbarInflate = toolbarInflate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AndLibBaseTitleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AndLibBaseTitleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.and_lib_base_title_fragment, parent, false);
    // Adding the root here rather than inflating with attachToRoot keeps the inflated view itself
    // as the value handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AndLibBaseTitleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the code after the block can name whichever view was
    // missing.
    missingId: {
      id = R.id.body;
      FrameLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.fake_status_inflate;
      ViewStub fakeStatusInflate = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusInflate == null) {
        break missingId;
      }

      id = R.id.toolbar_inflate;
      ViewStub toolbarInflate = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInflate == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new AndLibBaseTitleFragmentBinding((LinearLayout) rootView, body, fakeStatusInflate,
          toolbarInflate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if body and fake_status_inflate are found but toolbar_inflate is not, the message
    // names toolbar_inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
