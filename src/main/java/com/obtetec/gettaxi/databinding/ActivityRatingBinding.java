/*
 * Binds the views of the activity_rating layout to typed fields so callers can reach them without
 * their own id lookups. Either inflate overload turns the layout resource into a view tree and
 * hands its root to bind. bind looks up twenty-one child views by id in a fixed order and passes
 * them, with the root cast to LinearLayout, to the private constructor. Because bind is the only
 * caller of that constructor, an instance exists only when every view was found, so no field is
 * ever null; if any lookup fails, bind throws instead of returning a partial binding.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComment;

  @NonNull
  public final MtaxiButton btnEmailSetting;

  @NonNull
  public final MtaxiButton btnGiveTipsCustom;

  @NonNull
  public final MtaxiButton btnRatingRecord;

  @NonNull
  public final CheckBox checkboxBlackDriver;

  @NonNull
  public final EditText editAdvice;

  @NonNull
  public final LinearLayout layoutAdvice;

  @NonNull
  public final LinearLayout layoutPaymethod;

  @NonNull
  public final LinearLayout layoutQuestionType;

  @NonNull
  public final LinearLayout layoutRecall;

  @NonNull
  public final LinearLayout layoutTip;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final ClickableRecyclerView recyclerQuestionType;

  @NonNull
  public final ClickableRecyclerView recyclerRecall;

  @NonNull
  public final ClickableRecyclerView recyclerViewTip;

  @NonNull
  public final TextView textRating;

  @NonNull
  public final TextView textTravel;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final PayMethodView viewPaymethod;

  /**
   * Private so that bind is its only caller; parameters arrive in field declaration order and are
   * stored unchanged, which keeps the not-null contract the fields declare. A new view in the
   * layout needs a field, a parameter here and a lookup in bind, all kept in step.
   */
  private ActivityRatingBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnComment, @NonNull MtaxiButton btnEmailSetting,
      @NonNull MtaxiButton btnGiveTipsCustom, @NonNull MtaxiButton btnRatingRecord,
      @NonNull CheckBox checkboxBlackDriver, @NonNull EditText editAdvice,
      @NonNull LinearLayout layoutAdvice, @NonNull LinearLayout layoutPaymethod,
      @NonNull LinearLayout layoutQuestionType, @NonNull LinearLayout layoutRecall,
      @NonNull LinearLayout layoutTip, @NonNull RatingBar ratingBar,
      @NonNull ClickableRecyclerView recyclerQuestionType,
      @NonNull ClickableRecyclerView recyclerRecall, @NonNull ClickableRecyclerView recyclerViewTip,
      @NonNull TextView textRating, @NonNull TextView textTravel, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull PayMethodView viewPaymethod) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComment = btnComment;
    this.btnEmailSetting = btnEmailSetting;
    this.btnGiveTipsCustom = btnGiveTipsCustom;
    this.btnRatingRecord = btnRatingRecord;
    this.checkboxBlackDriver = checkboxBlackDriver;
    this.editAdvice = editAdvice;
    this.layoutAdvice = layoutAdvice;
    this.layoutPaymethod = layoutPaymethod;
    this.layoutQuestionType = layoutQuestionType;
    this.layoutRecall = layoutRecall;
    this.layoutTip = layoutTip;
    this.ratingBar = ratingBar;
    this.recyclerQuestionType = recyclerQuestionType;
    this.recyclerRecall = recyclerRecall;
    this.recyclerViewTip = recyclerViewTip;
    this.textRating = textRating;
    this.textTravel = textTravel;
    this.title = title;
    this.titleBar = titleBar;
    this.viewPaymethod = viewPaymethod;
  }

  /**
   * Returns the same root instance on every call; it is the view whose subtree holds every bound
   * field, so it is what must be shown for those views to appear.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes take effect only once the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachToRoot
    // is false so inflate returns the layout root itself rather than the parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.activity_rating, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; with false it may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Example: on a tree that has btn_back but lacks btnComment, the first check passes, the second
   * finds null and breaks with id equal to R.id.btnComment, so the message names that id and no
   * later lookup runs. A view of the wrong type at an id fails its typed assignment with
   * ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static ActivityRatingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block is left only by a break; a full run returns from inside it, so the code
    // after the block runs only for a missing view.
    missingId: {
      // Lookups go in the same order as the fields, and that order decides which id is reported
      // when several views are missing at once.
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnComment;
      MtaxiButton btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_email_setting;
      MtaxiButton btnEmailSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailSetting == null) {
        break missingId;
      }

      id = R.id.btn_give_tips_custom;
      MtaxiButton btnGiveTipsCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnGiveTipsCustom == null) {
        break missingId;
      }

      id = R.id.btn_rating_record;
      MtaxiButton btnRatingRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRatingRecord == null) {
        break missingId;
      }

      id = R.id.checkbox_black_driver;
      CheckBox checkboxBlackDriver = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBlackDriver == null) {
        break missingId;
      }

      id = R.id.edit_advice;
      EditText editAdvice = ViewBindings.findChildViewById(rootView, id);
      if (editAdvice == null) {
        break missingId;
      }

      id = R.id.layout_advice;
      LinearLayout layoutAdvice = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdvice == null) {
        break missingId;
      }

      id = R.id.layout_paymethod;
      LinearLayout layoutPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymethod == null) {
        break missingId;
      }

      id = R.id.layout_question_type;
      LinearLayout layoutQuestionType = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionType == null) {
        break missingId;
      }

      id = R.id.layout_recall;
      LinearLayout layoutRecall = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecall == null) {
        break missingId;
      }

      id = R.id.layout_tip;
      LinearLayout layoutTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutTip == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.recycler_question_type;
      ClickableRecyclerView recyclerQuestionType = ViewBindings.findChildViewById(rootView, id);
      if (recyclerQuestionType == null) {
        break missingId;
      }

      id = R.id.recycler_recall;
      ClickableRecyclerView recyclerRecall = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecall == null) {
        break missingId;
      }

      id = R.id.recyclerView_tip;
      ClickableRecyclerView recyclerViewTip = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTip == null) {
        break missingId;
      }

      id = R.id.text_rating;
      TextView textRating = ViewBindings.findChildViewById(rootView, id);
      if (textRating == null) {
        break missingId;
      }

      id = R.id.text_travel;
      TextView textTravel = ViewBindings.findChildViewById(rootView, id);
      if (textTravel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_paymethod;
      PayMethodView viewPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymethod == null) {
        break missingId;
      }

      // The root's type is checked only here; a root that is not a LinearLayout throws
      // ClassCastException even though every lookup succeeded.
      return new ActivityRatingBinding((LinearLayout) rootView, btnBack, btnComment,
          btnEmailSetting, btnGiveTipsCustom, btnRatingRecord, checkboxBlackDriver, editAdvice,
          layoutAdvice, layoutPaymethod, layoutQuestionType, layoutRecall, layoutTip, ratingBar,
          recyclerQuestionType, recyclerRecall, recyclerViewTip, textRating, textTravel, title,
          titleBar, viewPaymethod);
    }
    // id still holds the last id tried, which is the missing one; getResourceName expands it into
    // its full name, in the form package:id/btnComment, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never receive a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
