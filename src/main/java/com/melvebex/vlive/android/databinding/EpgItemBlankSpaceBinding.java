/*
 * Wraps the epg_item_blank_space layout, which has no bound children: the binding holds only its
 * root, kept as a plain View with no type cast.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvebex.vlive.android.R;

public final class EpgItemBlankSpaceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private EpgItemBlankSpaceBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgItemBlankSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgItemBlankSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epg_item_blank_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgItemBlankSpaceBinding bind(@NonNull View rootView) {
    // This is the only check bind makes, since there are no child ids to look up; any non-null
    // View, of any type, is accepted as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EpgItemBlankSpaceBinding(rootView);
  }
}
