/*
 * Inflates the common_activity_about_us layout and keeps final references to six of its views: two
 * cards, a banner image and three text views, under a ConstraintLayout root. Both inflate
 * overloads end in bind. bind looks up each child by id in declaration order and builds the holder
 * only once all six are found; otherwise it throws, naming the first missing id. Every field is
 * set once in the private constructor, so a holder never changes after bind returns it.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;

public final class CommonActivityAboutUsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView innerCvAboutUsContractRoot;

  @NonNull
  public final CardView innerCvAboutUsIntroduceContentRoot;

  @NonNull
  public final ImageView ivAboutUsDefBanner;

  @NonNull
  public final TextView tvAboutUsCallPhone;

  @NonNull
  public final TextView tvAboutUsEmailAddress;

  @NonNull
  public final TextView tvAboutUsLocationAddress;

  /**
   * Private, so bind is the only caller; bind has already checked every argument for null before
   * it gets here.
   */
  private CommonActivityAboutUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView innerCvAboutUsContractRoot,
      @NonNull CardView innerCvAboutUsIntroduceContentRoot, @NonNull ImageView ivAboutUsDefBanner,
      @NonNull TextView tvAboutUsCallPhone, @NonNull TextView tvAboutUsEmailAddress,
      @NonNull TextView tvAboutUsLocationAddress) {
    this.rootView = rootView;
    this.innerCvAboutUsContractRoot = innerCvAboutUsContractRoot;
    this.innerCvAboutUsIntroduceContentRoot = innerCvAboutUsIntroduceContentRoot;
    this.ivAboutUsDefBanner = ivAboutUsDefBanner;
    this.tvAboutUsCallPhone = tvAboutUsCallPhone;
    this.tvAboutUsEmailAddress = tvAboutUsEmailAddress;
    this.tvAboutUsLocationAddress = tvAboutUsLocationAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes have no parent to be resolved against
    // and are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so the parent still produces
    // LayoutParams for the root. The code adds the view itself below. With attachToParent true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.common_activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityAboutUsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // id is reassigned just before each lookup. For example, with the email and location views
    // both absent, the earlier four lookups succeed and the break leaves
    // R.id.tv_about_us_email_address in id; the location view is never searched.
    missingId: {
      id = R.id.inner_cv_about_us_contract_root;
      CardView innerCvAboutUsContractRoot = ViewBindings.findChildViewById(rootView, id);
      if (innerCvAboutUsContractRoot == null) {
        break missingId;
      }

      id = R.id.inner_cv_about_us_introduce_content_root;
      CardView innerCvAboutUsIntroduceContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (innerCvAboutUsIntroduceContentRoot == null) {
        break missingId;
      }

      id = R.id.iv_about_us_def_banner;
      ImageView ivAboutUsDefBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutUsDefBanner == null) {
        break missingId;
      }

      id = R.id.tv_about_us_call_phone;
      TextView tvAboutUsCallPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUsCallPhone == null) {
        break missingId;
      }

      id = R.id.tv_about_us_email_address;
      TextView tvAboutUsEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUsEmailAddress == null) {
        break missingId;
      }

      id = R.id.tv_about_us_location_address;
      TextView tvAboutUsLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUsLocationAddress == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null. The cast is the last check, so a root
      // that is not a ConstraintLayout throws ClassCastException here rather than a missing-view
      // error.
      return new CommonActivityAboutUsBinding((ConstraintLayout) rootView,
          innerCvAboutUsContractRoot, innerCvAboutUsIntroduceContentRoot, ivAboutUsDefBanner,
          tvAboutUsCallPhone, tvAboutUsEmailAddress, tvAboutUsLocationAddress);
    }
    // getResourceName returns the full package:type/entry form, so the message ends in something
    // like id/tv_about_us_call_phone rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
