/*
 * Binds the subscription-plans fragment layout under a ConstraintLayout root. The root holds an
 * app bar with a toolbar and title, a ViewPager2 with a TabLayout as its page indicator, left and
 * right arrow buttons, five action buttons, a no-data text, a terms text and a divider. inflate
 * always goes through bind, which resolves all fifteen children one after another in a fixed
 * order. It returns a new binding only if every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvebex.vlive.android.R;

public final class FragmentPlansBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it receives to this type, so a
   * root of any other class fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under the id arrow_left; the same underscore-to-camelCase pairing holds for the
   * other snake_case ids below.
   */
  @NonNull
  public final ImageButton arrowLeft;

  @NonNull
  public final ImageButton arrowRight;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonReActive;

  @NonNull
  public final Button buttonRenew;

  @NonNull
  public final Button buttonStartTrail;

  @NonNull
  public final Button buttonSubscribe;

  /**
   * A TabLayout used here as the pager's page indicator rather than as a tab bar with titled tabs.
   */
  @NonNull
  public final TabLayout pageIndicator;

  @NonNull
  public final AppBarLayout planAppBarLayout;

  @NonNull
  public final AppCompatTextView textNoDataFound;

  @NonNull
  public final AppCompatTextView textPurchaseAgreeTermsAndPrivacy;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so whatever view class the layout uses under view_divider passes the
   * lookup.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final ViewPager2 viewPagerPlan;

  private FragmentPlansBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton arrowLeft, @NonNull ImageButton arrowRight,
      @NonNull Button buttonCancel, @NonNull Button buttonReActive, @NonNull Button buttonRenew,
      @NonNull Button buttonStartTrail, @NonNull Button buttonSubscribe,
      @NonNull TabLayout pageIndicator, @NonNull AppBarLayout planAppBarLayout,
      @NonNull AppCompatTextView textNoDataFound,
      @NonNull AppCompatTextView textPurchaseAgreeTermsAndPrivacy,
      @NonNull AppCompatTextView titleTextView, @NonNull Toolbar toolbar, @NonNull View viewDivider,
      @NonNull ViewPager2 viewPagerPlan) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.buttonCancel = buttonCancel;
    this.buttonReActive = buttonReActive;
    this.buttonRenew = buttonRenew;
    this.buttonStartTrail = buttonStartTrail;
    this.buttonSubscribe = buttonSubscribe;
    this.pageIndicator = pageIndicator;
    this.planAppBarLayout = planAppBarLayout;
    this.textNoDataFound = textNoDataFound;
    this.textPurchaseAgreeTermsAndPrivacy = textPurchaseAgreeTermsAndPrivacy;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.viewDivider = viewDivider;
    this.viewPagerPlan = viewPagerPlan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlansBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without a container's layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply only layout parameters. The explicit
    // addView below does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlansBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step writes id before its lookup, so after any break the variable names exactly the
      // view that was not found.
      id = R.id.arrow_left;
      ImageButton arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrow_right;
      ImageButton arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonReActive;
      Button buttonReActive = ViewBindings.findChildViewById(rootView, id);
      if (buttonReActive == null) {
        break missingId;
      }

      id = R.id.buttonRenew;
      Button buttonRenew = ViewBindings.findChildViewById(rootView, id);
      if (buttonRenew == null) {
        break missingId;
      }

      id = R.id.buttonStartTrail;
      Button buttonStartTrail = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartTrail == null) {
        break missingId;
      }

      id = R.id.buttonSubscribe;
      Button buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      // Mixed id styles are kept as written: page_indicator and the other snake_case ids map to
      // camelCase locals, while ids such as buttonCancel match their fields directly.
      id = R.id.page_indicator;
      TabLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.planAppBarLayout;
      AppBarLayout planAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (planAppBarLayout == null) {
        break missingId;
      }

      id = R.id.text_no_data_found;
      AppCompatTextView textNoDataFound = ViewBindings.findChildViewById(rootView, id);
      if (textNoDataFound == null) {
        break missingId;
      }

      id = R.id.textPurchaseAgreeTermsAndPrivacy;
      AppCompatTextView textPurchaseAgreeTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPurchaseAgreeTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Last of the fifteen lookups; reaching the line after it means every required child was
      // found.
      id = R.id.view_pager_plan;
      ViewPager2 viewPagerPlan = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerPlan == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the field order above;
      // swapping two views of the same type would compile but bind them to the wrong fields.
      return new FragmentPlansBinding((ConstraintLayout) rootView, arrowLeft, arrowRight,
          buttonCancel, buttonReActive, buttonRenew, buttonStartTrail, buttonSubscribe,
          pageIndicator, planAppBarLayout, textNoDataFound, textPurchaseAgreeTermsAndPrivacy,
          titleTextView, toolbar, viewDivider, viewPagerPlan);
    }
    // The first missing id in lookup order wins. If both toolbar and view_divider are absent, the
    // break after the toolbar lookup leaves id as R.id.toolbar, so only toolbar is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
