/*
 * Gives typed access to the views of the dialog_warning layout. Both inflate overloads turn the
 * layout into a view tree and pass its root to bind. bind looks up each required child by id and
 * stores it in a public final field. A binding is returned only when every listed child was found
 * and the root is a ConstraintLayout; otherwise bind throws.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class DialogWarningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnLayout;

  @NonNull
  public final AppCompatButton buttonNo;

  @NonNull
  public final AppCompatButton buttonNo1;

  @NonNull
  public final AppCompatButton buttonYes;

  @NonNull
  public final AppCompatButton buttonYes1;

  @NonNull
  public final AppCompatImageView imageButtonClose;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final View viewDivider1;

  private DialogWarningBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnLayout,
      @NonNull AppCompatButton buttonNo, @NonNull AppCompatButton buttonNo1,
      @NonNull AppCompatButton buttonYes, @NonNull AppCompatButton buttonYes1,
      @NonNull AppCompatImageView imageButtonClose, @NonNull AppCompatTextView textTitle,
      @NonNull View viewDivider1) {
    this.rootView = rootView;
    this.btnLayout = btnLayout;
    this.buttonNo = buttonNo;
    this.buttonNo1 = buttonNo1;
    this.buttonYes = buttonYes;
    this.buttonYes1 = buttonYes1;
    this.imageButtonClose = imageButtonClose;
    this.textTitle = textTitle;
    this.viewDivider1 = viewDivider1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams for parent while still
    // returning the layout's own root; with true it would return parent, and bind would search the
    // wrong view. When attachToParent is true, parent must be non-null because addView is called
    // on it.
    View root = inflater.inflate(R.layout.dialog_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in `id`.
    int id;
    // Lookups run in a fixed order and stop at the first null, so if both button_no and text_title
    // are missing, the exception names button_no only.
    missingId: {
      id = R.id.btnLayout;
      LinearLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.button_no;
      AppCompatButton buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonNo;
      AppCompatButton buttonNo1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo1 == null) {
        break missingId;
      }

      id = R.id.button_yes;
      AppCompatButton buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.buttonYes;
      AppCompatButton buttonYes1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes1 == null) {
        break missingId;
      }

      id = R.id.imageButtonClose;
      AppCompatImageView imageButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonClose == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider1 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogWarningBinding((ConstraintLayout) rootView, btnLayout, buttonNo, buttonNo1,
          buttonYes, buttonYes1, imageButtonClose, textTitle, viewDivider1);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
