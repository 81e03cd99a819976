/*
 * Holds typed references to the views of the item_trailer layout so callers can use them without
 * repeated lookups. The layout is either inflated through inflate, which always ends in bind, or
 * an already inflated root is passed straight to bind. bind finds 18 required children by id in a
 * fixed order and builds the binding only when every one is present; the first missing child ends
 * the search with a NullPointerException naming its id. The root must be a ConstraintLayout, and
 * it is both returned by getRoot and exposed as rootLayout.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.player.exo.ui.DownloadView;
import com.melvebex.vlive.android.R;
import com.melvebex.vlive.android.base.widget.ExpandableTextView;

/**
 * Instances come only from bind, through the private constructor, so every public field is
 * non-null once a binding exists.
 */
public final class ItemTrailerBinding implements ViewBinding {
  /**
   * Same object as rootLayout; kept private and handed out through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierDetails;

  @NonNull
  public final View bottomOverlay;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final DownloadView imageButtonDownload;

  @NonNull
  public final AppCompatImageButton imageButtonPlay;

  @NonNull
  public final AppCompatImageView imagePoster;

  @NonNull
  public final CardView imagePosterContainer;

  @NonNull
  public final AppCompatImageView imageTag;

  /**
   * Found by id among the views under the root, so it is a different view from rootView and
   * rootLayout.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not looked up by id: bind assigns the root view itself here, so rootLayout and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ExpandableTextView textDescription;

  @NonNull
  public final AppCompatTextView textDuration;

  /**
   * Bound from the snake-case id text_episode, while most other fields here match camel-case ids.
   */
  @NonNull
  public final AppCompatTextView textEpisode;

  @NonNull
  public final AppCompatTextView textMessage;

  @NonNull
  public final AppCompatTextView textNew;

  /**
   * Bound from the snake-case id text_season_name.
   */
  @NonNull
  public final AppCompatTextView textSeasonName;

  @NonNull
  public final View viewDivider;

  /**
   * Only stores views that bind has already found and checks nothing itself, so the non-null
   * guarantee of the fields depends on bind being the sole caller.
   */
  private ItemTrailerBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierDetails,
      @NonNull View bottomOverlay, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull DownloadView imageButtonDownload,
      @NonNull AppCompatImageButton imageButtonPlay, @NonNull AppCompatImageView imagePoster,
      @NonNull CardView imagePosterContainer, @NonNull AppCompatImageView imageTag,
      @NonNull ConstraintLayout layout, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rootLayout, @NonNull ExpandableTextView textDescription,
      @NonNull AppCompatTextView textDuration, @NonNull AppCompatTextView textEpisode,
      @NonNull AppCompatTextView textMessage, @NonNull AppCompatTextView textNew,
      @NonNull AppCompatTextView textSeasonName, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.barrierDetails = barrierDetails;
    this.bottomOverlay = bottomOverlay;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageButtonDownload = imageButtonDownload;
    this.imageButtonPlay = imageButtonPlay;
    this.imagePoster = imagePoster;
    this.imagePosterContainer = imagePosterContainer;
    this.imageTag = imageTag;
    this.layout = layout;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.textDescription = textDescription;
    this.textDuration = textDuration;
    this.textEpisode = textEpisode;
    this.textMessage = textMessage;
    this.textNew = textNew;
    this.textSeasonName = textSeasonName;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ItemTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so it can build layout params suited to that container,
   * and attachToRoot stays false. Attaching is done afterwards with addView, so a non-null parent
   * is required whenever attachToParent is true. Both paths hand the root to bind.
   */
  @NonNull
  public static ItemTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id always holds the id of the lookup in progress, so a failed lookup leaves it naming that
   * view when the block is left. Example: if barrierDetails and bottomOverlay are found but
   * guidelineEnd is not, id is R.id.guidelineEnd and the message ends with its name in
   * package:id/guidelineEnd form.
   */
  @NonNull
  public static ItemTrailerBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.barrierDetails;
      Barrier barrierDetails = ViewBindings.findChildViewById(rootView, id);
      if (barrierDetails == null) {
        break missingId;
      }

      id = R.id.bottomOverlay;
      View bottomOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlay == null) {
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

      id = R.id.imageButtonDownload;
      DownloadView imageButtonDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDownload == null) {
        break missingId;
      }

      id = R.id.imageButtonPlay;
      AppCompatImageButton imageButtonPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPlay == null) {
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

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This cast runs after the first eleven lookups and before the rest, so a root that is not a
      // ConstraintLayout throws ClassCastException here, even if later children are also missing.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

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

      id = R.id.text_episode;
      AppCompatTextView textEpisode = ViewBindings.findChildViewById(rootView, id);
      if (textEpisode == null) {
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

      id = R.id.text_season_name;
      AppCompatTextView textSeasonName = ViewBindings.findChildViewById(rootView, id);
      if (textSeasonName == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all 18 lookups returned a view. The root is cast again for the private
      // rootView field.
      return new ItemTrailerBinding((ConstraintLayout) rootView, barrierDetails, bottomOverlay,
          guidelineEnd, guidelineStart, imageButtonDownload, imageButtonPlay, imagePoster,
          imagePosterContainer, imageTag, layout, progressBar, rootLayout, textDescription,
          textDuration, textEpisode, textMessage, textNew, textSeasonName, viewDivider);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
