/*
 * Binds layout_fire_work_container, whose LinearLayout root holds one required title text view.
 * bind finds the title by id, throwing a NullPointerException with its resource name when it is
 * absent, and exposes the root itself as viewFireWorkContainer.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class LayoutFireWorkContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView textFireWorkViewTitle;

  /**
   * Assigned the root view in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout viewFireWorkContainer;

  private LayoutFireWorkContainerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textFireWorkViewTitle,
      @NonNull LinearLayout viewFireWorkContainer) {
    this.rootView = rootView;
    this.textFireWorkViewTitle = textFireWorkViewTitle;
    this.viewFireWorkContainer = viewFireWorkContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFireWorkContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes layout params; addView attaches the root afterwards when attachToParent
   * is true, which requires a non-null parent.
   */
  @NonNull
  public static LayoutFireWorkContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fire_work_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single required child there is no labelled block: the one failure path throws at once,
   * naming the id directly.
   */
  @NonNull
  public static LayoutFireWorkContainerBinding bind(@NonNull View rootView) {
    AppCompatTextView textFireWorkViewTitle = ViewBindings.findChildViewById(rootView, R.id.text_fire_work_view_title);
    if (textFireWorkViewTitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.text_fire_work_view_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // No lookup is made here. The root is cast, so a root that is not a LinearLayout throws
    // ClassCastException.
    LinearLayout viewFireWorkContainer = (LinearLayout) rootView;

    return new LayoutFireWorkContainerBinding((LinearLayout) rootView, textFireWorkViewTitle,
        viewFireWorkContainer);
  }
}
