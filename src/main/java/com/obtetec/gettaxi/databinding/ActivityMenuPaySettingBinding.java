/*
 * Gives typed access to the views of the activity_menu_pay_setting layout under a LinearLayout
 * root: back and new-card MtaxiButtons, the layoutPaymethodCreditCard LinearLayout, three
 * ListViews (listCompanyCard, listPersonCard, listThirdPay), two TextViews and a title bar.
 * Callers obtain an instance from inflate, which creates the view tree, or from bind when the tree
 * already exists. Either way, bind must find all nine views before the constructor runs. The
 * references are final, so they stay tied to the same views for the binding's life.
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

public final class ActivityMenuPaySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnNewCard;

  @NonNull
  public final LinearLayout layoutPaymethodCreditCard;

  @NonNull
  public final ListView listCompanyCard;

  @NonNull
  public final ListView listPersonCard;

  @NonNull
  public final ListView listThirdPay;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityMenuPaySettingBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnNewCard, @NonNull LinearLayout layoutPaymethodCreditCard,
      @NonNull ListView listCompanyCard, @NonNull ListView listPersonCard,
      @NonNull ListView listThirdPay, @NonNull TextView textTitle, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNewCard = btnNewCard;
    this.layoutPaymethodCreditCard = layoutPaymethodCreditCard;
    this.listCompanyCard = listCompanyCard;
    this.listPersonCard = listPersonCard;
    this.listThirdPay = listThirdPay;
    this.textTitle = textTitle;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuPaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuPaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the returned view is the layout root, which is what bind
    // expects; a non-null parent is used only for layout params.
    View root = inflater.inflate(R.layout.activity_menu_pay_setting, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuPaySettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and id is overwritten before each one, so on a break it holds the
    // first absent view; if list_person_card and title are both missing, only list_person_card is
    // reported.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_new_card;
      MtaxiButton btnNewCard = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCard == null) {
        break missingId;
      }

      id = R.id.layout_paymethod_credit_card;
      LinearLayout layoutPaymethodCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymethodCreditCard == null) {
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

      id = R.id.list_third_pay;
      ListView listThirdPay = ViewBindings.findChildViewById(rootView, id);
      if (listThirdPay == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // title and text_title are separate IDs and both must be present; finding one does not
      // satisfy the other.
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

      // The cast requires the root view to be a LinearLayout; any other root class throws
      // ClassCastException after all nine lookups succeed.
      return new ActivityMenuPaySettingBinding((LinearLayout) rootView, btnBack, btnNewCard,
          layoutPaymethodCreditCard, listCompanyCard, listPersonCard, listThirdPay, textTitle, title,
          titleBar);
    }
    // The message carries the resource name of the failing ID rather than its number, and the
    // exception type is NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
