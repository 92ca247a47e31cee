/*
 * Binds sixteen child views of the activity_reimburse layout, rooted at a ConstraintLayout, to
 * typed fields. An inflate overload inflates the layout and passes the root to bind. bind looks up
 * each view by id in field order and either builds the binding from all of them or throws naming
 * the first id it could not find. Since the constructor is private and only bind calls it, every
 * field of an instance is non-null.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityReimburseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  /**
   * Typed as LinearLayout, not MtaxiButton; bind assigns the lookup at btn_call_prepay_taxi into a
   * LinearLayout variable, so a view of another type there fails with ClassCastException instead
   * of the missing-view message. btnCallTaxi follows the same rule.
   */
  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final MtaxiButton btnNewCreditCard;

  @NonNull
  public final MtaxiButton btnUrl;

  @NonNull
  public final ConstraintLayout layoutCallTaxi;

  @NonNull
  public final LinearLayout layoutCard;

  @NonNull
  public final LinearLayout layoutRecord;

  @NonNull
  public final ListView listCompanyCard;

  @NonNull
  public final ListView listPersonCard;

  @NonNull
  public final TextView textCallTaxi;

  @NonNull
  public final TextView textDesc;

  @NonNull
  public final TextView textPointNoneRecord;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private with bind as its only caller; arguments are stored in the same order as the fields are
   * declared, so a new view must be added in the same place in the field list, this signature and
   * bind.
   */
  private ActivityReimburseBinding(@NonNull ConstraintLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull MtaxiButton btnNewCreditCard, @NonNull MtaxiButton btnUrl,
      @NonNull ConstraintLayout layoutCallTaxi, @NonNull LinearLayout layoutCard,
      @NonNull LinearLayout layoutRecord, @NonNull ListView listCompanyCard,
      @NonNull ListView listPersonCard, @NonNull TextView textCallTaxi, @NonNull TextView textDesc,
      @NonNull TextView textPointNoneRecord, @NonNull TextView textTitle, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.btnNewCreditCard = btnNewCreditCard;
    this.btnUrl = btnUrl;
    this.layoutCallTaxi = layoutCallTaxi;
    this.layoutCard = layoutCard;
    this.layoutRecord = layoutRecord;
    this.listCompanyCard = listCompanyCard;
    this.listPersonCard = listPersonCard;
    this.textCallTaxi = textCallTaxi;
    this.textDesc = textDesc;
    this.textPointNoneRecord = textPointNoneRecord;
    this.textTitle = textTitle;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReimburseBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into layout params until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReimburseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent; the parent is
    // used only to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_reimburse, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind comes after the attach, so a failed lookup throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReimburseBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block ends only through a break from a failed lookup; when all views are found the
    // method returns from inside it.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_call_prepay_taxi;
      LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallPrepayTaxi == null) {
        break missingId;
      }

      // Example: a tree with btn_back and a LinearLayout at btn_call_prepay_taxi but nothing at
      // btn_call_taxi breaks here with id set to R.id.btn_call_taxi, and the thirteen later
      // lookups are skipped.
      id = R.id.btn_call_taxi;
      LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallTaxi == null) {
        break missingId;
      }

      id = R.id.btn_new_credit_card;
      MtaxiButton btnNewCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCreditCard == null) {
        break missingId;
      }

      id = R.id.btn_url;
      MtaxiButton btnUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnUrl == null) {
        break missingId;
      }

      id = R.id.layout_call_taxi;
      ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallTaxi == null) {
        break missingId;
      }

      id = R.id.layout_card;
      LinearLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layout_record;
      LinearLayout layoutRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecord == null) {
        break missingId;
      }

      id = R.id.list_company_card;
      ListView listCompanyCard = ViewBindings.findChildViewById(rootView, id);
      if (listCompanyCard == null) {
        break missingId;
      }

      id = R.id.list_person_card;
      ListView listPersonCard = ViewBindings.findChildViewById(rootView, id);
      if (listPersonCard == null) {
        break missingId;
      }

      id = R.id.text_call_taxi;
      TextView textCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (textCallTaxi == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      id = R.id.text_point_none_record;
      TextView textPointNoneRecord = ViewBindings.findChildViewById(rootView, id);
      if (textPointNoneRecord == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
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

      // The root's type is checked only at this cast; a root of another type throws
      // ClassCastException after all lookups passed.
      return new ActivityReimburseBinding((ConstraintLayout) rootView, btnBack, btnCallPrepayTaxi,
          btnCallTaxi, btnNewCreditCard, btnUrl, layoutCallTaxi, layoutCard, layoutRecord,
          listCompanyCard, listPersonCard, textCallTaxi, textDesc, textPointNoneRecord, textTitle,
          title, titleBar);
    }
    // id is the last id tried, which is the missing one; getResourceName turns it into the full
    // resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller ever holds a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
