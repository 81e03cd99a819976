/*
 * Wraps the main fragment's view tree: a ConstraintLayout root holding a tab bar and a pager. Both
 * inflate overloads end in bind, which looks up each child by id and builds the object only when
 * both are found. Otherwise it throws with the resource name of the first child that is absent.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.melvebex.vlive.android.R;
import com.melvebex.vlive.android.ui.setting.updatecarddetails.CustomViewPager;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to this type, so a root of any other
   * class fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayoutMain;

  @NonNull
  public final CustomViewPager viewPagerMain;

  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tabLayoutMain, @NonNull CustomViewPager viewPagerMain) {
    this.rootView = rootView;
    this.tabLayoutMain = tabLayoutMain;
    this.viewPagerMain = viewPagerMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply only layout parameters. The view is
    // then added by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tabLayoutMain;
      TabLayout tabLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutMain == null) {
        break missingId;
      }

      // If the tab bar is found but this pager is not, id now holds R.id.viewPagerMain, and the
      // exception names that resource.
      id = R.id.viewPagerMain;
      CustomViewPager viewPagerMain = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMain == null) {
        break missingId;
      }

      return new FragmentMainBinding((ConstraintLayout) rootView, tabLayoutMain, viewPagerMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
