/*
 * Gives typed access to the views of the web_fragment_base_web_view layout, with the same three
 * view types as the activity's web binding but looked up under the fragment's own ids. Both
 * inflate overloads turn the layout resource into a tree and pass its root to bind. bind finds
 * each required child and builds a holder with final fields, or throws NullPointerException naming
 * the first id it cannot find.
 */
package com.syvovo.and.rcm.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.web.R;
import com.syvovo.and.rcm.web.ui.AppWebView;
import com.telvono.and.baselib.widgets.LoadingView;

public final class WebFragmentBaseWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppWebView webView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ProgressBar topProgress;

  private WebFragmentBaseWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppWebView webView, @NonNull LoadingView loadingView,
      @NonNull ProgressBar topProgress) {
    this.rootView = rootView;
    this.webView = webView;
    this.loadingView = loadingView;
    this.topProgress = topProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebFragmentBaseWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebFragmentBaseWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call and done below, so the parent only lends layout
    // params here.
    View root = inflater.inflate(R.layout.web_fragment_base_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebFragmentBaseWebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order web view, loading view, progress bar, and the first one that
      // returns null leaves its id in id for the message built after the block.
      id = R.id.awv_fragment_web_view;
      AppWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.lv_fragment_web_center_progress_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.web_fragment_top_progress;
      ProgressBar topProgress = ViewBindings.findChildViewById(rootView, id);
      if (topProgress == null) {
        break missingId;
      }

      // This is reached only after all three lookups succeed, and the cast then requires the
      // layout's root to be a ConstraintLayout.
      return new WebFragmentBaseWebViewBinding((ConstraintLayout) rootView, webView, loadingView,
          topProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
