/*
 * Holds direct references to the views of the robot_activity_add_appointment layout that this
 * class looks up, with a NestedScrollView as the root. Either inflate overload inflates that
 * layout and passes the new root to bind. bind looks up each id beneath the root in a fixed order,
 * and it builds an instance through the private constructor only when every lookup succeeds. The
 * first id that cannot be found stops binding with a NullPointerException that names that
 * resource, so a returned instance never has a null view field. Callers then read the public final
 * fields and getRoot instead of searching the view tree again.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.map.YJMapLayout;
import com.syvovo.and.rcm.robot.manager.R;

/**
 * Implements ViewBinding so code that handles bindings in general can reach the layout root
 * through getRoot. The class is final and its only constructor is private, so every instance comes
 * from bind, which has already found and type-checked each view.
 */
public final class RobotActivityAddAppointmentBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. It is the view passed to bind, cast to
     * NestedScrollView, and it is a different object from nsvAddAppointmentPreviewInfoRoot, which
     * bind finds among its descendants.
     */
    @NonNull
    private final NestedScrollView rootView;
    /**
     * These are plain widget references. This class attaches no click listener or other behaviour,
     * so whatever the buttons do is set up by the code that holds the binding.
     */
    @NonNull
    public final Button btnAddAppointmentNext;
    @NonNull
    public final Button btnAddAppointmentPrevious;
    /**
     * Held as whole containers. Nothing in this class reads from them or changes any of their
     * properties, so a caller that hides or shows one of them affects everything the layout nests
     * inside it.
     */
    @NonNull
    public final ConstraintLayout clAddAppointmentMapTaskRoot;
    @NonNull
    public final ConstraintLayout clAddAppointmentPeriodRoot;
    /**
     * Text input fields. The binding exposes only the widgets, so reading, parsing or validating
     * their text is left to the caller. For example, turning the execute count into a number,
     * including handling empty or non-numeric input, happens elsewhere.
     */
    @NonNull
    public final EditText edtAddAppointmentPreviewAppointmentExecuteCount;
    @NonNull
    public final EditText edtAddAppointmentPreviewAppointmentName;
    /**
     * A ConstraintLayout Barrier is a helper view that places itself from a set of referenced
     * views. It is bound like any other view, and if it is missing, bind aborts just as it would
     * for a missing button.
     */
    @NonNull
    public final Barrier innerAddAppointmentPreviewMapInfoBarrier;
    /**
     * The inner prefix means nothing to the code: this field is looked up, null-checked and stored
     * exactly like every field without it.
     */
    @NonNull
    public final ConstraintLayout innerClAddAppointmentBottomRoot;
    /**
     * Label text views. Each field's declared class must match the view the layout gives this id.
     * If a view of an unrelated class carried the id, bind would fail with a ClassCastException at
     * that lookup instead of returning.
     */
    @NonNull
    public final TextView innerTvAddAppointmentMapListTitle;
    @NonNull
    public final TextView innerTvAddAppointmentPreviewCleanSystem;
    @NonNull
    public final TextView innerTvAddAppointmentPreviewExecuteCount;
    @NonNull
    public final TextView innerTvAddAppointmentPreviewName;
    @NonNull
    public final TextView innerTvAddAppointmentPreviewPeriod;
    @NonNull
    public final TextView innerTvAddAppointmentPreviewPushDust;
    @NonNull
    public final TextView innerTvAddAppointmentPreviewPushMode;
    @NonNull
    public final TextView innerTvAddAppointmentStartPointListTitle;
    @NonNull
    public final TextView innerTvAddAppointmentTaskListTitle;
    /**
     * A second scroll container that bind finds beneath the root, not the root itself. Because
     * both are NestedScrollView, any nested scrolling between them comes from NestedScrollView;
     * this class adds nothing to it.
     */
    @NonNull
    public final NestedScrollView nsvAddAppointmentPreviewInfoRoot;
    /**
     * The binding neither shows, hides nor updates these progress bars. Their visibility and
     * progress stay as the layout declares until a caller changes them.
     */
    @NonNull
    public final ProgressBar pbAddAppointmentMapProgress;
    @NonNull
    public final ProgressBar pbAddAppointmentStartPointProgress;
    @NonNull
    public final ProgressBar pbAddAppointmentTaskProgress;
    /**
     * Each RadioButton and each RadioGroup is kept as a separate field, so the binding itself
     * records nothing about which button sits in which group; that comes from the layout's
     * nesting. A RadioGroup allows only one checked button among its own RadioButton children.
     */
    @NonNull
    public final RadioButton rbAddAppointmentPreviewCleanSystemClose;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewCleanSystemOpen;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewDustTypeDry;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewDustTypeWash;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewDustTypeWet;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewPeriodEveryday;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewPeriodOnce;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewPushModeStandard;
    @NonNull
    public final RadioButton rbAddAppointmentPreviewPushModeStrong;
    /**
     * To read a choice from one of these groups, compare getCheckedRadioButtonId with the R.id of
     * a button field. RadioGroup returns -1 when no child is checked, so that case needs its own
     * branch.
     */
    @NonNull
    public final RadioGroup rgAddAppointmentPreviewAppointmentCleanSystemRoot;
    @NonNull
    public final RadioGroup rgAddAppointmentPreviewAppointmentPeriodRoot;
    @NonNull
    public final RadioGroup rgAddAppointmentPreviewAppointmentPushDustRoot;
    @NonNull
    public final RadioGroup rgAddAppointmentPreviewAppointmentPushModeRoot;
    /**
     * A RecyclerView shows nothing until it has both a layout manager and an adapter. The binding
     * sets neither, so the code holding this instance must set both before the lists display
     * anything.
     */
    @NonNull
    public final RecyclerView rvAddAppointmentMapList;
    @NonNull
    public final RecyclerView rvAddAppointmentPreviewStartTimeListView;
    @NonNull
    public final RecyclerView rvAddAppointmentStartPointList;
    @NonNull
    public final RecyclerView rvAddAppointmentTaskList;
    /**
     * These views only display text. Their contents stay whatever the layout declares until a
     * caller sets them, and the binding never copies values between them and the input fields.
     */
    @NonNull
    public final TextView tvAddAppointmentPreviewExecuteTime;
    @NonNull
    public final TextView tvAddAppointmentPreviewMapName;
    @NonNull
    public final TextView tvAddAppointmentPreviewStartPointName;
    @NonNull
    public final TextView tvAddAppointmentPreviewTaskName;
    /**
     * Bound like the preview text views. If it were missing, the lookup for the map view after it
     * would never run, and bind would name this id in its exception.
     */
    @NonNull
    public final TextView tvRobotAddAppointmentRobotNameTitle;
    /**
     * A custom view type from the common widgets library. It is looked up and cast the same way as
     * the platform views, so the layout must declare this same class, or a subclass, under this
     * id.
     */
    @NonNull
    public final YJMapLayout ymlRobotAddAppointmentMapView;

    private RobotActivityAddAppointmentBinding(@NonNull NestedScrollView rootView, @NonNull Button btnAddAppointmentNext, @NonNull Button btnAddAppointmentPrevious, @NonNull ConstraintLayout clAddAppointmentMapTaskRoot, @NonNull ConstraintLayout clAddAppointmentPeriodRoot, @NonNull EditText edtAddAppointmentPreviewAppointmentExecuteCount, @NonNull EditText edtAddAppointmentPreviewAppointmentName, @NonNull Barrier innerAddAppointmentPreviewMapInfoBarrier, @NonNull ConstraintLayout innerClAddAppointmentBottomRoot, @NonNull TextView innerTvAddAppointmentMapListTitle, @NonNull TextView innerTvAddAppointmentPreviewCleanSystem, @NonNull TextView innerTvAddAppointmentPreviewExecuteCount, @NonNull TextView innerTvAddAppointmentPreviewName, @NonNull TextView innerTvAddAppointmentPreviewPeriod, @NonNull TextView innerTvAddAppointmentPreviewPushDust, @NonNull TextView innerTvAddAppointmentPreviewPushMode, @NonNull TextView innerTvAddAppointmentStartPointListTitle, @NonNull TextView innerTvAddAppointmentTaskListTitle, @NonNull NestedScrollView nsvAddAppointmentPreviewInfoRoot, @NonNull ProgressBar pbAddAppointmentMapProgress, @NonNull ProgressBar pbAddAppointmentStartPointProgress, @NonNull ProgressBar pbAddAppointmentTaskProgress, @NonNull RadioButton rbAddAppointmentPreviewCleanSystemClose, @NonNull RadioButton rbAddAppointmentPreviewCleanSystemOpen, @NonNull RadioButton rbAddAppointmentPreviewDustTypeDry, @NonNull RadioButton rbAddAppointmentPreviewDustTypeWash, @NonNull RadioButton rbAddAppointmentPreviewDustTypeWet, @NonNull RadioButton rbAddAppointmentPreviewPeriodEveryday, @NonNull RadioButton rbAddAppointmentPreviewPeriodOnce, @NonNull RadioButton rbAddAppointmentPreviewPushModeStandard, @NonNull RadioButton rbAddAppointmentPreviewPushModeStrong, @NonNull RadioGroup rgAddAppointmentPreviewAppointmentCleanSystemRoot, @NonNull RadioGroup rgAddAppointmentPreviewAppointmentPeriodRoot, @NonNull RadioGroup rgAddAppointmentPreviewAppointmentPushDustRoot, @NonNull RadioGroup rgAddAppointmentPreviewAppointmentPushModeRoot, @NonNull RecyclerView rvAddAppointmentMapList, @NonNull RecyclerView rvAddAppointmentPreviewStartTimeListView, @NonNull RecyclerView rvAddAppointmentStartPointList, @NonNull RecyclerView rvAddAppointmentTaskList, @NonNull TextView tvAddAppointmentPreviewExecuteTime, @NonNull TextView tvAddAppointmentPreviewMapName, @NonNull TextView tvAddAppointmentPreviewStartPointName, @NonNull TextView tvAddAppointmentPreviewTaskName, @NonNull TextView tvRobotAddAppointmentRobotNameTitle, @NonNull YJMapLayout ymlRobotAddAppointmentMapView) {
        // rootView arrives already cast to NestedScrollView by bind, so no type check is needed
        // here.
        this.rootView = rootView;
        // Each remaining assignment copies one found view into its final field. Because the fields
        // are final, a binding can never be pointed at other views later; a fresh view tree needs
        // a new inflate or bind call and a new instance.
        this.btnAddAppointmentNext = btnAddAppointmentNext;
        this.btnAddAppointmentPrevious = btnAddAppointmentPrevious;
        this.clAddAppointmentMapTaskRoot = clAddAppointmentMapTaskRoot;
        this.clAddAppointmentPeriodRoot = clAddAppointmentPeriodRoot;
        this.edtAddAppointmentPreviewAppointmentExecuteCount = edtAddAppointmentPreviewAppointmentExecuteCount;
        this.edtAddAppointmentPreviewAppointmentName = edtAddAppointmentPreviewAppointmentName;
        this.innerAddAppointmentPreviewMapInfoBarrier = innerAddAppointmentPreviewMapInfoBarrier;
        this.innerClAddAppointmentBottomRoot = innerClAddAppointmentBottomRoot;
        this.innerTvAddAppointmentMapListTitle = innerTvAddAppointmentMapListTitle;
        this.innerTvAddAppointmentPreviewCleanSystem = innerTvAddAppointmentPreviewCleanSystem;
        this.innerTvAddAppointmentPreviewExecuteCount = innerTvAddAppointmentPreviewExecuteCount;
        this.innerTvAddAppointmentPreviewName = innerTvAddAppointmentPreviewName;
        this.innerTvAddAppointmentPreviewPeriod = innerTvAddAppointmentPreviewPeriod;
        this.innerTvAddAppointmentPreviewPushDust = innerTvAddAppointmentPreviewPushDust;
        this.innerTvAddAppointmentPreviewPushMode = innerTvAddAppointmentPreviewPushMode;
        this.innerTvAddAppointmentStartPointListTitle = innerTvAddAppointmentStartPointListTitle;
        this.innerTvAddAppointmentTaskListTitle = innerTvAddAppointmentTaskListTitle;
        this.nsvAddAppointmentPreviewInfoRoot = nsvAddAppointmentPreviewInfoRoot;
        this.pbAddAppointmentMapProgress = pbAddAppointmentMapProgress;
        this.pbAddAppointmentStartPointProgress = pbAddAppointmentStartPointProgress;
        this.pbAddAppointmentTaskProgress = pbAddAppointmentTaskProgress;
        this.rbAddAppointmentPreviewCleanSystemClose = rbAddAppointmentPreviewCleanSystemClose;
        this.rbAddAppointmentPreviewCleanSystemOpen = rbAddAppointmentPreviewCleanSystemOpen;
        this.rbAddAppointmentPreviewDustTypeDry = rbAddAppointmentPreviewDustTypeDry;
        this.rbAddAppointmentPreviewDustTypeWash = rbAddAppointmentPreviewDustTypeWash;
        this.rbAddAppointmentPreviewDustTypeWet = rbAddAppointmentPreviewDustTypeWet;
        this.rbAddAppointmentPreviewPeriodEveryday = rbAddAppointmentPreviewPeriodEveryday;
        this.rbAddAppointmentPreviewPeriodOnce = rbAddAppointmentPreviewPeriodOnce;
        this.rbAddAppointmentPreviewPushModeStandard = rbAddAppointmentPreviewPushModeStandard;
        this.rbAddAppointmentPreviewPushModeStrong = rbAddAppointmentPreviewPushModeStrong;
        this.rgAddAppointmentPreviewAppointmentCleanSystemRoot = rgAddAppointmentPreviewAppointmentCleanSystemRoot;
        this.rgAddAppointmentPreviewAppointmentPeriodRoot = rgAddAppointmentPreviewAppointmentPeriodRoot;
        this.rgAddAppointmentPreviewAppointmentPushDustRoot = rgAddAppointmentPreviewAppointmentPushDustRoot;
        this.rgAddAppointmentPreviewAppointmentPushModeRoot = rgAddAppointmentPreviewAppointmentPushModeRoot;
        this.rvAddAppointmentMapList = rvAddAppointmentMapList;
        this.rvAddAppointmentPreviewStartTimeListView = rvAddAppointmentPreviewStartTimeListView;
        this.rvAddAppointmentStartPointList = rvAddAppointmentStartPointList;
        this.rvAddAppointmentTaskList = rvAddAppointmentTaskList;
        this.tvAddAppointmentPreviewExecuteTime = tvAddAppointmentPreviewExecuteTime;
        this.tvAddAppointmentPreviewMapName = tvAddAppointmentPreviewMapName;
        this.tvAddAppointmentPreviewStartPointName = tvAddAppointmentPreviewStartPointName;
        this.tvAddAppointmentPreviewTaskName = tvAddAppointmentPreviewTaskName;
        this.tvRobotAddAppointmentRobotNameTitle = tvRobotAddAppointmentRobotNameTitle;
        this.ymlRobotAddAppointmentMapView = ymlRobotAddAppointmentMapView;
    }

    /**
     * Narrows ViewBinding.getRoot from View to NestedScrollView, so callers get the scroll view
     * without a cast. Every call returns the same object that was bound.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Looks up the ids in a fixed order, nesting each lookup inside the previous one's null check,
     * and builds the binding only at the innermost level. The view passed in must contain all
     * these ids beneath it and must itself be a NestedScrollView, because it is cast at the end.
     * Any failed lookup drops out of the nesting to the throw that follows it.
     */
    @NonNull
    public static RobotActivityAddAppointmentBinding bind(@NonNull View rootView) {
        // id always holds the most recent id tried, so when a lookup fails and control falls to
        // the end, it names the missing view. For example, if the next button is found but the
        // previous button is not, id still equals R.id.btn_add_appointment_previous when the
        // exception is built.
        int id;
        id = R.id.btn_add_appointment_next;
        // findChildViewById searches the children of rootView and their subtrees, not rootView
        // itself, and returns the first match. If an id appears more than once beneath the root,
        // the field gets whichever match comes first in child order. The result is cast to the
        // declared type at this assignment, so a view of the wrong class throws ClassCastException
        // here.
        Button btnAddAppointmentNext = ViewBindings.findChildViewById(rootView, id);
        // A null result skips everything nested below it, including all later lookups, so no
        // further views are searched once one is missing.
        if (btnAddAppointmentNext != null) {
            id = R.id.btn_add_appointment_previous;
            Button btnAddAppointmentPrevious = ViewBindings.findChildViewById(rootView, id);
            if (btnAddAppointmentPrevious != null) {
                id = R.id.cl_add_appointment_map_task_root;
                // Finding a container does not narrow the later searches to its contents. Every
                // lookup starts again from rootView, so the order of the lookups need not follow
                // the layout's nesting.
                ConstraintLayout clAddAppointmentMapTaskRoot = ViewBindings.findChildViewById(rootView, id);
                if (clAddAppointmentMapTaskRoot != null) {
                    id = R.id.cl_add_appointment_period_root;
                    ConstraintLayout clAddAppointmentPeriodRoot = ViewBindings.findChildViewById(rootView, id);
                    if (clAddAppointmentPeriodRoot != null) {
                        id = R.id.edt_add_appointment_preview_appointment_execute_count;
                        // The declared type is checked exactly. A plain TextView carrying this id
                        // would fail the cast to EditText, even though EditText itself extends
                        // TextView.
                        EditText edtAddAppointmentPreviewAppointmentExecuteCount = ViewBindings.findChildViewById(rootView, id);
                        if (edtAddAppointmentPreviewAppointmentExecuteCount != null) {
                            id = R.id.edt_add_appointment_preview_appointment_name;
                            EditText edtAddAppointmentPreviewAppointmentName = ViewBindings.findChildViewById(rootView, id);
                            if (edtAddAppointmentPreviewAppointmentName != null) {
                                id = R.id.inner_add_appointment_preview_map_info_barrier;
                                // A Barrier has no visible content, but the layout must still give
                                // it this id, or binding fails at this point.
                                Barrier innerAddAppointmentPreviewMapInfoBarrier = ViewBindings.findChildViewById(rootView, id);
                                if (innerAddAppointmentPreviewMapInfoBarrier != null) {
                                    id = R.id.inner_cl_add_appointment_bottom_root;
                                    ConstraintLayout innerClAddAppointmentBottomRoot = ViewBindings.findChildViewById(rootView, id);
                                    if (innerClAddAppointmentBottomRoot != null) {
                                        id = R.id.inner_tv_add_appointment_map_list_title;
                                        TextView innerTvAddAppointmentMapListTitle = ViewBindings.findChildViewById(rootView, id);
                                        if (innerTvAddAppointmentMapListTitle != null) {
                                            id = R.id.inner_tv_add_appointment_preview_clean_system;
                                            TextView innerTvAddAppointmentPreviewCleanSystem = ViewBindings.findChildViewById(rootView, id);
                                            if (innerTvAddAppointmentPreviewCleanSystem != null) {
                                                id = R.id.inner_tv_add_appointment_preview_execute_count;
                                                TextView innerTvAddAppointmentPreviewExecuteCount = ViewBindings.findChildViewById(rootView, id);
                                                if (innerTvAddAppointmentPreviewExecuteCount != null) {
                                                    id = R.id.inner_tv_add_appointment_preview_name;
                                                    TextView innerTvAddAppointmentPreviewName = ViewBindings.findChildViewById(rootView, id);
                                                    if (innerTvAddAppointmentPreviewName != null) {
                                                        id = R.id.inner_tv_add_appointment_preview_period;
                                                        TextView innerTvAddAppointmentPreviewPeriod = ViewBindings.findChildViewById(rootView, id);
                                                        if (innerTvAddAppointmentPreviewPeriod != null) {
                                                            id = R.id.inner_tv_add_appointment_preview_push_dust;
                                                            TextView innerTvAddAppointmentPreviewPushDust = ViewBindings.findChildViewById(rootView, id);
                                                            if (innerTvAddAppointmentPreviewPushDust != null) {
                                                                id = R.id.inner_tv_add_appointment_preview_push_mode;
                                                                TextView innerTvAddAppointmentPreviewPushMode = ViewBindings.findChildViewById(rootView, id);
                                                                if (innerTvAddAppointmentPreviewPushMode != null) {
                                                                    id = R.id.inner_tv_add_appointment_start_point_list_title;
                                                                    TextView innerTvAddAppointmentStartPointListTitle = ViewBindings.findChildViewById(rootView, id);
                                                                    if (innerTvAddAppointmentStartPointListTitle != null) {
                                                                        id = R.id.inner_tv_add_appointment_task_list_title;
                                                                        TextView innerTvAddAppointmentTaskListTitle = ViewBindings.findChildViewById(rootView, id);
                                                                        if (innerTvAddAppointmentTaskListTitle != null) {
                                                                            id = R.id.nsv_add_appointment_preview_info_root;
                                                                            // This lookup cannot return rootView itself, even
                                                                            // though both are NestedScrollView, because the
                                                                            // search begins at rootView's children.
                                                                            NestedScrollView nsvAddAppointmentPreviewInfoRoot = ViewBindings.findChildViewById(rootView, id);
                                                                            if (nsvAddAppointmentPreviewInfoRoot != null) {
                                                                                id = R.id.pb_add_appointment_map_progress;
                                                                                // Each lookup walks the tree again. Calling bind a
                                                                                // second time on the same root repeats every walk
                                                                                // and returns a new instance that refers to the same
                                                                                // views.
                                                                                ProgressBar pbAddAppointmentMapProgress = ViewBindings.findChildViewById(rootView, id);
                                                                                if (pbAddAppointmentMapProgress != null) {
                                                                                    id = R.id.pb_add_appointment_start_point_progress;
                                                                                    ProgressBar pbAddAppointmentStartPointProgress = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (pbAddAppointmentStartPointProgress != null) {
                                                                                        id = R.id.pb_add_appointment_task_progress;
                                                                                        ProgressBar pbAddAppointmentTaskProgress = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (pbAddAppointmentTaskProgress != null) {
                                                                                            // The lookup order follows the field order, grouped
                                                                                            // by widget kind, not the on-screen order. When
                                                                                            // several ids are missing, this order decides which
                                                                                            // one the exception reports.
                                                                                            id = R.id.rb_add_appointment_preview_clean_system_close;
                                                                                            RadioButton rbAddAppointmentPreviewCleanSystemClose = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (rbAddAppointmentPreviewCleanSystemClose != null) {
                                                                                                id = R.id.rb_add_appointment_preview_clean_system_open;
                                                                                                RadioButton rbAddAppointmentPreviewCleanSystemOpen = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (rbAddAppointmentPreviewCleanSystemOpen != null) {
                                                                                                    id = R.id.rb_add_appointment_preview_dust_type_dry;
                                                                                                    RadioButton rbAddAppointmentPreviewDustTypeDry = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (rbAddAppointmentPreviewDustTypeDry != null) {
                                                                                                        id = R.id.rb_add_appointment_preview_dust_type_wash;
                                                                                                        RadioButton rbAddAppointmentPreviewDustTypeWash = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (rbAddAppointmentPreviewDustTypeWash != null) {
                                                                                                            id = R.id.rb_add_appointment_preview_dust_type_wet;
                                                                                                            RadioButton rbAddAppointmentPreviewDustTypeWet = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (rbAddAppointmentPreviewDustTypeWet != null) {
                                                                                                                id = R.id.rb_add_appointment_preview_period_everyday;
                                                                                                                RadioButton rbAddAppointmentPreviewPeriodEveryday = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (rbAddAppointmentPreviewPeriodEveryday != null) {
                                                                                                                    id = R.id.rb_add_appointment_preview_period_once;
                                                                                                                    RadioButton rbAddAppointmentPreviewPeriodOnce = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (rbAddAppointmentPreviewPeriodOnce != null) {
                                                                                                                        id = R.id.rb_add_appointment_preview_push_mode_standard;
                                                                                                                        RadioButton rbAddAppointmentPreviewPushModeStandard = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (rbAddAppointmentPreviewPushModeStandard != null) {
                                                                                                                            id = R.id.rb_add_appointment_preview_push_mode_strong;
                                                                                                                            RadioButton rbAddAppointmentPreviewPushModeStrong = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (rbAddAppointmentPreviewPushModeStrong != null) {
                                                                                                                                id = R.id.rg_add_appointment_preview_appointment_clean_system_root;
                                                                                                                                // The groups are found after their buttons. Success
                                                                                                                                // here says nothing about whether those buttons are
                                                                                                                                // nested inside these groups; each id is only
                                                                                                                                // checked to exist somewhere beneath rootView.
                                                                                                                                RadioGroup rgAddAppointmentPreviewAppointmentCleanSystemRoot = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (rgAddAppointmentPreviewAppointmentCleanSystemRoot != null) {
                                                                                                                                    id = R.id.rg_add_appointment_preview_appointment_period_root;
                                                                                                                                    RadioGroup rgAddAppointmentPreviewAppointmentPeriodRoot = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (rgAddAppointmentPreviewAppointmentPeriodRoot != null) {
                                                                                                                                        id = R.id.rg_add_appointment_preview_appointment_push_dust_root;
                                                                                                                                        RadioGroup rgAddAppointmentPreviewAppointmentPushDustRoot = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (rgAddAppointmentPreviewAppointmentPushDustRoot != null) {
                                                                                                                                            id = R.id.rg_add_appointment_preview_appointment_push_mode_root;
                                                                                                                                            RadioGroup rgAddAppointmentPreviewAppointmentPushModeRoot = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (rgAddAppointmentPreviewAppointmentPushModeRoot != null) {
                                                                                                                                                id = R.id.rv_add_appointment_map_list;
                                                                                                                                                // Only the RecyclerView widgets are found here.
                                                                                                                                                // Their adapters and item views are not part of this
                                                                                                                                                // binding, so items inside the lists cannot be
                                                                                                                                                // reached through its fields.
                                                                                                                                                RecyclerView rvAddAppointmentMapList = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (rvAddAppointmentMapList != null) {
                                                                                                                                                    id = R.id.rv_add_appointment_preview_start_time_list_view;
                                                                                                                                                    RecyclerView rvAddAppointmentPreviewStartTimeListView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (rvAddAppointmentPreviewStartTimeListView != null) {
                                                                                                                                                        id = R.id.rv_add_appointment_start_point_list;
                                                                                                                                                        RecyclerView rvAddAppointmentStartPointList = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (rvAddAppointmentStartPointList != null) {
                                                                                                                                                            id = R.id.rv_add_appointment_task_list;
                                                                                                                                                            RecyclerView rvAddAppointmentTaskList = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (rvAddAppointmentTaskList != null) {
                                                                                                                                                                id = R.id.tv_add_appointment_preview_execute_time;
                                                                                                                                                                TextView tvAddAppointmentPreviewExecuteTime = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tvAddAppointmentPreviewExecuteTime != null) {
                                                                                                                                                                    id = R.id.tv_add_appointment_preview_map_name;
                                                                                                                                                                    TextView tvAddAppointmentPreviewMapName = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tvAddAppointmentPreviewMapName != null) {
                                                                                                                                                                        id = R.id.tv_add_appointment_preview_start_point_name;
                                                                                                                                                                        TextView tvAddAppointmentPreviewStartPointName = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tvAddAppointmentPreviewStartPointName != null) {
                                                                                                                                                                            id = R.id.tv_add_appointment_preview_task_name;
                                                                                                                                                                            TextView tvAddAppointmentPreviewTaskName = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tvAddAppointmentPreviewTaskName != null) {
                                                                                                                                                                                id = R.id.tv_robot_add_appointment_robot_name_title;
                                                                                                                                                                                TextView tvRobotAddAppointmentRobotNameTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (tvRobotAddAppointmentRobotNameTitle != null) {
                                                                                                                                                                                    id = R.id.yml_robot_add_appointment_map_view;
                                                                                                                                                                                    // The last lookup. The custom map view is found the
                                                                                                                                                                                    // same way as the others, so a layout without it
                                                                                                                                                                                    // fails bind even when every other view is present.
                                                                                                                                                                                    YJMapLayout ymlRobotAddAppointmentMapView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (ymlRobotAddAppointmentMapView != null) {
                                                                                                                                                                                        // Every lookup has succeeded, so all arguments are
                                                                                                                                                                                        // non-null. The cast of rootView happens only now,
                                                                                                                                                                                        // so a root of the wrong class is reported by a
                                                                                                                                                                                        // ClassCastException after the full search, not
                                                                                                                                                                                        // before it.
                                                                                                                                                                                        return new RobotActivityAddAppointmentBinding((NestedScrollView) rootView,
                                                                                                                                                                                                btnAddAppointmentNext, btnAddAppointmentPrevious, clAddAppointmentMapTaskRoot,
                                                                                                                                                                                                clAddAppointmentPeriodRoot, edtAddAppointmentPreviewAppointmentExecuteCount,
                                                                                                                                                                                                edtAddAppointmentPreviewAppointmentName, innerAddAppointmentPreviewMapInfoBarrier,
                                                                                                                                                                                                innerClAddAppointmentBottomRoot, innerTvAddAppointmentMapListTitle,
                                                                                                                                                                                                innerTvAddAppointmentPreviewCleanSystem, innerTvAddAppointmentPreviewExecuteCount,
                                                                                                                                                                                                innerTvAddAppointmentPreviewName, innerTvAddAppointmentPreviewPeriod,
                                                                                                                                                                                                innerTvAddAppointmentPreviewPushDust, innerTvAddAppointmentPreviewPushMode,
                                                                                                                                                                                                innerTvAddAppointmentStartPointListTitle, innerTvAddAppointmentTaskListTitle,
                                                                                                                                                                                                nsvAddAppointmentPreviewInfoRoot, pbAddAppointmentMapProgress,
                                                                                                                                                                                                pbAddAppointmentStartPointProgress, pbAddAppointmentTaskProgress,
                                                                                                                                                                                                rbAddAppointmentPreviewCleanSystemClose, rbAddAppointmentPreviewCleanSystemOpen,
                                                                                                                                                                                                rbAddAppointmentPreviewDustTypeDry, rbAddAppointmentPreviewDustTypeWash,
                                                                                                                                                                                                rbAddAppointmentPreviewDustTypeWet, rbAddAppointmentPreviewPeriodEveryday,
                                                                                                                                                                                                rbAddAppointmentPreviewPeriodOnce, rbAddAppointmentPreviewPushModeStandard,
                                                                                                                                                                                                rbAddAppointmentPreviewPushModeStrong, rgAddAppointmentPreviewAppointmentCleanSystemRoot,
                                                                                                                                                                                                rgAddAppointmentPreviewAppointmentPeriodRoot, rgAddAppointmentPreviewAppointmentPushDustRoot,
                                                                                                                                                                                                rgAddAppointmentPreviewAppointmentPushModeRoot, rvAddAppointmentMapList,
                                                                                                                                                                                                rvAddAppointmentPreviewStartTimeListView, rvAddAppointmentStartPointList,
                                                                                                                                                                                                rvAddAppointmentTaskList, tvAddAppointmentPreviewExecuteTime,
                                                                                                                                                                                                tvAddAppointmentPreviewMapName, tvAddAppointmentPreviewStartPointName,
                                                                                                                                                                                                tvAddAppointmentPreviewTaskName, tvRobotAddAppointmentRobotNameTitle,
                                                                                                                                                                                                ymlRobotAddAppointmentMapView);
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the integer id into a
        // name of the form package:type/entry, ending for example in
        // id/btn_add_appointment_previous, which is easier to trace than the raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers need no null check on the result. The
        // message is the fixed prefix joined by concat to the resource name found just above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and without attaching. The root then gets no layout params derived
     * from a parent, and the caller must place getRoot in a container or set it as content.
     */
    @NonNull
    public static RobotActivityAddAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null with false satisfies the full overload's rule that parent may be null only
        // when attachToParent is false.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates robot_activity_add_appointment and binds the result. If parent is given, it is
     * passed to the inflater so the root's layout params are built for that parent's type;
     * attaching is done as a separate step afterwards. parent must be non-null when attachToParent
     * is true, because addView is then called on it.
     */
    @NonNull
    public static RobotActivityAddAppointmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attaching. With true, LayoutInflater.inflate returns the parent
        // instead of the new root, and bind would then search from the parent and try to cast it
        // to NestedScrollView.
        View root = inflater.inflate(R.layout.robot_activity_add_appointment, parent, false);
        if (attachToParent) {
            // Adds the inflated root as the last child of parent, which has the same effect
            // attaching inside inflate would have had, while root still refers to the layout's own
            // view.
            parent.addView(root);
        }
        // Binding runs after any attaching. If an id is missing, the root has already been added
        // to parent when the exception is thrown, so a caller that catches it may find the unbound
        // view still in that container.
        return bind(root);
    }
}
