/*
 * Gives typed access to the views of the web_activity_base_web_view layout: an AppWebView, a
 * LoadingView and a top ProgressBar under a ConstraintLayout root. inflate builds the tree from
 * the resource and passes its root to bind. bind resolves the three children by id in a fixed
 * order and returns an instance holding them, or throws NullPointerException naming the first id
 * that resolves to no view.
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

public final class WebActivityBaseWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppWebView webView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ProgressBar topProgress;

  private WebActivityBaseWebViewBinding(@NonNull ConstraintLayout rootView,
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
  public static WebActivityBaseWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebActivityBaseWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent provide layout params,
    // while the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.web_activity_base_web_view, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException; the
    // one-argument overload passes null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebActivityBaseWebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.awv_web_view;
      AppWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.lv_web_center_progress_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // This bar is checked last, so when both the web view and this bar are absent the exception
      // names R.id.awv_web_view, the first id tried.
      id = R.id.web_top_progress;
      ProgressBar topProgress = ViewBindings.findChildViewById(rootView, id);
      if (topProgress == null) {
        break missingId;
      }

      return new WebActivityBaseWebViewBinding((ConstraintLayout) rootView, webView, loadingView,
          topProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
