/*
 * Keeps typed references to the views of the item_trailer_grid layout, whose root must be a
 * ConstraintLayout. Callers either go through inflate, which always finishes in bind, or pass bind
 * a root they inflated themselves. bind finds nine required children by id and only then calls the
 * private constructor. The first child that cannot be found ends the search with a
 * NullPointerException carrying that child's resource name.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.player.exo.ui.DownloadView;
import com.melvebex.vlive.android.R;
import com.melvebex.vlive.android.base.widget.ExpandableTextView;

/**
 * The root has no public field and is reachable only through getRoot. Every public field is a
 * descendant found by bind.
 */
public final class ItemTrailerGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton buttonPlay;

  @NonNull
  public final DownloadView imageButtonDownload;

  @NonNull
  public final AppCompatImageView imagePoster;

  @NonNull
  public final CardView imagePosterContainer;

  @NonNull
  public final AppCompatImageView imageTag;

  @NonNull
  public final ExpandableTextView textDescription;

  @NonNull
  public final AppCompatTextView textDuration;

  @NonNull
  public final AppCompatTextView textMessage;

  @NonNull
  public final AppCompatTextView textNew;

  /**
   * Stores the nine children and the root unchecked; bind is the only caller and passes only views
   * it has found.
   */
  private ItemTrailerGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton buttonPlay, @NonNull DownloadView imageButtonDownload,
      @NonNull AppCompatImageView imagePoster, @NonNull CardView imagePosterContainer,
      @NonNull AppCompatImageView imageTag, @NonNull ExpandableTextView textDescription,
      @NonNull AppCompatTextView textDuration, @NonNull AppCompatTextView textMessage,
      @NonNull AppCompatTextView textNew) {
    this.rootView = rootView;
    this.buttonPlay = buttonPlay;
    this.imageButtonDownload = imageButtonDownload;
    this.imagePoster = imagePoster;
    this.imagePosterContainer = imagePosterContainer;
    this.imageTag = imageTag;
    this.textDescription = textDescription;
    this.textDuration = textDuration;
    this.textMessage = textMessage;
    this.textNew = textNew;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflated root has no container-specific layout params and is not
   * attached.
   */
  @NonNull
  public static ItemTrailerGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params while attachToRoot stays false. addView then attaches the
   * root only when asked, which needs a non-null parent in that case.
   */
  @NonNull
  public static ItemTrailerGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_trailer_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, and id tracks the current one. Example: if buttonPlay through
   * imageTag are found but textDescription is missing, the block is left with id equal to
   * R.id.textDescription and the message names that resource.
   */
  @NonNull
  public static ItemTrailerGridBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.buttonPlay;
      AppCompatImageButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.imageButtonDownload;
      DownloadView imageButtonDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDownload == null) {
        break missingId;
      }

      id = R.id.imagePoster;
      AppCompatImageView imagePoster = ViewBindings.findChildViewById(rootView, id);
      if (imagePoster == null) {
        break missingId;
      }

      id = R.id.imagePosterContainer;
      CardView imagePosterContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagePosterContainer == null) {
        break missingId;
      }

      id = R.id.imageTag;
      AppCompatImageView imageTag = ViewBindings.findChildViewById(rootView, id);
      if (imageTag == null) {
        break missingId;
      }

      id = R.id.textDescription;
      ExpandableTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textDuration;
      AppCompatTextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.textMessage;
      AppCompatTextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textNew;
      AppCompatTextView textNew = ViewBindings.findChildViewById(rootView, id);
      if (textNew == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast happens here, so a root of another
      // type passes every lookup and then throws ClassCastException.
      return new ItemTrailerGridBinding((ConstraintLayout) rootView, buttonPlay,
          imageButtonDownload, imagePoster, imagePosterContainer, imageTag, textDescription,
          textDuration, textMessage, textNew);
    }
    // Runs only after a break. getResourceName turns the id into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
