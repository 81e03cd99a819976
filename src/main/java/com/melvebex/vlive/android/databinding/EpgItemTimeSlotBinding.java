/*
 * Binds the epg_item_time_slot layout to a single text view field, timetextView, under a
 * LinearLayout root. inflate builds the view tree and hands its root to bind, which looks up the
 * text view by id and throws if it is absent.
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

public final class EpgItemTimeSlotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timetextView;

  private EpgItemTimeSlotBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timetextView) {
    this.rootView = rootView;
    this.timetextView = timetextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgItemTimeSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgItemTimeSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed here is false, so the inflated root, not parent, reaches bind;
    // attaching is done by addView when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.epg_item_time_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgItemTimeSlotBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.timetextView;
      TextView timetextView = ViewBindings.findChildViewById(rootView, id);
      if (timetextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new EpgItemTimeSlotBinding((LinearLayout) rootView, timetextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only one lookup exists, so this message can only name timetextView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
