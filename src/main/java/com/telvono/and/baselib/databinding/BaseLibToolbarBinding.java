/*
 * Wraps the toolbar layout, exposing back, emergency-stop and task-control buttons, battery,
 * charge and network indicators, a location view, a small clock, a title, a scrolling status text,
 * an error button and a stub for a large clock. Unlike a holder with its own root, inflate adds
 * the layout's views into a required parent and then binds that parent. So the parent is the root,
 * and lookups search the parent's subtree. bind checks fourteen IDs in a fixed order and throws
 * for the first one it cannot find.
 */
package com.telvono.and.baselib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvono.and.baselib.R;
import com.telvono.and.baselib.widgets.BatteryView;
import com.telvono.and.baselib.widgets.LocationView;
import com.telvono.and.baselib.widgets.MarqueeTextView;

import java.util.Objects;

public final class BaseLibToolbarBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; after inflate this is the caller's parent, not a view
   * from the toolbar layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton btnBaseBack;

  @NonNull
  public final BatteryView bvBaseBattery;

  @NonNull
  public final AppCompatImageButton ibBaseControlEmergencyStop;

  @NonNull
  public final AppCompatImageButton ibBaseTaskStatusControl;

  @NonNull
  public final AppCompatImageView ivBaseChargeStatus;

  @NonNull
  public final AppCompatImageView ivBaseNetworkStatus;

  @NonNull
  public final LinearLayoutCompat llBaseTaskRoot;

  @NonNull
  public final LocationView lvBaseTaskStatusLocationView;

  @NonNull
  public final TextClock tcBaseSmallTextClock;

  /**
   * A child found by ID, separate from rootView: it is the toolbar's own container inside whatever
   * parent it was inflated into.
   */
  @NonNull
  public final ConstraintLayout toolbarRootView;

  @NonNull
  public final MarqueeTextView tvBaseDeviceStatus;

  @NonNull
  public final AppCompatImageButton tvBaseError;

  @NonNull
  public final AppCompatTextView tvBaseTitle;

  /**
   * The stub is resolved like every other child, so bind fails if it is absent. After a ViewStub
   * inflates, it removes itself from the hierarchy, so this reference then no longer points at a
   * view in the tree.
   */
  @NonNull
  public final ViewStub vsBaseBigTextClock;

  private BaseLibToolbarBinding(@NonNull View rootView, @NonNull AppCompatImageButton btnBaseBack,
      @NonNull BatteryView bvBaseBattery,
      @NonNull AppCompatImageButton ibBaseControlEmergencyStop,
      @NonNull AppCompatImageButton ibBaseTaskStatusControl,
      @NonNull AppCompatImageView ivBaseChargeStatus,
      @NonNull AppCompatImageView ivBaseNetworkStatus,
      @NonNull LinearLayoutCompat llBaseTaskRoot,
      @NonNull LocationView lvBaseTaskStatusLocationView,
      @NonNull TextClock tcBaseSmallTextClock, @NonNull ConstraintLayout toolbarRootView,
      @NonNull MarqueeTextView tvBaseDeviceStatus, @NonNull AppCompatImageButton tvBaseError,
      @NonNull AppCompatTextView tvBaseTitle, @NonNull ViewStub vsBaseBigTextClock) {
    this.rootView = rootView;
    this.btnBaseBack = btnBaseBack;
    this.bvBaseBattery = bvBaseBattery;
    this.ibBaseControlEmergencyStop = ibBaseControlEmergencyStop;
    this.ibBaseTaskStatusControl = ibBaseTaskStatusControl;
    this.ivBaseChargeStatus = ivBaseChargeStatus;
    this.ivBaseNetworkStatus = ivBaseNetworkStatus;
    this.llBaseTaskRoot = llBaseTaskRoot;
    this.lvBaseTaskStatusLocationView = lvBaseTaskStatusLocationView;
    this.tcBaseSmallTextClock = tcBaseSmallTextClock;
    this.toolbarRootView = toolbarRootView;
    this.tvBaseDeviceStatus = tvBaseDeviceStatus;
    this.tvBaseError = tvBaseError;
    this.tvBaseTitle = tvBaseTitle;
    this.vsBaseBigTextClock = vsBaseBigTextClock;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No detached overload exists: the layout is always placed inside parent, and the binding
   * describes parent.
   */
  @NonNull
  public static BaseLibToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a clear message before inflation when parent is null.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, this two-argument inflate attaches the inflated content to parent, so
    // the toolbar views become part of parent's subtree.
    inflater.inflate(R.layout.base_lib_toolbar, parent);
    // Binding parent rather than the inflated result lets the lookups find the toolbar's children
    // wherever they now sit under parent.
    return bind(parent);
  }

  @NonNull
  public static BaseLibToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it holding the first missing ID in this
    // order; later IDs are never checked.
    missingId: {
      id = R.id.btn_base_back;
      AppCompatImageButton btnBaseBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBaseBack == null) {
        break missingId;
      }

      id = R.id.bv_base_battery;
      BatteryView bvBaseBattery = ViewBindings.findChildViewById(rootView, id);
      if (bvBaseBattery == null) {
        break missingId;
      }

      id = R.id.ib_base_control_emergency_stop;
      AppCompatImageButton ibBaseControlEmergencyStop = ViewBindings.findChildViewById(rootView, id);
      if (ibBaseControlEmergencyStop == null) {
        break missingId;
      }

      id = R.id.ib_base_task_status_control;
      AppCompatImageButton ibBaseTaskStatusControl = ViewBindings.findChildViewById(rootView, id);
      if (ibBaseTaskStatusControl == null) {
        break missingId;
      }

      id = R.id.iv_base_charge_status;
      AppCompatImageView ivBaseChargeStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivBaseChargeStatus == null) {
        break missingId;
      }

      id = R.id.iv_base_network_status;
      AppCompatImageView ivBaseNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivBaseNetworkStatus == null) {
        break missingId;
      }

      id = R.id.ll_base_task_root;
      LinearLayoutCompat llBaseTaskRoot = ViewBindings.findChildViewById(rootView, id);
      if (llBaseTaskRoot == null) {
        break missingId;
      }

      id = R.id.lv_base_task_status_location_view;
      LocationView lvBaseTaskStatusLocationView = ViewBindings.findChildViewById(rootView, id);
      if (lvBaseTaskStatusLocationView == null) {
        break missingId;
      }

      id = R.id.tc_base_small_text_clock;
      TextClock tcBaseSmallTextClock = ViewBindings.findChildViewById(rootView, id);
      if (tcBaseSmallTextClock == null) {
        break missingId;
      }

      id = R.id.toolbar_root_view;
      ConstraintLayout toolbarRootView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRootView == null) {
        break missingId;
      }

      id = R.id.tv_base_device_status;
      MarqueeTextView tvBaseDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tv_base_error;
      AppCompatImageButton tvBaseError = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseError == null) {
        break missingId;
      }

      id = R.id.tv_base_title;
      AppCompatTextView tvBaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseTitle == null) {
        break missingId;
      }

      // The stub is looked up last, so a missing stub is reported only when every earlier view was
      // found.
      id = R.id.vs_base_big_text_clock;
      ViewStub vsBaseBigTextClock = ViewBindings.findChildViewById(rootView, id);
      if (vsBaseBigTextClock == null) {
        break missingId;
      }

      // No cast is applied to rootView, so any View type works as root as long as it contains all
      // fourteen children.
      return new BaseLibToolbarBinding(rootView, btnBaseBack, bvBaseBattery,
          ibBaseControlEmergencyStop, ibBaseTaskStatusControl, ivBaseChargeStatus,
          ivBaseNetworkStatus, llBaseTaskRoot, lvBaseTaskStatusLocationView, tcBaseSmallTextClock,
          toolbarRootView, tvBaseDeviceStatus, tvBaseError, tvBaseTitle, vsBaseBigTextClock);
    }
    // getResourceName gives the package:type/entry name of the missing ID, so the thrown
    // NullPointerException names the exact absent toolbar view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
