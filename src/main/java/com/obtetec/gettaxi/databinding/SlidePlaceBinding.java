/*
 * Holds typed references to the views of the slide_place layout, whose root must be a
 * LinearLayout. An instance comes from inflate, which inflates the layout and hands the root to
 * bind, or from bind called directly on a tree that is already inflated. bind looks up each
 * required child by id and fails fast, naming the first one not found. All fields are final, so
 * they keep the views found at bind time. Callers use getRoot to put the tree on screen and the
 * public fields to reach its buttons, images, texts and the history list.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.util.ClickableRecyclerView;

public final class SlidePlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiConstraintLayoutButton btnCompany;

  @NonNull
  public final MtaxiButton btnCompanyChange;

  @NonNull
  public final MtaxiButton btnFavorite;

  @NonNull
  public final MtaxiConstraintLayoutButton btnHome;

  @NonNull
  public final MtaxiButton btnHomeChange;

  @NonNull
  public final ImageView imgCompany;

  @NonNull
  public final ImageView imgHome;

  @NonNull
  public final ClickableRecyclerView listHistory;

  @NonNull
  public final TextView textCompanyAddress;

  @NonNull
  public final TextView textCompanyTitle;

  @NonNull
  public final TextView textHomeAddress;

  @NonNull
  public final TextView textHomeTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null before calling this.
   */
  private SlidePlaceBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiConstraintLayoutButton btnCompany, @NonNull MtaxiButton btnCompanyChange,
      @NonNull MtaxiButton btnFavorite, @NonNull MtaxiConstraintLayoutButton btnHome,
      @NonNull MtaxiButton btnHomeChange, @NonNull ImageView imgCompany, @NonNull ImageView imgHome,
      @NonNull ClickableRecyclerView listHistory, @NonNull TextView textCompanyAddress,
      @NonNull TextView textCompanyTitle, @NonNull TextView textHomeAddress,
      @NonNull TextView textHomeTitle) {
    this.rootView = rootView;
    this.btnCompany = btnCompany;
    this.btnCompanyChange = btnCompanyChange;
    this.btnFavorite = btnFavorite;
    this.btnHome = btnHome;
    this.btnHomeChange = btnHomeChange;
    this.imgCompany = imgCompany;
    this.imgHome = imgHome;
    this.listHistory = listHistory;
    this.textCompanyAddress = textCompanyAddress;
    this.textCompanyTitle = textCompanyTitle;
    this.textHomeAddress = textHomeAddress;
    this.textHomeTitle = textHomeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlidePlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes get no LayoutParams from a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlidePlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches. The parent is still passed so the root's
    // layout attributes become LayoutParams of the parent's type. Attaching is done separately
    // below, so the root passed to bind is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.slide_place, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidePlaceBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so that after a break it still identifies the view
    // that was not found.
    int id;
    // Each lookup that misses breaks out of this labelled block, which skips the constructor and
    // falls through to the error below. The order of the lookups decides which id is reported when
    // several are absent.
    missingId: {
      id = R.id.btn_company;
      // The lookup searches the descendants of rootView. A view of another class carrying this id
      // does not yield null; it fails the cast at this assignment instead.
      MtaxiConstraintLayoutButton btnCompany = ViewBindings.findChildViewById(rootView, id);
      if (btnCompany == null) {
        break missingId;
      }

      id = R.id.btn_company_change;
      MtaxiButton btnCompanyChange = ViewBindings.findChildViewById(rootView, id);
      if (btnCompanyChange == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      MtaxiButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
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

      id = R.id.list_history;
      ClickableRecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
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

      // Reached only when all twelve lookups succeed. The cast requires the layout's root to be a
      // LinearLayout; any other root throws ClassCastException.
      return new SlidePlaceBinding((LinearLayout) rootView, btnCompany, btnCompanyChange,
          btnFavorite, btnHome, btnHomeChange, imgCompany, imgHome, listHistory, textCompanyAddress,
          textCompanyTitle, textHomeAddress, textHomeTitle);
    }
    // Reached only after a break. getResourceName turns the int id into its full
    // package:type/entry name, so a missing btn_home is reported by that name rather than by a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, in line with the @NonNull contract on
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
