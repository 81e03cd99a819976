/*
 * Binds the device-list fragment layout. It holds a ConstraintLayout root with an add button, two
 * guidelines, a recycler view, a label and an embedded empty-state section that is wrapped in its
 * own binding object. Callers go through inflate or bind. bind resolves the six children in the
 * order they are declared, stops at the first id it cannot find, and reports that id by resource
 * name in a NullPointerException. No state is shared between calls: each successful bind returns a
 * new object.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class FragmentMyDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonAddNewDevice;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  /**
   * Held as a nested binding rather than a raw view, so callers reach the embedded section's own
   * children through its fields.
   */
  @NonNull
  public final LayoutNoDataAvailableViewBinding noDataView;

  @NonNull
  public final RecyclerView recyclerViewDevice;

  @NonNull
  public final AppCompatTextView textDeviceLabel;

  private FragmentMyDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonAddNewDevice, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull LayoutNoDataAvailableViewBinding noDataView,
      @NonNull RecyclerView recyclerViewDevice, @NonNull AppCompatTextView textDeviceLabel) {
    this.rootView = rootView;
    this.buttonAddNewDevice = buttonAddNewDevice;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.noDataView = noDataView;
    this.recyclerViewDevice = recyclerViewDevice;
    this.textDeviceLabel = textDeviceLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching happens in the next step, and only
    // when asked for.
    View root = inflater.inflate(R.layout.fragment_my_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonAddNewDevice;
      AppCompatButton buttonAddNewDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddNewDevice == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      // The view under this id is only checked for presence here. It is then wrapped by
      // LayoutNoDataAvailableViewBinding.bind before the next lookup, so a failure there happens
      // before the recycler view is looked up.
      id = R.id.no_data_view;
      View noDataView = ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }
      LayoutNoDataAvailableViewBinding binding_noDataView = LayoutNoDataAvailableViewBinding.bind(noDataView);

      id = R.id.recyclerViewDevice;
      RecyclerView recyclerViewDevice = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDevice == null) {
        break missingId;
      }

      id = R.id.textDeviceLabel;
      AppCompatTextView textDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceLabel == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast assumes the layout's root is a
      // ConstraintLayout.
      return new FragmentMyDeviceBinding((ConstraintLayout) rootView, buttonAddNewDevice,
          guidelineEnd, guidelineStart, binding_noDataView, recyclerViewDevice, textDeviceLabel);
    }
    // For example, if buttonAddNewDevice is present but guidelineEnd is not, id still equals
    // R.id.guidelineEnd here, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
