/*
 * Gives typed access to the ten child views of the fragment_pay_select_person layout under its
 * LinearLayout root: a button, three paymethod containers, five ListView instances and a TextView.
 * Both inflate overloads end in bind, which resolves each id below the root in the order the
 * fields are declared. If every lookup succeeds, bind passes the root and the ten views to the
 * private constructor in that same order; otherwise it throws, naming the first id that was not
 * found. Fields are final, so a binding refers to one inflated layout for its whole life.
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

public final class FragmentPaySelectPersonBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, so the layout's top element must be a
   * LinearLayout for the cast in bind to hold.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnNewCreditCard;

  @NonNull
  public final LinearLayout layoutPaymethodCash;

  @NonNull
  public final LinearLayout layoutPaymethodCreditCard;

  @NonNull
  public final ConstraintLayout layoutPaymethodOther;

  /**
   * The five ListView fields are told apart only by their ids: list_cash, list_credit_card,
   * list_google_play, list_other and list_third_pay.
   */
  @NonNull
  public final ListView listCash;

  @NonNull
  public final ListView listCreditCard;

  @NonNull
  public final ListView listGooglePlay;

  @NonNull
  public final ListView listOther;

  @NonNull
  public final ListView listThirdPay;

  @NonNull
  public final TextView textOther;

  private FragmentPaySelectPersonBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnNewCreditCard, @NonNull LinearLayout layoutPaymethodCash,
      @NonNull LinearLayout layoutPaymethodCreditCard,
      @NonNull ConstraintLayout layoutPaymethodOther, @NonNull ListView listCash,
      @NonNull ListView listCreditCard, @NonNull ListView listGooglePlay,
      @NonNull ListView listOther, @NonNull ListView listThirdPay, @NonNull TextView textOther) {
    this.rootView = rootView;
    this.btnNewCreditCard = btnNewCreditCard;
    this.layoutPaymethodCash = layoutPaymethodCash;
    this.layoutPaymethodCreditCard = layoutPaymethodCreditCard;
    this.layoutPaymethodOther = layoutPaymethodOther;
    this.listCash = listCash;
    this.listCreditCard = listCreditCard;
    this.listGooglePlay = listGooglePlay;
    this.listOther = listOther;
    this.listThirdPay = listThirdPay;
    this.textOther = textOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaySelectPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is returned unattached and its root layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaySelectPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pay_select_person, parent, false);
    // Adding the view here, not through the inflater, keeps the layout's root as the value handed
    // to bind; parent must be non-null on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaySelectPersonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ten lookups run in sequence; the first null result breaks out of this block, so later ids
    // are never searched once one fails.
    missingId: {
      id = R.id.btn_new_credit_card;
      MtaxiButton btnNewCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCreditCard == null) {
        break missingId;
      }

      id = R.id.layout_paymethod_cash;
      LinearLayout layoutPaymethodCash = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymethodCash == null) {
        break missingId;
      }

      id = R.id.layout_paymethod_credit_card;
      LinearLayout layoutPaymethodCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymethodCreditCard == null) {
        break missingId;
      }

      id = R.id.layout_paymethod_other;
      ConstraintLayout layoutPaymethodOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymethodOther == null) {
        break missingId;
      }

      id = R.id.list_cash;
      ListView listCash = ViewBindings.findChildViewById(rootView, id);
      if (listCash == null) {
        break missingId;
      }

      id = R.id.list_credit_card;
      ListView listCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (listCreditCard == null) {
        break missingId;
      }

      id = R.id.list_google_play;
      ListView listGooglePlay = ViewBindings.findChildViewById(rootView, id);
      if (listGooglePlay == null) {
        break missingId;
      }

      id = R.id.list_other;
      ListView listOther = ViewBindings.findChildViewById(rootView, id);
      if (listOther == null) {
        break missingId;
      }

      id = R.id.list_third_pay;
      ListView listThirdPay = ViewBindings.findChildViewById(rootView, id);
      if (listThirdPay == null) {
        break missingId;
      }

      id = R.id.text_other;
      TextView textOther = ViewBindings.findChildViewById(rootView, id);
      if (textOther == null) {
        break missingId;
      }

      // Arguments follow the lookup order; five of them are ListView, so the compiler cannot tell
      // them apart and only their positions keep them matched to the right fields.
      return new FragmentPaySelectPersonBinding((LinearLayout) rootView, btnNewCreditCard,
          layoutPaymethodCash, layoutPaymethodCreditCard, layoutPaymethodOther, listCash,
          listCreditCard, listGooglePlay, listOther, listThirdPay, textOther);
    }
    // If, say, list_google_play is the only absent view, six lookups succeed first and the message
    // names it in the form package:id/list_google_play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
