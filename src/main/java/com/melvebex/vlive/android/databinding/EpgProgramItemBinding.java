/*
 * Binds the epg_program_item layout to two text views, programTimings and programTitle, under a
 * LinearLayout root. Both inflate overloads pass the inflated root to bind, which finds each child
 * by id and throws rather than return a partly filled binding.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class EpgProgramItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView programTimings;

  @NonNull
  public final TextView programTitle;

  private EpgProgramItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView programTimings, @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.programTimings = programTimings;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgProgramItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without a container's LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epg_program_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgProgramItemBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in `id`.
    int id;
    // programTimings is looked up first, so if both ids are missing the message names
    // programTimings.
    missingId: {
      id = R.id.programTimings;
      TextView programTimings = ViewBindings.findChildViewById(rootView, id);
      if (programTimings == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new EpgProgramItemBinding((LinearLayout) rootView, programTimings, programTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name, such as one ending in id/programTitle,
    // marks the layout as lacking that child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
