/*
 * Holds typed references to the views of the fragment_pay_select_reimburse layout: a
 * ConstraintLayout root with two card lists, call-taxi buttons and text labels. A caller gets an
 * instance from inflate, which inflates the layout and passes the root to bind, or by calling bind
 * directly on a view already inflated from that layout. bind looks up each child by ID in a fixed
 * order and stores the results in final fields through the private constructor. If any view is
 * missing it throws a NullPointerException naming the first ID it could not find, so every public
 * field is non-null once an instance exists.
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

public final class FragmentPaySelectReimburseBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns it, and layoutReimburse holds the same
   * ConstraintLayout object.
   */
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * Same object as rootView: bind casts the root to fill this field instead of searching for a
   * child by ID.
   */
  @NonNull
  public final ConstraintLayout layoutReimburse;

  @NonNull
  public final ListView listCompanyCard;

  @NonNull
  public final ListView listPersonCard;

  @NonNull
  public final TextView textCallTaxi;

  @NonNull
  public final TextView textPointNoneRecord;

  @NonNull
  public final TextView textTitle;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private FragmentPaySelectReimburseBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull MtaxiButton btnNewCreditCard, @NonNull MtaxiButton btnUrl,
      @NonNull ConstraintLayout layoutCallTaxi, @NonNull LinearLayout layoutCard,
      @NonNull ConstraintLayout layoutReimburse, @NonNull ListView listCompanyCard,
      @NonNull ListView listPersonCard, @NonNull TextView textCallTaxi,
      @NonNull TextView textPointNoneRecord, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.btnNewCreditCard = btnNewCreditCard;
    this.btnUrl = btnUrl;
    this.layoutCallTaxi = layoutCallTaxi;
    this.layoutCard = layoutCard;
    this.layoutReimburse = layoutReimburse;
    this.listCompanyCard = listCompanyCard;
    this.listPersonCard = listPersonCard;
    this.textCallTaxi = textCallTaxi;
    this.textPointNoneRecord = textPointNoneRecord;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaySelectReimburseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters in the XML are not resolved against
    // any container; the caller must place getRoot into a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaySelectReimburseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root manually afterwards, so the
    // method returns the layout root rather than the parent. Passing parent still lets the
    // inflater build the root's layout parameters from it.
    View root = inflater.inflate(R.layout.fragment_pay_select_reimburse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaySelectReimburseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as an early exit. A failed lookup breaks out with id still holding the ID
    // just tried, and the code after the block turns it into the error message; only when every
    // lookup succeeds is the return inside the block reached.
    missingId: {
      // Lookup order decides which ID the error names. For example, if both btn_call_prepay_taxi
      // and btn_call_taxi are absent, the exception names btn_call_prepay_taxi.
      id = R.id.btn_call_prepay_taxi;
      LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallPrepayTaxi == null) {
        break missingId;
      }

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

      // No lookup and no null check here. The cast throws ClassCastException if the root is not a
      // ConstraintLayout, before the constructor call's own cast is reached.
      ConstraintLayout layoutReimburse = (ConstraintLayout) rootView;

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

      // The root is passed twice, once as rootView and once as layoutReimburse.
      return new FragmentPaySelectReimburseBinding((ConstraintLayout) rootView, btnCallPrepayTaxi,
          btnCallTaxi, btnNewCreditCard, btnUrl, layoutCallTaxi, layoutCard, layoutReimburse,
          listCompanyCard, listPersonCard, textCallTaxi, textPointNoneRecord, textTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
