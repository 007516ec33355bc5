/*
 * Gives typed access to the four language RadioButtons and their RadioGroup in the
 * common_activity_set_language layout. Both inflate overloads inflate the layout and hand the root
 * to bind. bind looks up the buttons first and the group last. It returns an immutable binding
 * only when all five are found, and otherwise throws a NullPointerException naming the first
 * missing ID.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.common.R;

public final class CommonActivitySetLanguageBinding implements ViewBinding {
  /**
   * Layout root, cast to ConstraintLayout by bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton autoRadio;

  @NonNull
  public final RadioButton englishRadio;

  @NonNull
  public final RadioButton simplifiedChineseRadio;

  @NonNull
  public final RadioButton japaneseRadio;

  /**
   * Found under rg_setting_language_root. It is looked up last, after the four buttons, so a
   * missing group is reported only if every button was found.
   */
  @NonNull
  public final RadioGroup languageGroup;

  /**
   * Private; every instance comes from bind with all five views non-null.
   */
  private CommonActivitySetLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton autoRadio, @NonNull RadioButton englishRadio,
      @NonNull RadioButton simplifiedChineseRadio, @NonNull RadioButton japaneseRadio,
      @NonNull RadioGroup languageGroup) {
    this.rootView = rootView;
    this.autoRadio = autoRadio;
    this.englishRadio = englishRadio;
    this.simplifiedChineseRadio = simplifiedChineseRadio;
    this.japaneseRadio = japaneseRadio;
    this.languageGroup = languageGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivitySetLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivitySetLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates using parent for LayoutParams while returning the detached layout root to bind;
    // with attachToParent true, parent must be supplied for addView.
    View root = inflater.inflate(R.layout.common_activity_set_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivitySetLanguageBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Worked case: if rb_setting_language_english is the only missing view, id holds that ID
      // when the break fires and the message names it; the remaining three lookups are skipped.
      id = R.id.rb_setting_language_auto;
      RadioButton autoRadio = ViewBindings.findChildViewById(rootView, id);
      if (autoRadio == null) {
        break missingId;
      }

      id = R.id.rb_setting_language_english;
      RadioButton englishRadio = ViewBindings.findChildViewById(rootView, id);
      if (englishRadio == null) {
        break missingId;
      }

      id = R.id.rb_setting_language_simple_chinese;
      RadioButton simplifiedChineseRadio = ViewBindings.findChildViewById(rootView, id);
      if (simplifiedChineseRadio == null) {
        break missingId;
      }

      id = R.id.rb_setting_language_simple_japanese;
      RadioButton japaneseRadio = ViewBindings.findChildViewById(rootView, id);
      if (japaneseRadio == null) {
        break missingId;
      }

      id = R.id.rg_setting_language_root;
      RadioGroup languageGroup = ViewBindings.findChildViewById(rootView, id);
      if (languageGroup == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views.
      return new CommonActivitySetLanguageBinding((ConstraintLayout) rootView, autoRadio,
          englishRadio, simplifiedChineseRadio, japaneseRadio, languageGroup);
    }
    // Resolves the failed lookup's ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
