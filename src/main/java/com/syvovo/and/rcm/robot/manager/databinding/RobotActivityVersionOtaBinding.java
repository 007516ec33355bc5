/*
 * Binds the views of the robot_activity_version_ota layout to typed fields, so callers reach them
 * without doing their own lookups. Either inflate method builds the view tree from that layout and
 * passes its root to bind. bind looks up each of the twenty child views by ID in a fixed order and
 * only then calls the private constructor. The fields are final and set once, so a binding always
 * holds a complete set of views. A layout lacking any of those IDs makes bind throw instead of
 * returning a partial binding.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotActivityVersionOtaBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is typed as ConstraintLayout because bind
   * casts the view it receives to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is set once by the constructor and is non-null, because bind reaches
   * the constructor only after every lookup has found its view.
   */
  @NonNull
  public final Button btnRobotOtaStartUpdate;

  @NonNull
  public final ConstraintLayout clRobotOtaLatestVersionRoot;

  /**
   * A ConstraintLayout Group sets the visibility of all the views it references, so changing the
   * visibility of this field or the NCU one shows or hides that whole set, not one view.
   */
  @NonNull
  public final Group groupRobotOtaLatestVersionMcuRoot;

  @NonNull
  public final Group groupRobotOtaLatestVersionNcuRoot;

  @NonNull
  public final ImageView innerIvRobotOtaTopLogo;

  @NonNull
  public final TextView innerRobotOtaUpdateLog;

  @NonNull
  public final TextView innerTvRobotOtaCurVersionTip;

  @NonNull
  public final TextView innerTvRobotOtaLatestMcuTitle;

  @NonNull
  public final TextView innerTvRobotOtaLatestNcuTitle;

  @NonNull
  public final ScrollView svRobotOtaUpdateMcuTipsRoot;

  @NonNull
  public final ScrollView svRobotOtaUpdateNcuTipsRoot;

  @NonNull
  public final TextView tvRobotOtaCurrentMcuVersionName;

  @NonNull
  public final TextView tvRobotOtaCurrentNcuVersionName;

  @NonNull
  public final TextView tvRobotOtaLatestMcuVersionName;

  @NonNull
  public final TextView tvRobotOtaLatestNcuVersionName;

  @NonNull
  public final TextView tvRobotOtaRobotNameTitle;

  @NonNull
  public final TextView tvRobotOtaUpdateMcuStatus;

  @NonNull
  public final TextView tvRobotOtaUpdateMcuTips;

  @NonNull
  public final TextView tvRobotOtaUpdateNcuStatus;

  @NonNull
  public final TextView tvRobotOtaUpdateNcuTips;

  /**
   * Only bind calls this constructor, passing the views it found in the same order as these
   * parameters; a new view field needs a parameter here, an assignment below and a lookup in bind.
   */
  private RobotActivityVersionOtaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRobotOtaStartUpdate, @NonNull ConstraintLayout clRobotOtaLatestVersionRoot,
      @NonNull Group groupRobotOtaLatestVersionMcuRoot,
      @NonNull Group groupRobotOtaLatestVersionNcuRoot, @NonNull ImageView innerIvRobotOtaTopLogo,
      @NonNull TextView innerRobotOtaUpdateLog, @NonNull TextView innerTvRobotOtaCurVersionTip,
      @NonNull TextView innerTvRobotOtaLatestMcuTitle,
      @NonNull TextView innerTvRobotOtaLatestNcuTitle,
      @NonNull ScrollView svRobotOtaUpdateMcuTipsRoot,
      @NonNull ScrollView svRobotOtaUpdateNcuTipsRoot,
      @NonNull TextView tvRobotOtaCurrentMcuVersionName,
      @NonNull TextView tvRobotOtaCurrentNcuVersionName,
      @NonNull TextView tvRobotOtaLatestMcuVersionName,
      @NonNull TextView tvRobotOtaLatestNcuVersionName,
      @NonNull TextView tvRobotOtaRobotNameTitle, @NonNull TextView tvRobotOtaUpdateMcuStatus,
      @NonNull TextView tvRobotOtaUpdateMcuTips, @NonNull TextView tvRobotOtaUpdateNcuStatus,
      @NonNull TextView tvRobotOtaUpdateNcuTips) {
    this.rootView = rootView;
    this.btnRobotOtaStartUpdate = btnRobotOtaStartUpdate;
    this.clRobotOtaLatestVersionRoot = clRobotOtaLatestVersionRoot;
    this.groupRobotOtaLatestVersionMcuRoot = groupRobotOtaLatestVersionMcuRoot;
    this.groupRobotOtaLatestVersionNcuRoot = groupRobotOtaLatestVersionNcuRoot;
    this.innerIvRobotOtaTopLogo = innerIvRobotOtaTopLogo;
    this.innerRobotOtaUpdateLog = innerRobotOtaUpdateLog;
    this.innerTvRobotOtaCurVersionTip = innerTvRobotOtaCurVersionTip;
    this.innerTvRobotOtaLatestMcuTitle = innerTvRobotOtaLatestMcuTitle;
    this.innerTvRobotOtaLatestNcuTitle = innerTvRobotOtaLatestNcuTitle;
    this.svRobotOtaUpdateMcuTipsRoot = svRobotOtaUpdateMcuTipsRoot;
    this.svRobotOtaUpdateNcuTipsRoot = svRobotOtaUpdateNcuTipsRoot;
    this.tvRobotOtaCurrentMcuVersionName = tvRobotOtaCurrentMcuVersionName;
    this.tvRobotOtaCurrentNcuVersionName = tvRobotOtaCurrentNcuVersionName;
    this.tvRobotOtaLatestMcuVersionName = tvRobotOtaLatestMcuVersionName;
    this.tvRobotOtaLatestNcuVersionName = tvRobotOtaLatestNcuVersionName;
    this.tvRobotOtaRobotNameTitle = tvRobotOtaRobotNameTitle;
    this.tvRobotOtaUpdateMcuStatus = tvRobotOtaUpdateMcuStatus;
    this.tvRobotOtaUpdateMcuTips = tvRobotOtaUpdateMcuTips;
    this.tvRobotOtaUpdateNcuStatus = tvRobotOtaUpdateNcuStatus;
    this.tvRobotOtaUpdateNcuTips = tvRobotOtaUpdateNcuTips;
  }

  /**
   * Returns the view that was passed to bind; every public field is a descendant of it, so this is
   * the view to place in a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no ViewGroup from which to build layout params, so the
   * layout_ attributes on the layout's root element are not applied.
   */
  @NonNull
  public static RobotActivityVersionOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityVersionOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching here
    // would make inflate return the parent instead of the layout root, and bind would then receive
    // the wrong view.
    View root = inflater.inflate(R.layout.robot_activity_version_ota, parent, false);
    // Attaching after inflation adds the root once; a true attachToParent needs a non-null parent,
    // as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view that already holds this layout, for example one inflated elsewhere, and returns
   * a binding over its children or throws for the first ID it cannot find.
   */
  @NonNull
  public static RobotActivityVersionOtaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The lookups run in a fixed order and stop at the first miss. If the button is found but
      // cl_robot_ota_latest_version_root is not, id holds that second ID when control leaves the
      // block, and the views after it are never searched.
      id = R.id.btn_robot_ota_start_update;
      // findChildViewById searches below rootView and returns null when no view carries the ID,
      // which is the case each check below handles.
      Button btnRobotOtaStartUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotOtaStartUpdate == null) {
        break missingId;
      }

      id = R.id.cl_robot_ota_latest_version_root;
      ConstraintLayout clRobotOtaLatestVersionRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRobotOtaLatestVersionRoot == null) {
        break missingId;
      }

      id = R.id.group_robot_ota_latest_version_mcu_root;
      Group groupRobotOtaLatestVersionMcuRoot = ViewBindings.findChildViewById(rootView, id);
      if (groupRobotOtaLatestVersionMcuRoot == null) {
        break missingId;
      }

      id = R.id.group_robot_ota_latest_version_ncu_root;
      Group groupRobotOtaLatestVersionNcuRoot = ViewBindings.findChildViewById(rootView, id);
      if (groupRobotOtaLatestVersionNcuRoot == null) {
        break missingId;
      }

      id = R.id.inner_iv_robot_ota_top_logo;
      ImageView innerIvRobotOtaTopLogo = ViewBindings.findChildViewById(rootView, id);
      if (innerIvRobotOtaTopLogo == null) {
        break missingId;
      }

      id = R.id.inner_robot_ota_update_log;
      TextView innerRobotOtaUpdateLog = ViewBindings.findChildViewById(rootView, id);
      if (innerRobotOtaUpdateLog == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_ota_cur_version_tip;
      TextView innerTvRobotOtaCurVersionTip = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotOtaCurVersionTip == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_ota_latest_mcu_title;
      TextView innerTvRobotOtaLatestMcuTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotOtaLatestMcuTitle == null) {
        break missingId;
      }

      id = R.id.inner_tv_robot_ota_latest_ncu_title;
      TextView innerTvRobotOtaLatestNcuTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerTvRobotOtaLatestNcuTitle == null) {
        break missingId;
      }

      id = R.id.sv_robot_ota_update_mcu_tips_root;
      ScrollView svRobotOtaUpdateMcuTipsRoot = ViewBindings.findChildViewById(rootView, id);
      if (svRobotOtaUpdateMcuTipsRoot == null) {
        break missingId;
      }

      id = R.id.sv_robot_ota_update_ncu_tips_root;
      ScrollView svRobotOtaUpdateNcuTipsRoot = ViewBindings.findChildViewById(rootView, id);
      if (svRobotOtaUpdateNcuTipsRoot == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_current_mcu_version_name;
      TextView tvRobotOtaCurrentMcuVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaCurrentMcuVersionName == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_current_ncu_version_name;
      TextView tvRobotOtaCurrentNcuVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaCurrentNcuVersionName == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_latest_mcu_version_name;
      TextView tvRobotOtaLatestMcuVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaLatestMcuVersionName == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_latest_ncu_version_name;
      TextView tvRobotOtaLatestNcuVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaLatestNcuVersionName == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_robot_name_title;
      TextView tvRobotOtaRobotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaRobotNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_update_mcu_status;
      TextView tvRobotOtaUpdateMcuStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaUpdateMcuStatus == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_update_mcu_tips;
      TextView tvRobotOtaUpdateMcuTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaUpdateMcuTips == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_update_ncu_status;
      TextView tvRobotOtaUpdateNcuStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaUpdateNcuStatus == null) {
        break missingId;
      }

      id = R.id.tv_robot_ota_update_ncu_tips;
      TextView tvRobotOtaUpdateNcuTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotOtaUpdateNcuTips == null) {
        break missingId;
      }

      // The cast runs only after all twenty lookups succeed, so a missing child is reported first;
      // a root that is not a ConstraintLayout then fails here with ClassCastException.
      return new RobotActivityVersionOtaBinding((ConstraintLayout) rootView, btnRobotOtaStartUpdate,
          clRobotOtaLatestVersionRoot, groupRobotOtaLatestVersionMcuRoot,
          groupRobotOtaLatestVersionNcuRoot, innerIvRobotOtaTopLogo, innerRobotOtaUpdateLog,
          innerTvRobotOtaCurVersionTip, innerTvRobotOtaLatestMcuTitle,
          innerTvRobotOtaLatestNcuTitle, svRobotOtaUpdateMcuTipsRoot, svRobotOtaUpdateNcuTipsRoot,
          tvRobotOtaCurrentMcuVersionName, tvRobotOtaCurrentNcuVersionName,
          tvRobotOtaLatestMcuVersionName, tvRobotOtaLatestNcuVersionName,
          tvRobotOtaRobotNameTitle, tvRobotOtaUpdateMcuStatus, tvRobotOtaUpdateMcuTips,
          tvRobotOtaUpdateNcuStatus, tvRobotOtaUpdateNcuTips);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
