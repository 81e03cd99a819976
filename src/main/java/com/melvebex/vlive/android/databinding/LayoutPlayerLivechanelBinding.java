/*
 * Gives typed access to the layout_player_livechanel views: two RecyclerViews, two FrameLayouts,
 * two Guidelines and a close ImageView under a ConstraintLayout root. inflate inflates the layout
 * and passes the root to bind. bind finds the seven children by id before calling the private
 * constructor, and the first one missing causes a NullPointerException naming it. The root itself
 * is also published as baselayout.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class LayoutPlayerLivechanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up: bind assigns the root here, so baselayout and getRoot() are the same view.
   */
  @NonNull
  public final ConstraintLayout baselayout;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView channelCategoryGridViewItems;

  @NonNull
  public final RecyclerView channelGridView;

  @NonNull
  public final FrameLayout liveChannelCategoryItems;

  @NonNull
  public final FrameLayout liveChannelLayout;

  @NonNull
  public final Guideline liveChnnelguide;

  @NonNull
  public final Guideline liveChnnelguideItemEnd;

  /**
   * Stores the root, its alias and the seven children unchecked; bind is the only caller.
   */
  private LayoutPlayerLivechanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baselayout, @NonNull ImageView btnClose,
      @NonNull RecyclerView channelCategoryGridViewItems, @NonNull RecyclerView channelGridView,
      @NonNull FrameLayout liveChannelCategoryItems, @NonNull FrameLayout liveChannelLayout,
      @NonNull Guideline liveChnnelguide, @NonNull Guideline liveChnnelguideItemEnd) {
    this.rootView = rootView;
    this.baselayout = baselayout;
    this.btnClose = btnClose;
    this.channelCategoryGridViewItems = channelCategoryGridViewItems;
    this.channelGridView = channelGridView;
    this.liveChannelCategoryItems = liveChannelCategoryItems;
    this.liveChannelLayout = liveChannelLayout;
    this.liveChnnelguide = liveChnnelguide;
    this.liveChnnelguideItemEnd = liveChnnelguideItemEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerLivechanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent only for layout params, then attaches with addView when attachToParent is
   * true, so parent must then be non-null.
   */
  @NonNull
  public static LayoutPlayerLivechanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_livechanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so leaving the block keeps the id of the first view not found.
   * Example: if btn_close and both RecyclerViews are found but liveChannelCategoryItems is not,
   * the message ends with the resource name of R.id.liveChannelCategoryItems.
   */
  @NonNull
  public static LayoutPlayerLivechanelBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view that is not found.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of reporting a missing id.
      ConstraintLayout baselayout = (ConstraintLayout) rootView;

      // Uses the snake-case id btn_close; the other ids in this block are camel-case.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.channelCategoryGridViewItems;
      RecyclerView channelCategoryGridViewItems = ViewBindings.findChildViewById(rootView, id);
      if (channelCategoryGridViewItems == null) {
        break missingId;
      }

      id = R.id.channelGridView;
      RecyclerView channelGridView = ViewBindings.findChildViewById(rootView, id);
      if (channelGridView == null) {
        break missingId;
      }

      id = R.id.liveChannelCategoryItems;
      FrameLayout liveChannelCategoryItems = ViewBindings.findChildViewById(rootView, id);
      if (liveChannelCategoryItems == null) {
        break missingId;
      }

      id = R.id.liveChannelLayout;
      FrameLayout liveChannelLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveChannelLayout == null) {
        break missingId;
      }

      id = R.id.liveChnnelguide;
      Guideline liveChnnelguide = ViewBindings.findChildViewById(rootView, id);
      if (liveChnnelguide == null) {
        break missingId;
      }

      id = R.id.liveChnnelguideItemEnd;
      Guideline liveChnnelguideItemEnd = ViewBindings.findChildViewById(rootView, id);
      if (liveChnnelguideItemEnd == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed.
      return new LayoutPlayerLivechanelBinding((ConstraintLayout) rootView, baselayout, btnClose,
          channelCategoryGridViewItems, channelGridView, liveChannelCategoryItems, liveChannelLayout,
          liveChnnelguide, liveChnnelguideItemEnd);
    }
    // Only reached by a break. getResourceName makes the failing id readable in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
