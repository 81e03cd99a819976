/*
 * Binds the views of layout_download_related, a layout with a LinearLayout root holding image
 * views, a label, a progress bar and a FrameLayout, all found by snake-case ids. inflate inflates
 * that layout and hands its root to bind. bind looks up the eight children in order and builds the
 * binding only if all of them exist; otherwise it throws a NullPointerException naming the first
 * missing id. getRoot returns the root as a LinearLayout.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

/**
 * Every public field is a child found under the LinearLayout root. None of them is the root
 * itself.
 */
public final class LayoutDownloadRelatedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView download;

  @NonNull
  public final AppCompatImageView downloadComplete;

  @NonNull
  public final AppCompatTextView downloadLabel;

  @NonNull
  public final AppCompatImageView downloadPause;

  @NonNull
  public final FrameLayout downloadPauseResume;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final AppCompatImageView downloadQueue;

  @NonNull
  public final AppCompatImageView downloadStart;

  /**
   * Stores the eight views unchecked; the non-null guarantee comes from bind, its only caller.
   */
  private LayoutDownloadRelatedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView download, @NonNull AppCompatImageView downloadComplete,
      @NonNull AppCompatTextView downloadLabel, @NonNull AppCompatImageView downloadPause,
      @NonNull FrameLayout downloadPauseResume, @NonNull ProgressBar downloadProgress,
      @NonNull AppCompatImageView downloadQueue, @NonNull AppCompatImageView downloadStart) {
    this.rootView = rootView;
    this.download = download;
    this.downloadComplete = downloadComplete;
    this.downloadLabel = downloadLabel;
    this.downloadPause = downloadPause;
    this.downloadPauseResume = downloadPauseResume;
    this.downloadProgress = downloadProgress;
    this.downloadQueue = downloadQueue;
    this.downloadStart = downloadStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is detached and has no parent-derived layout params.
   */
  @NonNull
  public static LayoutDownloadRelatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params with attachToRoot false. addView attaches afterwards
   * when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static LayoutDownloadRelatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_download_related, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its id in id, so a break leaves id on the failing view. Example: with
   * download_complete found but download_label missing, id stays R.id.download_label and the
   * message ends with that resource name.
   */
  @NonNull
  public static LayoutDownloadRelatedBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.download;
      AppCompatImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_complete;
      AppCompatImageView downloadComplete = ViewBindings.findChildViewById(rootView, id);
      if (downloadComplete == null) {
        break missingId;
      }

      id = R.id.download_label;
      AppCompatTextView downloadLabel = ViewBindings.findChildViewById(rootView, id);
      if (downloadLabel == null) {
        break missingId;
      }

      id = R.id.download_pause;
      AppCompatImageView downloadPause = ViewBindings.findChildViewById(rootView, id);
      if (downloadPause == null) {
        break missingId;
      }

      id = R.id.download_pause_resume;
      FrameLayout downloadPauseResume = ViewBindings.findChildViewById(rootView, id);
      if (downloadPauseResume == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.download_queue;
      AppCompatImageView downloadQueue = ViewBindings.findChildViewById(rootView, id);
      if (downloadQueue == null) {
        break missingId;
      }

      id = R.id.download_start;
      AppCompatImageView downloadStart = ViewBindings.findChildViewById(rootView, id);
      if (downloadStart == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The root is cast here, so a non-LinearLayout
      // root throws ClassCastException after the lookups.
      return new LayoutDownloadRelatedBinding((LinearLayout) rootView, download, downloadComplete,
          downloadLabel, downloadPause, downloadPauseResume, downloadProgress, downloadQueue,
          downloadStart);
    }
    // Reached only through a break. The numeric id is turned into its package:type/entry name so
    // the message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
