/*
 * Inflates the common_activity_feedback layout and keeps seven of its views under a
 * ConstraintLayout root: a commit button, title and content edit fields, the two cards around them
 * and two text views. Each inflate path ends in bind. bind resolves the seven ids in declaration
 * order and builds the holder only after every lookup succeeds. The first id not found is turned
 * into its resource name and thrown as a NullPointerException. All fields are final, so a holder
 * keeps pointing at the views it was built from.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;

public final class CommonActivityFeedbackBinding implements ViewBinding {
  /**
   * Private and exposed only as the ConstraintLayout returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCommonFeedbackCommit;

  @NonNull
  public final EditText edtCommonFeedbackContent;

  @NonNull
  public final EditText edtCommonFeedbackTitle;

  @NonNull
  public final CardView innerCvCommonFeedbackContentRoot;

  @NonNull
  public final CardView innerCvCommonFeedbackTitleRoot;

  @NonNull
  public final TextView innerTvCommonFeedbackTitle;

  @NonNull
  public final TextView tvCommonFeedbackContentCountStatistics;

  /**
   * Private; bind is the single caller and hands over seven views it has already null-checked.
   */
  private CommonActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCommonFeedbackCommit, @NonNull EditText edtCommonFeedbackContent,
      @NonNull EditText edtCommonFeedbackTitle,
      @NonNull CardView innerCvCommonFeedbackContentRoot,
      @NonNull CardView innerCvCommonFeedbackTitleRoot, @NonNull TextView innerTvCommonFeedbackTitle,
      @NonNull TextView tvCommonFeedbackContentCountStatistics) {
    this.rootView = rootView;
    this.btnCommonFeedbackCommit = btnCommonFeedbackCommit;
    this.edtCommonFeedbackContent = edtCommonFeedbackContent;
    this.edtCommonFeedbackTitle = edtCommonFeedbackTitle;
    this.innerCvCommonFeedbackContentRoot = innerCvCommonFeedbackContentRoot;
    this.innerCvCommonFeedbackTitleRoot = innerCvCommonFeedbackTitleRoot;
    this.innerTvCommonFeedbackTitle = innerTvCommonFeedbackTitle;
    this.tvCommonFeedbackContentCountStatistics = tvCommonFeedbackContentCountStatistics;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached, parentless inflate; the returned root is not in any view group
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent build the root's LayoutParams without
    // adding it. The addView below then attaches, and it throws NullPointerException when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.common_activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing-view failure is raised after the optional attach, so parent may already hold the
    // root when bind throws.
    return bind(root);
  }

  @NonNull
  public static CommonActivityFeedbackBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // Because each id is stored before its lookup, the reported view follows declaration order. If
    // the two cards and the count text are all absent, the break comes at
    // inner_cv_common_feedback_content_root, the first of them searched. The title card and count
    // text are never checked.
    missingId: {
      id = R.id.btn_common_feedback_commit;
      Button btnCommonFeedbackCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommonFeedbackCommit == null) {
        break missingId;
      }

      id = R.id.edt_common_feedback_content;
      EditText edtCommonFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (edtCommonFeedbackContent == null) {
        break missingId;
      }

      id = R.id.edt_common_feedback_title;
      EditText edtCommonFeedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (edtCommonFeedbackTitle == null) {
        break missingId;
      }

      id = R.id.inner_cv_common_feedback_content_root;
      CardView innerCvCommonFeedbackContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (innerCvCommonFeedbackContentRoot == null) {
        break missingId;
      }

      id = R.id.inner_cv_common_feedback_title_root;
      CardView innerCvCommonFeedbackTitleRoot = ViewBindings.findChildViewById(rootView, id);
      if (innerCvCommonFeedbackTitleRoot == null) {
        break missingId;
      }

      id = R.id.inner_tv_common_feedback_title;
      TextView innerTvCommonFeedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerTvCommonFeedbackTitle == null) {
        break missingId;
      }

      id = R.id.tv_common_feedback_content_count_statistics;
      TextView tvCommonFeedbackContentCountStatistics = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonFeedbackContentCountStatistics == null) {
        break missingId;
      }

      // Every lookup has returned non-null by this point; the cast to ConstraintLayout is the last
      // thing that can fail, with ClassCastException.
      return new CommonActivityFeedbackBinding((ConstraintLayout) rootView, btnCommonFeedbackCommit,
          edtCommonFeedbackContent, edtCommonFeedbackTitle, innerCvCommonFeedbackContentRoot,
          innerCvCommonFeedbackTitleRoot, innerTvCommonFeedbackTitle,
          tvCommonFeedbackContentCountStatistics);
    }
    // The resolved name, in package:id/entry form, is appended to the fixed prefix, so the message
    // reads, for example, Missing required view with ID: ...:id/btn_common_feedback_commit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
