/*
 * Binds the fragment_about layout, rooted at a ScrollView, to eighteen typed fields: two barriers,
 * two guidelines, two buttons, five image buttons, one image view and six text views of various
 * kinds. inflate builds the tree and passes its root to bind. bind looks up every child by id in a
 * fixed order and throws at the first one it cannot find, so a returned binding has all fields
 * set. Callers show getRoot and reach children through the fields.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvebex.vlive.android.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Barrier barrierSocial;

  @NonNull
  public final Barrier barrierSocialTop;

  @NonNull
  public final AppCompatButton buttonRateUs;

  @NonNull
  public final AppCompatButton buttonShareApp;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatImageButton imageButtonFacebook;

  @NonNull
  public final AppCompatImageButton imageButtonInstagram;

  @NonNull
  public final AppCompatImageButton imageButtonPinterest;

  @NonNull
  public final AppCompatImageButton imageButtonTwitter;

  @NonNull
  public final AppCompatImageButton imageButtonYoutube;

  @NonNull
  public final AppCompatImageView imageVieLog;

  @NonNull
  public final AppCompatTextView textAbout;

  @NonNull
  public final AppCompatTextView textAgreeTermsAndPrivacy;

  @NonNull
  public final TextView textPoweredBy;

  @NonNull
  public final AppCompatCheckedTextView textVersion;

  @NonNull
  public final AppCompatCheckedTextView textWebsite;

  @NonNull
  public final AppCompatTextView txtConnect;

  private FragmentAboutBinding(@NonNull ScrollView rootView, @NonNull Barrier barrierSocial,
      @NonNull Barrier barrierSocialTop, @NonNull AppCompatButton buttonRateUs,
      @NonNull AppCompatButton buttonShareApp, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull AppCompatImageButton imageButtonFacebook,
      @NonNull AppCompatImageButton imageButtonInstagram,
      @NonNull AppCompatImageButton imageButtonPinterest,
      @NonNull AppCompatImageButton imageButtonTwitter,
      @NonNull AppCompatImageButton imageButtonYoutube, @NonNull AppCompatImageView imageVieLog,
      @NonNull AppCompatTextView textAbout, @NonNull AppCompatTextView textAgreeTermsAndPrivacy,
      @NonNull TextView textPoweredBy, @NonNull AppCompatCheckedTextView textVersion,
      @NonNull AppCompatCheckedTextView textWebsite, @NonNull AppCompatTextView txtConnect) {
    this.rootView = rootView;
    this.barrierSocial = barrierSocial;
    this.barrierSocialTop = barrierSocialTop;
    this.buttonRateUs = buttonRateUs;
    this.buttonShareApp = buttonShareApp;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageButtonFacebook = imageButtonFacebook;
    this.imageButtonInstagram = imageButtonInstagram;
    this.imageButtonPinterest = imageButtonPinterest;
    this.imageButtonTwitter = imageButtonTwitter;
    this.imageButtonYoutube = imageButtonYoutube;
    this.imageVieLog = imageVieLog;
    this.textAbout = textAbout;
    this.textAgreeTermsAndPrivacy = textAgreeTermsAndPrivacy;
    this.textPoweredBy = textPoweredBy;
    this.textVersion = textVersion;
    this.textWebsite = textWebsite;
    this.txtConnect = txtConnect;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root gets no container LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the ScrollView root; with true it would
    // return parent and the cast in bind would fail. If attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in `id`.
    int id;
    // The eighteen lookups run in field declaration order. The first null breaks out, so later ids
    // are never checked and only one missing id is ever reported.
    missingId: {
      id = R.id.barrierSocial;
      Barrier barrierSocial = ViewBindings.findChildViewById(rootView, id);
      if (barrierSocial == null) {
        break missingId;
      }

      id = R.id.barrierSocialTop;
      Barrier barrierSocialTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierSocialTop == null) {
        break missingId;
      }

      id = R.id.buttonRateUs;
      AppCompatButton buttonRateUs = ViewBindings.findChildViewById(rootView, id);
      if (buttonRateUs == null) {
        break missingId;
      }

      id = R.id.buttonShareApp;
      AppCompatButton buttonShareApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareApp == null) {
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

      // Each of the five image buttons is required. If one is absent from the layout, bind throws
      // with that button's id, for instance a name ending in id/imageButtonPinterest when the
      // first three are present.
      id = R.id.imageButtonFacebook;
      AppCompatImageButton imageButtonFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonFacebook == null) {
        break missingId;
      }

      id = R.id.imageButtonInstagram;
      AppCompatImageButton imageButtonInstagram = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonInstagram == null) {
        break missingId;
      }

      id = R.id.imageButtonPinterest;
      AppCompatImageButton imageButtonPinterest = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPinterest == null) {
        break missingId;
      }

      id = R.id.imageButtonTwitter;
      AppCompatImageButton imageButtonTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonTwitter == null) {
        break missingId;
      }

      id = R.id.imageButtonYoutube;
      AppCompatImageButton imageButtonYoutube = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonYoutube == null) {
        break missingId;
      }

      id = R.id.imageVieLog;
      AppCompatImageView imageVieLog = ViewBindings.findChildViewById(rootView, id);
      if (imageVieLog == null) {
        break missingId;
      }

      id = R.id.textAbout;
      AppCompatTextView textAbout = ViewBindings.findChildViewById(rootView, id);
      if (textAbout == null) {
        break missingId;
      }

      id = R.id.textAgreeTermsAndPrivacy;
      AppCompatTextView textAgreeTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textAgreeTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.textPoweredBy;
      TextView textPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (textPoweredBy == null) {
        break missingId;
      }

      // textVersion and textWebsite are assigned as AppCompatCheckedTextView; a view with that id
      // but of another type would fail at this assignment with ClassCastException.
      id = R.id.textVersion;
      AppCompatCheckedTextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.textWebsite;
      AppCompatCheckedTextView textWebsite = ViewBindings.findChildViewById(rootView, id);
      if (textWebsite == null) {
        break missingId;
      }

      id = R.id.txtConnect;
      AppCompatTextView txtConnect = ViewBindings.findChildViewById(rootView, id);
      if (txtConnect == null) {
        break missingId;
      }

      // The ScrollView cast holds only if the layout's root is a ScrollView. Arguments follow the
      // constructor's order, which matches field order, so swapping two of the same type would
      // bind the wrong views without any error.
      return new FragmentAboutBinding((ScrollView) rootView, barrierSocial, barrierSocialTop,
          buttonRateUs, buttonShareApp, guidelineEnd, guidelineStart, imageButtonFacebook,
          imageButtonInstagram, imageButtonPinterest, imageButtonTwitter, imageButtonYoutube,
          imageVieLog, textAbout, textAgreeTermsAndPrivacy, textPoweredBy, textVersion, textWebsite,
          txtConnect);
    }
    // id still holds the value set just before the failed lookup, and getResourceName renders it
    // as package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null makes the failure surface at bind time rather than
    // at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
