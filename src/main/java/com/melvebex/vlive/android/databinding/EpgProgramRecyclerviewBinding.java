/*
 * Binds the epg_program_recyclerview layout to its one RecyclerView, programsRecyclerview, under a
 * LinearLayout root. inflate produces the view tree, and bind finds the RecyclerView by id and
 * throws if it is absent, so the field is never null in a returned binding.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class EpgProgramRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView programsRecyclerview;

  private EpgProgramRecyclerviewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView programsRecyclerview) {
    this.rootView = rootView;
    this.programsRecyclerview = programsRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgProgramRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgProgramRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag stays false so it returns the layout root rather than parent.
    // addView then attaches the root when attachToParent is true, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.epg_program_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgProgramRecyclerviewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.programsRecyclerview;
      RecyclerView programsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (programsRecyclerview == null) {
        break missingId;
      }

      // Reached only after the lookup succeeded; the root must be a LinearLayout for this cast.
      return new EpgProgramRecyclerviewBinding((LinearLayout) rootView, programsRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
