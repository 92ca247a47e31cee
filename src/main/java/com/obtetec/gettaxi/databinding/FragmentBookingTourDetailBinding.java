/*
 * Inflates fragment_booking_tour_detail, or wraps an already inflated root, and resolves its
 * fourteen required child views into final public fields. These include buttons, text views for
 * prices and tour details, two recycler views, a flexbox container and a title bar. Both inflate
 * overloads lead to bind, which searches for each view in a fixed order and builds the object
 * through the private constructor only when all fourteen are found; the first absent one aborts
 * with an exception. getRoot returns the ConstraintLayout root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.StrikeThroughSpanTextView;

public final class FragmentBookingTourDetailBinding implements ViewBinding {
  /**
   * Root of the hierarchy. bind casts the given view to ConstraintLayout, so a root of another
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnShare;

  @NonNull
  public final FlexboxLayout layoutDescNote;

  @NonNull
  public final ClickableRecyclerView recyclerDescContent;

  @NonNull
  public final ClickableRecyclerView recyclerTourImg;

  @NonNull
  public final TextView textImgTourDetail;

  /**
   * Typed as StrikeThroughSpanTextView rather than TextView. The generic result of
   * findChildViewById is cast on assignment in bind, so a plain TextView at this ID would throw
   * ClassCastException.
   */
  @NonNull
  public final StrikeThroughSpanTextView textOriginalPrice;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textPriceTitle;

  @NonNull
  public final TextView textTour;

  @NonNull
  public final TextView textTourGroup;

  @NonNull
  public final TextView textTourHour;

  /**
   * Found through a descendant lookup in bind, so it is a container nested inside the root rather
   * than the root itself.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private so that instances come only from bind, whose null checks make every stored view
   * non-null.
   */
  private FragmentBookingTourDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete,
      @NonNull MtaxiButton btnShare, @NonNull FlexboxLayout layoutDescNote,
      @NonNull ClickableRecyclerView recyclerDescContent,
      @NonNull ClickableRecyclerView recyclerTourImg, @NonNull TextView textImgTourDetail,
      @NonNull StrikeThroughSpanTextView textOriginalPrice, @NonNull TextView textPrice,
      @NonNull TextView textPriceTitle, @NonNull TextView textTour,
      @NonNull TextView textTourGroup, @NonNull TextView textTourHour,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.btnShare = btnShare;
    this.layoutDescNote = layoutDescNote;
    this.recyclerDescContent = recyclerDescContent;
    this.recyclerTourImg = recyclerTourImg;
    this.textImgTourDetail = textImgTourDetail;
    this.textOriginalPrice = textOriginalPrice;
    this.textPrice = textPrice;
    this.textPriceTitle = textPriceTitle;
    this.textTour = textTour;
    this.textTourGroup = textTourGroup;
    this.textTourHour = textTourHour;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingTourDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the root then has no container to
    // build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingTourDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the root pick up layout params from it while keeping the
    // returned view the layout root. Attaching is done by hand next and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_booking_tour_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingTourDetailBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run in field order, and each sets id first, so a null result leaves id
    // naming that view. For example, if text_price is absent, the message names text_price and the
    // remaining five lookups are skipped.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_share;
      MtaxiButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.layout_desc_note;
      FlexboxLayout layoutDescNote = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescNote == null) {
        break missingId;
      }

      id = R.id.recycler_desc_content;
      ClickableRecyclerView recyclerDescContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDescContent == null) {
        break missingId;
      }

      id = R.id.recycler_tour_img;
      ClickableRecyclerView recyclerTourImg = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTourImg == null) {
        break missingId;
      }

      id = R.id.text_img_tour_detail;
      TextView textImgTourDetail = ViewBindings.findChildViewById(rootView, id);
      if (textImgTourDetail == null) {
        break missingId;
      }

      id = R.id.text_original_price;
      StrikeThroughSpanTextView textOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (textOriginalPrice == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_price_title;
      TextView textPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPriceTitle == null) {
        break missingId;
      }

      id = R.id.text_tour;
      TextView textTour = ViewBindings.findChildViewById(rootView, id);
      if (textTour == null) {
        break missingId;
      }

      id = R.id.text_tour_group;
      TextView textTourGroup = ViewBindings.findChildViewById(rootView, id);
      if (textTourGroup == null) {
        break missingId;
      }

      id = R.id.text_tour_hour;
      TextView textTourHour = ViewBindings.findChildViewById(rootView, id);
      if (textTourHour == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded, so every constructor argument is
      // non-null.
      return new FragmentBookingTourDetailBinding((ConstraintLayout) rootView, btnBack, btnComplete,
          btnShare, layoutDescNote, recyclerDescContent, recyclerTourImg, textImgTourDetail,
          textOriginalPrice, textPrice, textPriceTitle, textTour, textTourGroup, textTourHour,
          titleBar);
    }
    // Converts the failing integer ID into its full resource name for the message. The
    // NullPointerException then propagates to whoever called inflate or bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
