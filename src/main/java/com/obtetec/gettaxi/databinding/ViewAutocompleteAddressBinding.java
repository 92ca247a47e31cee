/*
 * Binds the view_autocomplete_address layout to typed fields, so callers reach its buttons, lists,
 * address input and labels without doing their own lookups. Either inflate overload builds the
 * view tree and passes its root to bind. bind looks up all 25 child views by ID and calls the
 * private constructor only after every lookup succeeds, so each public field of a returned
 * instance is non-null. If any ID is absent, bind throws instead of returning a partial binding.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.util.ClickableRecyclerView;

/**
 * Holds the root LinearLayout plus one final reference per looked-up child. The constructor is
 * private, so instances come only from bind, directly or through inflate.
 */
public final class ViewAutocompleteAddressBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiConstraintLayoutButton btnCompany;

  @NonNull
  public final MtaxiButton btnCompanyChange;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnFavoriteList;

  @NonNull
  public final MtaxiConstraintLayoutButton btnHome;

  @NonNull
  public final MtaxiButton btnHomeChange;

  @NonNull
  public final MtaxiButton btnMap;

  @NonNull
  public final MtaxiButton btnRecentList;

  @NonNull
  public final ImageView imgCompany;

  @NonNull
  public final ImageView imgHome;

  @NonNull
  public final ClickableRecyclerView listAutocomplete;

  @NonNull
  public final ClickableRecyclerView listFavorite;

  @NonNull
  public final ClickableRecyclerView listHistory;

  /**
   * The only editable view here. Its declared type fixes the cast applied to the lookup result in
   * bind.
   */
  @NonNull
  public final EditText textAddress;

  @NonNull
  public final TextView textCompanyAddress;

  @NonNull
  public final TextView textCompanyTitle;

  @NonNull
  public final TextView textHomeAddress;

  @NonNull
  public final TextView textHomeTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final NestedScrollView viewFavorite;

  /**
   * This field and viewPickupSame are plain View, so bind checks only that they exist, not what
   * class they are.
   */
  @NonNull
  public final View viewList;

  @NonNull
  public final View viewPickupSame;

  /**
   * Performs no checks of its own and relies on bind having verified every argument as non-null.
   */
  private ViewAutocompleteAddressBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiConstraintLayoutButton btnCompany, @NonNull MtaxiButton btnCompanyChange,
      @NonNull MtaxiButton btnComplete, @NonNull MtaxiButton btnFavoriteList,
      @NonNull MtaxiConstraintLayoutButton btnHome, @NonNull MtaxiButton btnHomeChange,
      @NonNull MtaxiButton btnMap, @NonNull MtaxiButton btnRecentList,
      @NonNull ImageView imgCompany, @NonNull ImageView imgHome,
      @NonNull ClickableRecyclerView listAutocomplete,
      @NonNull ClickableRecyclerView listFavorite, @NonNull ClickableRecyclerView listHistory,
      @NonNull EditText textAddress, @NonNull TextView textCompanyAddress,
      @NonNull TextView textCompanyTitle, @NonNull TextView textHomeAddress,
      @NonNull TextView textHomeTitle, @NonNull TextView textTitle,
      @NonNull ConstraintLayout titleBar, @NonNull NestedScrollView viewFavorite,
      @NonNull View viewList, @NonNull View viewPickupSame) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnCompany = btnCompany;
    this.btnCompanyChange = btnCompanyChange;
    this.btnComplete = btnComplete;
    this.btnFavoriteList = btnFavoriteList;
    this.btnHome = btnHome;
    this.btnHomeChange = btnHomeChange;
    this.btnMap = btnMap;
    this.btnRecentList = btnRecentList;
    this.imgCompany = imgCompany;
    this.imgHome = imgHome;
    this.listAutocomplete = listAutocomplete;
    this.listFavorite = listFavorite;
    this.listHistory = listHistory;
    this.textAddress = textAddress;
    this.textCompanyAddress = textCompanyAddress;
    this.textCompanyTitle = textCompanyTitle;
    this.textHomeAddress = textHomeAddress;
    this.textHomeTitle = textHomeTitle;
    this.textTitle = textTitle;
    this.titleBar = titleBar;
    this.viewFavorite = viewFavorite;
    this.viewList = viewList;
    this.viewPickupSame = viewPickupSame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static ViewAutocompleteAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAutocompleteAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, which
    // is the view bind must receive. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.view_autocomplete_address, parent, false);
    // Attaching here, after inflation, keeps root as the value handed to bind. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the IDs in a fixed order and stops at the first one that cannot be found. For example,
   * if btn_close is absent, btnCancel is found but the block breaks at btnClose, and the exception
   * names btn_close even if later views are also missing.
   */
  @NonNull
  public static ViewAutocompleteAddressBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // Leaving this labeled block through a break skips the return and falls through to the throw.
    // Completing all lookups returns the binding instead.
    missingId: {
      id = R.id.btn_cancel;
      // The generic lookup is cast to the variable's type on assignment. A view found under this
      // ID but of another class therefore raises ClassCastException rather than producing null.
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_company;
      MtaxiConstraintLayoutButton btnCompany = ViewBindings.findChildViewById(rootView, id);
      if (btnCompany == null) {
        break missingId;
      }

      id = R.id.btn_company_change;
      MtaxiButton btnCompanyChange = ViewBindings.findChildViewById(rootView, id);
      if (btnCompanyChange == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_favorite_list;
      MtaxiButton btnFavoriteList = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoriteList == null) {
        break missingId;
      }

      id = R.id.btn_home;
      MtaxiConstraintLayoutButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_home_change;
      MtaxiButton btnHomeChange = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeChange == null) {
        break missingId;
      }

      id = R.id.btn_map;
      MtaxiButton btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btn_recent_list;
      MtaxiButton btnRecentList = ViewBindings.findChildViewById(rootView, id);
      if (btnRecentList == null) {
        break missingId;
      }

      id = R.id.img_company;
      ImageView imgCompany = ViewBindings.findChildViewById(rootView, id);
      if (imgCompany == null) {
        break missingId;
      }

      id = R.id.img_home;
      ImageView imgHome = ViewBindings.findChildViewById(rootView, id);
      if (imgHome == null) {
        break missingId;
      }

      id = R.id.list_autocomplete;
      ClickableRecyclerView listAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (listAutocomplete == null) {
        break missingId;
      }

      id = R.id.list_favorite;
      ClickableRecyclerView listFavorite = ViewBindings.findChildViewById(rootView, id);
      if (listFavorite == null) {
        break missingId;
      }

      id = R.id.list_history;
      ClickableRecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
        break missingId;
      }

      id = R.id.text_address;
      EditText textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_company_address;
      TextView textCompanyAddress = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyAddress == null) {
        break missingId;
      }

      id = R.id.text_company_title;
      TextView textCompanyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyTitle == null) {
        break missingId;
      }

      id = R.id.text_home_address;
      TextView textHomeAddress = ViewBindings.findChildViewById(rootView, id);
      if (textHomeAddress == null) {
        break missingId;
      }

      id = R.id.text_home_title;
      TextView textHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHomeTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_favorite;
      NestedScrollView viewFavorite = ViewBindings.findChildViewById(rootView, id);
      if (viewFavorite == null) {
        break missingId;
      }

      id = R.id.view_list;
      View viewList = ViewBindings.findChildViewById(rootView, id);
      if (viewList == null) {
        break missingId;
      }

      id = R.id.view_pickup_same;
      View viewPickupSame = ViewBindings.findChildViewById(rootView, id);
      if (viewPickupSame == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout. Any other root type fails
      // here with ClassCastException, even after every child was found.
      return new ViewAutocompleteAddressBinding((LinearLayout) rootView, btnCancel, btnClose,
          btnCompany, btnCompanyChange, btnComplete, btnFavoriteList, btnHome, btnHomeChange,
          btnMap, btnRecentList, imgCompany, imgHome, listAutocomplete, listFavorite, listHistory,
          textAddress, textCompanyAddress, textCompanyTitle, textHomeAddress, textHomeTitle,
          textTitle, titleBar, viewFavorite, viewList, viewPickupSame);
    }
    // Converts the numeric ID into its package:type/entry name, such as one ending in
    // id/btn_close, so the message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
