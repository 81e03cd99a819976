/*
 * Gives typed access to the 51 child views of R.layout.fragment_profile and to its
 * ConstraintLayout root. Either inflate overload builds the view tree from the layout and passes
 * its root to bind. bind looks up each child by id in a fixed order and stops with an exception at
 * the first one it cannot find. Only when every lookup succeeds does bind cast the root and pass
 * all the views to the private constructor, which stores them in final fields. The binding keeps
 * no other state, so it is only as current as the view tree it was built from.
 */
package com.melvebex.vlive.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.melvebex.vlive.android.R;

/**
 * A caller can get an instance only through bind or the inflate overloads, because the constructor
 * is private. Every public field is final and can be read without a null check, because bind
 * reaches the constructor only after each of its lookups has returned a view.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * This is the root of the tree. It is typed as ConstraintLayout because bind casts the view it
   * receives to that type, and it is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierDobAgeRange;

  @NonNull
  public final AppCompatButton buttonChangePassword;

  @NonNull
  public final AppCompatImageButton buttonClose;

  @NonNull
  public final AppCompatButton buttonCreateProfile;

  @NonNull
  public final AppCompatButton buttonCreateProfileUI;

  @NonNull
  public final CardView cardViewCreateProfile;

  @NonNull
  public final CardView cardViewDefaultProfile;

  @NonNull
  public final AppCompatEditText editDob;

  @NonNull
  public final AppCompatEditText editName;

  /**
   * The four PIN fields are declared and passed in alphabetical order of their names (First,
   * Fourth, Second, Third), not in numeric order. Their position in this class cannot be read as
   * digit order.
   */
  @NonNull
  public final AppCompatEditText editTextPinFirst;

  @NonNull
  public final AppCompatEditText editTextPinFourth;

  @NonNull
  public final AppCompatEditText editTextPinSecond;

  @NonNull
  public final AppCompatEditText editTextPinThird;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final AppCompatTextView emailchange;

  @NonNull
  public final Group groupAgeRange;

  @NonNull
  public final Group groupProfileList;

  @NonNull
  public final Guideline guidelineMedium;

  @NonNull
  public final Guideline guidelinePin;

  @NonNull
  public final AppCompatImageView imageDefaultProfile;

  @NonNull
  public final AppCompatImageButton imageProfileEdit;

  @NonNull
  public final AppCompatImageView imageUpload;

  @NonNull
  public final AppCompatImageView imageViewProfile;

  @NonNull
  public final TextInputLayout inputName;

  @NonNull
  public final AppCompatTextView inputemail;

  @NonNull
  public final AppCompatTextView inputnumber;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final LinearLayout mobilenumberLayout;

  @NonNull
  public final AppCompatTextView numberchange;

  /**
   * The five age-range buttons and the three gender buttons are held as fields of their own, apart
   * from the radioGroupAgeRange and radioGroupGender fields. bind requires each button and each
   * group to be present.
   */
  @NonNull
  public final AppCompatRadioButton radioButtonAbove45;

  @NonNull
  public final AppCompatRadioButton radioButtonBelow13;

  @NonNull
  public final AppCompatRadioButton radioButtonBetween13To17;

  @NonNull
  public final AppCompatRadioButton radioButtonBetween18To30;

  @NonNull
  public final AppCompatRadioButton radioButtonBetween31To45;

  @NonNull
  public final AppCompatRadioButton radioButtonFemale;

  @NonNull
  public final AppCompatRadioButton radioButtonMale;

  @NonNull
  public final AppCompatRadioButton radioButtonOther;

  @NonNull
  public final RadioGroup radioGroupAgeRange;

  @NonNull
  public final RadioGroup radioGroupGender;

  @NonNull
  public final RecyclerView recyclerViewProfile;

  @NonNull
  public final AppCompatTextView textDeleteAccount;

  @NonNull
  public final AppCompatTextView textGender;

  @NonNull
  public final AppCompatTextView textKidProfile;

  @NonNull
  public final AppCompatTextView textLabelAge;

  @NonNull
  public final AppCompatTextView textLabelSwitchProfile;

  @NonNull
  public final AppCompatTextView textPinLabel;

  @NonNull
  public final AppCompatTextView textSeparator;

  @NonNull
  public final AppCompatTextView textUserDod;

  @NonNull
  public final AppCompatTextView textUserEmail;

  @NonNull
  public final AppCompatTextView textUserGender;

  @NonNull
  public final AppCompatTextView textUserName;

  /**
   * Takes every view by position and stores it unchanged, with no lookup or check of its own; it
   * relies on bind to pass only non-null views. Many parameters share a type, such as
   * AppCompatTextView, so swapping two arguments in the call at the end of bind still compiles but
   * points a field at the wrong view.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierDobAgeRange, @NonNull AppCompatButton buttonChangePassword,
      @NonNull AppCompatImageButton buttonClose, @NonNull AppCompatButton buttonCreateProfile,
      @NonNull AppCompatButton buttonCreateProfileUI, @NonNull CardView cardViewCreateProfile,
      @NonNull CardView cardViewDefaultProfile, @NonNull AppCompatEditText editDob,
      @NonNull AppCompatEditText editName, @NonNull AppCompatEditText editTextPinFirst,
      @NonNull AppCompatEditText editTextPinFourth, @NonNull AppCompatEditText editTextPinSecond,
      @NonNull AppCompatEditText editTextPinThird, @NonNull LinearLayout emailLayout,
      @NonNull AppCompatTextView emailchange, @NonNull Group groupAgeRange,
      @NonNull Group groupProfileList, @NonNull Guideline guidelineMedium,
      @NonNull Guideline guidelinePin, @NonNull AppCompatImageView imageDefaultProfile,
      @NonNull AppCompatImageButton imageProfileEdit, @NonNull AppCompatImageView imageUpload,
      @NonNull AppCompatImageView imageViewProfile, @NonNull TextInputLayout inputName,
      @NonNull AppCompatTextView inputemail, @NonNull AppCompatTextView inputnumber,
      @NonNull AppCompatTextView labelTitle, @NonNull LinearLayout mobilenumberLayout,
      @NonNull AppCompatTextView numberchange, @NonNull AppCompatRadioButton radioButtonAbove45,
      @NonNull AppCompatRadioButton radioButtonBelow13,
      @NonNull AppCompatRadioButton radioButtonBetween13To17,
      @NonNull AppCompatRadioButton radioButtonBetween18To30,
      @NonNull AppCompatRadioButton radioButtonBetween31To45,
      @NonNull AppCompatRadioButton radioButtonFemale, @NonNull AppCompatRadioButton radioButtonMale,
      @NonNull AppCompatRadioButton radioButtonOther, @NonNull RadioGroup radioGroupAgeRange,
      @NonNull RadioGroup radioGroupGender, @NonNull RecyclerView recyclerViewProfile,
      @NonNull AppCompatTextView textDeleteAccount, @NonNull AppCompatTextView textGender,
      @NonNull AppCompatTextView textKidProfile, @NonNull AppCompatTextView textLabelAge,
      @NonNull AppCompatTextView textLabelSwitchProfile, @NonNull AppCompatTextView textPinLabel,
      @NonNull AppCompatTextView textSeparator, @NonNull AppCompatTextView textUserDod,
      @NonNull AppCompatTextView textUserEmail, @NonNull AppCompatTextView textUserGender,
      @NonNull AppCompatTextView textUserName) {
    // The assignments mirror the parameter list one to one. Adding a view takes five edits whose
    // positions must match: a field, a parameter, an assignment here, a lookup in bind, and an
    // argument in bind's constructor call.
    this.rootView = rootView;
    this.barrierDobAgeRange = barrierDobAgeRange;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonClose = buttonClose;
    this.buttonCreateProfile = buttonCreateProfile;
    this.buttonCreateProfileUI = buttonCreateProfileUI;
    this.cardViewCreateProfile = cardViewCreateProfile;
    this.cardViewDefaultProfile = cardViewDefaultProfile;
    this.editDob = editDob;
    this.editName = editName;
    this.editTextPinFirst = editTextPinFirst;
    this.editTextPinFourth = editTextPinFourth;
    this.editTextPinSecond = editTextPinSecond;
    this.editTextPinThird = editTextPinThird;
    this.emailLayout = emailLayout;
    this.emailchange = emailchange;
    this.groupAgeRange = groupAgeRange;
    this.groupProfileList = groupProfileList;
    this.guidelineMedium = guidelineMedium;
    this.guidelinePin = guidelinePin;
    this.imageDefaultProfile = imageDefaultProfile;
    this.imageProfileEdit = imageProfileEdit;
    this.imageUpload = imageUpload;
    this.imageViewProfile = imageViewProfile;
    this.inputName = inputName;
    this.inputemail = inputemail;
    this.inputnumber = inputnumber;
    this.labelTitle = labelTitle;
    this.mobilenumberLayout = mobilenumberLayout;
    this.numberchange = numberchange;
    this.radioButtonAbove45 = radioButtonAbove45;
    this.radioButtonBelow13 = radioButtonBelow13;
    this.radioButtonBetween13To17 = radioButtonBetween13To17;
    this.radioButtonBetween18To30 = radioButtonBetween18To30;
    this.radioButtonBetween31To45 = radioButtonBetween31To45;
    this.radioButtonFemale = radioButtonFemale;
    this.radioButtonMale = radioButtonMale;
    this.radioButtonOther = radioButtonOther;
    this.radioGroupAgeRange = radioGroupAgeRange;
    this.radioGroupGender = radioGroupGender;
    this.recyclerViewProfile = recyclerViewProfile;
    this.textDeleteAccount = textDeleteAccount;
    this.textGender = textGender;
    this.textKidProfile = textKidProfile;
    this.textLabelAge = textLabelAge;
    this.textLabelSwitchProfile = textLabelSwitchProfile;
    this.textPinLabel = textPinLabel;
    this.textSeparator = textSeparator;
    this.textUserDod = textUserDod;
    this.textUserEmail = textUserEmail;
    this.textUserGender = textUserGender;
    this.textUserName = textUserName;
  }

  /**
   * Satisfies ViewBinding by returning the same object that bind received as rootView, narrowed to
   * ConstraintLayout, rather than a new view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the root comes back detached. With
   * no parent, LayoutInflater has no parent type to build layout params from, so the layout_
   * attributes on the root element are not turned into LayoutParams here. The caller supplies
   * params when it attaches the root.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When attachToParent is true, addView is
   * called on parent directly, so a null parent throws NullPointerException before bind runs.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build layout params of the parent's type for the
    // root, but attachToRoot is always false. With false, inflate returns the layout's own root.
    // With true it would return the parent, and bind would then search from, and cast, the wrong
    // view.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching happens here, after inflation, so the view passed to bind is still the inflated
    // root whether or not it was added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent when attachToParent was true. The
    // view stays attached even though no binding is returned.
    return bind(root);
  }

  /**
   * Also accepts a view tree inflated elsewhere. rootView must be a ConstraintLayout, but only the
   * cast before the constructor call checks this. A missing child therefore throws
   * NullPointerException first, and a root of the wrong type throws ClassCastException only after
   * all lookups have succeeded.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by resource name.
    int id;
    // Each failed lookup breaks out of this labelled block. The break skips the return inside it
    // and falls through to the throw below. The block has no other exit that reaches that code, so
    // when control arrives there, id holds the first id that was not found.
    missingId: {
      id = R.id.barrierDobAgeRange;
      // findChildViewById returns null rather than throwing when no view below rootView has the
      // id. The target type comes from the assignment, so a view of another class under this id
      // fails here with ClassCastException instead of being reported as missing.
      Barrier barrierDobAgeRange = ViewBindings.findChildViewById(rootView, id);
      if (barrierDobAgeRange == null) {
        break missingId;
      }

      id = R.id.buttonChangePassword;
      AppCompatButton buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      AppCompatImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonCreateProfile;
      AppCompatButton buttonCreateProfile = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateProfile == null) {
        break missingId;
      }

      id = R.id.buttonCreateProfileUI;
      AppCompatButton buttonCreateProfileUI = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateProfileUI == null) {
        break missingId;
      }

      id = R.id.cardViewCreateProfile;
      CardView cardViewCreateProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCreateProfile == null) {
        break missingId;
      }

      id = R.id.cardViewDefaultProfile;
      CardView cardViewDefaultProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardViewDefaultProfile == null) {
        break missingId;
      }

      // Lookups run in this fixed order, and only the first failure is reported. For example, if
      // both editDob and textUserName were absent, bind stops at editDob because it is checked
      // earlier, and the message names only that id. The absence of textUserName would show up
      // only after editDob exists.
      id = R.id.editDob;
      AppCompatEditText editDob = ViewBindings.findChildViewById(rootView, id);
      if (editDob == null) {
        break missingId;
      }

      id = R.id.editName;
      AppCompatEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editTextPinFirst;
      AppCompatEditText editTextPinFirst = ViewBindings.findChildViewById(rootView, id);
      if (editTextPinFirst == null) {
        break missingId;
      }

      id = R.id.editTextPinFourth;
      AppCompatEditText editTextPinFourth = ViewBindings.findChildViewById(rootView, id);
      if (editTextPinFourth == null) {
        break missingId;
      }

      id = R.id.editTextPinSecond;
      AppCompatEditText editTextPinSecond = ViewBindings.findChildViewById(rootView, id);
      if (editTextPinSecond == null) {
        break missingId;
      }

      id = R.id.editTextPinThird;
      AppCompatEditText editTextPinThird = ViewBindings.findChildViewById(rootView, id);
      if (editTextPinThird == null) {
        break missingId;
      }

      // The lookup uses R.id.email_layout, with an underscore, while the field is named
      // emailLayout. Searching the layout by field name would therefore miss this view.
      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.emailchange;
      AppCompatTextView emailchange = ViewBindings.findChildViewById(rootView, id);
      if (emailchange == null) {
        break missingId;
      }

      // Group, Guideline and Barrier are ConstraintLayout helper views that still carry ids in the
      // tree. bind requires them just as it requires visible widgets, so removing one from the
      // layout makes bind throw.
      id = R.id.groupAgeRange;
      Group groupAgeRange = ViewBindings.findChildViewById(rootView, id);
      if (groupAgeRange == null) {
        break missingId;
      }

      id = R.id.groupProfileList;
      Group groupProfileList = ViewBindings.findChildViewById(rootView, id);
      if (groupProfileList == null) {
        break missingId;
      }

      id = R.id.guidelineMedium;
      Guideline guidelineMedium = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMedium == null) {
        break missingId;
      }

      id = R.id.guidelinePin;
      Guideline guidelinePin = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePin == null) {
        break missingId;
      }

      id = R.id.imageDefaultProfile;
      AppCompatImageView imageDefaultProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageDefaultProfile == null) {
        break missingId;
      }

      id = R.id.imageProfileEdit;
      AppCompatImageButton imageProfileEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageProfileEdit == null) {
        break missingId;
      }

      id = R.id.imageUpload;
      AppCompatImageView imageUpload = ViewBindings.findChildViewById(rootView, id);
      if (imageUpload == null) {
        break missingId;
      }

      id = R.id.imageViewProfile;
      AppCompatImageView imageViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProfile == null) {
        break missingId;
      }

      id = R.id.inputName;
      TextInputLayout inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputemail;
      AppCompatTextView inputemail = ViewBindings.findChildViewById(rootView, id);
      if (inputemail == null) {
        break missingId;
      }

      id = R.id.inputnumber;
      AppCompatTextView inputnumber = ViewBindings.findChildViewById(rootView, id);
      if (inputnumber == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      // Like email_layout above, the id R.id.mobilenumber_layout keeps its underscore, while the
      // field is named mobilenumberLayout.
      id = R.id.mobilenumber_layout;
      LinearLayout mobilenumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobilenumberLayout == null) {
        break missingId;
      }

      id = R.id.numberchange;
      AppCompatTextView numberchange = ViewBindings.findChildViewById(rootView, id);
      if (numberchange == null) {
        break missingId;
      }

      id = R.id.radioButtonAbove45;
      AppCompatRadioButton radioButtonAbove45 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAbove45 == null) {
        break missingId;
      }

      id = R.id.radioButtonBelow13;
      AppCompatRadioButton radioButtonBelow13 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBelow13 == null) {
        break missingId;
      }

      id = R.id.radioButtonBetween13To17;
      AppCompatRadioButton radioButtonBetween13To17 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBetween13To17 == null) {
        break missingId;
      }

      id = R.id.radioButtonBetween18To30;
      AppCompatRadioButton radioButtonBetween18To30 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBetween18To30 == null) {
        break missingId;
      }

      id = R.id.radioButtonBetween31To45;
      AppCompatRadioButton radioButtonBetween31To45 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBetween31To45 == null) {
        break missingId;
      }

      id = R.id.radioButtonFemale;
      AppCompatRadioButton radioButtonFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonFemale == null) {
        break missingId;
      }

      id = R.id.radioButtonMale;
      AppCompatRadioButton radioButtonMale = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonMale == null) {
        break missingId;
      }

      id = R.id.radioButtonOther;
      AppCompatRadioButton radioButtonOther = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonOther == null) {
        break missingId;
      }

      id = R.id.radioGroupAgeRange;
      RadioGroup radioGroupAgeRange = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupAgeRange == null) {
        break missingId;
      }

      id = R.id.radioGroupGender;
      RadioGroup radioGroupGender = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupGender == null) {
        break missingId;
      }

      // bind only finds this RecyclerView. It sets no adapter or layout manager here.
      id = R.id.recyclerViewProfile;
      RecyclerView recyclerViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProfile == null) {
        break missingId;
      }

      id = R.id.textDeleteAccount;
      AppCompatTextView textDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (textDeleteAccount == null) {
        break missingId;
      }

      id = R.id.textGender;
      AppCompatTextView textGender = ViewBindings.findChildViewById(rootView, id);
      if (textGender == null) {
        break missingId;
      }

      id = R.id.textKidProfile;
      AppCompatTextView textKidProfile = ViewBindings.findChildViewById(rootView, id);
      if (textKidProfile == null) {
        break missingId;
      }

      id = R.id.textLabelAge;
      AppCompatTextView textLabelAge = ViewBindings.findChildViewById(rootView, id);
      if (textLabelAge == null) {
        break missingId;
      }

      id = R.id.textLabelSwitchProfile;
      AppCompatTextView textLabelSwitchProfile = ViewBindings.findChildViewById(rootView, id);
      if (textLabelSwitchProfile == null) {
        break missingId;
      }

      id = R.id.textPinLabel;
      AppCompatTextView textPinLabel = ViewBindings.findChildViewById(rootView, id);
      if (textPinLabel == null) {
        break missingId;
      }

      id = R.id.textSeparator;
      AppCompatTextView textSeparator = ViewBindings.findChildViewById(rootView, id);
      if (textSeparator == null) {
        break missingId;
      }

      id = R.id.textUserDod;
      AppCompatTextView textUserDod = ViewBindings.findChildViewById(rootView, id);
      if (textUserDod == null) {
        break missingId;
      }

      id = R.id.textUserEmail;
      AppCompatTextView textUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (textUserEmail == null) {
        break missingId;
      }

      id = R.id.textUserGender;
      AppCompatTextView textUserGender = ViewBindings.findChildViewById(rootView, id);
      if (textUserGender == null) {
        break missingId;
      }

      id = R.id.textUserName;
      AppCompatTextView textUserName = ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      // Reached only when all 51 lookups have returned non-null. The cast of the root happens at
      // this point, and the arguments must follow the constructor's parameter order exactly, since
      // positions, not names, decide which field receives each view.
      return new FragmentProfileBinding((ConstraintLayout) rootView, barrierDobAgeRange,
          buttonChangePassword, buttonClose, buttonCreateProfile, buttonCreateProfileUI,
          cardViewCreateProfile, cardViewDefaultProfile, editDob, editName, editTextPinFirst,
          editTextPinFourth, editTextPinSecond, editTextPinThird, emailLayout, emailchange,
          groupAgeRange, groupProfileList, guidelineMedium, guidelinePin, imageDefaultProfile,
          imageProfileEdit, imageUpload, imageViewProfile, inputName, inputemail, inputnumber,
          labelTitle, mobilenumberLayout, numberchange, radioButtonAbove45, radioButtonBelow13,
          radioButtonBetween13To17, radioButtonBetween18To30, radioButtonBetween31To45,
          radioButtonFemale, radioButtonMale, radioButtonOther, radioGroupAgeRange,
          radioGroupGender, recyclerViewProfile, textDeleteAccount, textGender, textKidProfile,
          textLabelAge, textLabelSwitchProfile, textPinLabel, textSeparator, textUserDod,
          textUserEmail, textUserGender, textUserName);
    }
    // getResourceName turns the numeric id held in id back into its package:type/name form. The
    // message then names the view as it is written in the layout instead of as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets no partial binding. None of the views found earlier in this call are kept,
    // and the exception message is the only record of which lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
