/*
 * Wraps the fragment_pay_select_company layout so its seven views can be reached through typed
 * final fields. inflate loads the layout, optionally adds it to a parent, and passes the root to
 * bind. bind walks the ids in a fixed order, stops at the first that cannot be found below the
 * root and throws with that id's resource name; otherwise it builds the instance from the root and
 * the seven views.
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

public final class FragmentPaySelectCompanyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnCallPrepayTaxi and btnCallTaxi are typed LinearLayout; bind assigns the lookup results to
   * that type, so the views with these ids must be LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final ConstraintLayout layoutCallTaxi;

  @NonNull
  public final ListView listCompanyCard;

  @NonNull
  public final TextView textCallTaxi;

  @NonNull
  public final TextView textPointNoneRecord;

  @NonNull
  public final TextView textTitle;

  private FragmentPaySelectCompanyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull ConstraintLayout layoutCallTaxi, @NonNull ListView listCompanyCard,
      @NonNull TextView textCallTaxi, @NonNull TextView textPointNoneRecord,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.layoutCallTaxi = layoutCallTaxi;
    this.listCompanyCard = listCompanyCard;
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
  public static FragmentPaySelectCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaySelectCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from that parent without adding it, so the view bind receives is always the layout's own top
    // view.
    View root = inflater.inflate(R.layout.fragment_pay_select_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaySelectCompanyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_call_prepay_taxi;
      // findChildViewById is generic over its result type, so a view of the wrong class under this
      // id fails with ClassCastException at this assignment rather than returning null.
      LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallPrepayTaxi == null) {
        break missingId;
      }

      id = R.id.btn_call_taxi;
      LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallTaxi == null) {
        break missingId;
      }

      id = R.id.layout_call_taxi;
      ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallTaxi == null) {
        break missingId;
      }

      id = R.id.list_company_card;
      ListView listCompanyCard = ViewBindings.findChildViewById(rootView, id);
      if (listCompanyCard == null) {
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

      // Arguments follow the lookup order above; the root cast requires a ConstraintLayout top
      // element.
      return new FragmentPaySelectCompanyBinding((ConstraintLayout) rootView, btnCallPrepayTaxi,
          btnCallTaxi, layoutCallTaxi, listCompanyCard, textCallTaxi, textPointNoneRecord,
          textTitle);
    }
    // Reached only through a break, with id set by the last lookup attempted, e.g.
    // text_point_none_record if the first five views exist and that one does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
