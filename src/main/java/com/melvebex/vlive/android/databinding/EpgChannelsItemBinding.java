/*
 * Binds the epg_channels_item layout, whose root must be a LinearLayout, to two typed fields: an
 * image view and a text view. Both inflate overloads end in bind, which finds each child by id
 * under the root and throws if either is absent, so every returned binding has both fields set.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class EpgChannelsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView channelImage;

  @NonNull
  public final TextView channelTitle;

  private EpgChannelsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView channelImage,
      @NonNull TextView channelTitle) {
    this.rootView = rootView;
    this.channelImage = channelImage;
    this.channelTitle = channelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgChannelsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgChannelsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the layout's own root comes back for bind; attaching happens
    // afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.epg_channels_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgChannelsItemBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in `id`.
    int id;
    // channelImage is checked before channelTitle, so when both are missing the message names
    // channelImage.
    missingId: {
      id = R.id.channelImage;
      ImageView channelImage = ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.channelTitle;
      TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      return new EpgChannelsItemBinding((LinearLayout) rootView, channelImage, channelTitle);
    }
    // Resolves the id kept from the failed lookup to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
