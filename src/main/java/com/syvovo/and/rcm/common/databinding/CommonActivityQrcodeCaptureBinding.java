/*
 * Gives typed access to the camera preview GLSurfaceView and the QRCodeFinderView of the
 * common_activity_qrcode_capture layout. Inflating goes through bind, which finds the preview
 * first and then the finder view. bind returns an immutable binding only if both are present;
 * otherwise it throws a NullPointerException naming the missing ID.
 */
package com.syvovo.and.rcm.common.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;
import com.syvovo.android.camera.widget.QRCodeFinderView;

public final class CommonActivityQrcodeCaptureBinding implements ViewBinding {
  /**
   * Layout root, which bind casts to ConstraintLayout; exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GLSurfaceView previewSurface;

  @NonNull
  public final QRCodeFinderView finderView;

  private CommonActivityQrcodeCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull GLSurfaceView previewSurface, @NonNull QRCodeFinderView finderView) {
    this.rootView = rootView;
    this.previewSurface = previewSurface;
    this.finderView = finderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityQrcodeCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityQrcodeCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent's LayoutParams but left detached, so the layout root and
    // not parent is passed to bind. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.common_activity_qrcode_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityQrcodeCaptureBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The preview is checked first, so when both views are absent only glsv_camera_preview is
      // reported.
      id = R.id.glsv_camera_preview;
      GLSurfaceView previewSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewSurface == null) {
        break missingId;
      }

      id = R.id.qr_finder_view;
      QRCodeFinderView finderView = ViewBindings.findChildViewById(rootView, id);
      if (finderView == null) {
        break missingId;
      }

      // Both lookups succeeded here, so the constructor always receives non-null views.
      return new CommonActivityQrcodeCaptureBinding((ConstraintLayout) rootView, previewSurface,
          finderView);
    }
    // id is still the ID whose lookup failed, resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
