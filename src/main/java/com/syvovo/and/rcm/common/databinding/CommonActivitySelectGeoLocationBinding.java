/*
 * Gives typed access to the search bar and result views of the common_activity_select_geo_location
 * layout. The search views are a button, a text input, a clear icon and their enclosing
 * LinearLayout; the results are a RecyclerView and a ViewPager2. inflate creates the layout and
 * delegates to bind. bind looks up the six children in a fixed order and builds the immutable
 * binding only when every one is found. The first absent ID is reported through a
 * NullPointerException carrying its resource name.
 */
package com.syvovo.and.rcm.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.syvovo.and.rcm.common.R;

public final class CommonActivitySelectGeoLocationBinding implements ViewBinding {
  /**
   * Layout root; bind casts the given view to ConstraintLayout, so the layout must start with one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText searchInput;

  /**
   * Found under common_iv_clear_input_search_keyword; the other fields likewise map to the
   * common_*_select_geo_* IDs looked up in bind.
   */
  @NonNull
  public final ImageView clearSearchButton;

  @NonNull
  public final LinearLayout searchRootLayout;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final ViewPager2 resultPager;

  /**
   * Private; bind calls it only after all six lookups have produced views.
   */
  private CommonActivitySelectGeoLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button searchButton, @NonNull EditText searchInput,
      @NonNull ImageView clearSearchButton, @NonNull LinearLayout searchRootLayout,
      @NonNull RecyclerView resultList, @NonNull ViewPager2 resultPager) {
    this.rootView = rootView;
    this.searchButton = searchButton;
    this.searchInput = searchInput;
    this.clearSearchButton = clearSearchButton;
    this.searchRootLayout = searchRootLayout;
    this.resultList = resultList;
    this.resultPager = resultPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivitySelectGeoLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivitySelectGeoLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent's LayoutParams but does not attach, so the returned view is the layout
    // root that bind expects. Attachment, if asked for, uses addView and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.common_activity_select_geo_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivitySelectGeoLocationBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared. For example, if the search input and
      // every later view are missing, only common_edt_select_geo_search is reported, because the
      // block is left at the first null.
      id = R.id.common_btn_select_geo_search;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.common_edt_select_geo_search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.common_iv_clear_input_search_keyword;
      ImageView clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.common_ll_select_geo_search_root;
      LinearLayout searchRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchRootLayout == null) {
        break missingId;
      }

      id = R.id.common_rv_select_geo_search_result_list;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.common_vp_select_geo_search_result_page;
      ViewPager2 resultPager = ViewBindings.findChildViewById(rootView, id);
      if (resultPager == null) {
        break missingId;
      }

      // Reached only once every lookup above returned a view.
      return new CommonActivitySelectGeoLocationBinding((ConstraintLayout) rootView, searchButton,
          searchInput, clearSearchButton, searchRootLayout, resultList, resultPager);
    }
    // id still holds the ID whose lookup returned null, because each step sets it before
    // searching; it is converted to a package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
