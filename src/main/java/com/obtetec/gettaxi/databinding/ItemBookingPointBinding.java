/*
 * Gives typed, final references to the five required children of the item_booking_point layout: a
 * button, an EditText, a nested LinearLayout and two TextViews. Both inflate overloads funnel into
 * bind, which resolves each child under the root in a fixed order. It builds the binding only when
 * every lookup succeeds, and otherwise throws naming the first absent id. The fields are final and
 * set once, so a binding keeps pointing at the same views for its whole life.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ItemBookingPointBinding implements ViewBinding {
  /**
   * Outermost LinearLayout returned by getRoot; it is a different view from
   * midwayReceiverInfoLayout, which is a child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnMidwayAddInfo;

  @NonNull
  public final EditText editMidway;

  /**
   * A LinearLayout nested under the root, reached only through its id.
   */
  @NonNull
  public final LinearLayout midwayReceiverInfoLayout;

  @NonNull
  public final TextView textMidway;

  @NonNull
  public final TextView textMidwayInfo;

  private ItemBookingPointBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnMidwayAddInfo, @NonNull EditText editMidway,
      @NonNull LinearLayout midwayReceiverInfoLayout, @NonNull TextView textMidway,
      @NonNull TextView textMidwayInfo) {
    this.rootView = rootView;
    this.btnMidwayAddInfo = btnMidwayAddInfo;
    this.editMidway = editMidway;
    this.midwayReceiverInfoLayout = midwayReceiverInfoLayout;
    this.textMidway = textMidway;
    this.textMidwayInfo = textMidwayInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingPointBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the caller receives a detached root to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the parent still gives it
    // matching layout params, and the optional attach happens next.
    View root = inflater.inflate(R.layout.item_booking_point, parent, false);
    // A null parent with attachToParent true throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingPointBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // Order of lookups: btn_midway_add_info, edit_midway, midway_receiver_info_layout,
    // text_midway, text_midway_info. For example, if the edit field and text_midway_info are both
    // absent, the block exits at edit_midway, and the last three are never searched.
    missingId: {
      id = R.id.btn_midway_add_info;
      MtaxiButton btnMidwayAddInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMidwayAddInfo == null) {
        break missingId;
      }

      id = R.id.edit_midway;
      // The declared type must match the view under this id, since the generic lookup returns
      // whatever it finds.
      EditText editMidway = ViewBindings.findChildViewById(rootView, id);
      if (editMidway == null) {
        break missingId;
      }

      id = R.id.midway_receiver_info_layout;
      LinearLayout midwayReceiverInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (midwayReceiverInfoLayout == null) {
        break missingId;
      }

      id = R.id.text_midway;
      TextView textMidway = ViewBindings.findChildViewById(rootView, id);
      if (textMidway == null) {
        break missingId;
      }

      id = R.id.text_midway_info;
      TextView textMidwayInfo = ViewBindings.findChildViewById(rootView, id);
      if (textMidwayInfo == null) {
        break missingId;
      }

      // Reached only after all five lookups return views; a root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new ItemBookingPointBinding((LinearLayout) rootView, btnMidwayAddInfo, editMidway,
          midwayReceiverInfoLayout, textMidway, textMidwayInfo);
    }
    // Reached only through a break; getResourceName gives a readable name for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
