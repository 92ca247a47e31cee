/*
 * Binds the booking-reminder edit layout and exposes twelve child views as non-null fields on a
 * LinearLayout root: four MtaxiButtons, four EditTexts, a point LinearLayout, a title TextView, a
 * ConstraintLayout title bar and a plain View. Both inflate overloads feed bind, which resolves
 * the twelve ids one by one and either constructs the binding or throws, naming the first id it
 * lacks. The fields point at the inflated views themselves, so text typed into or set on the
 * EditTexts is the live layout's content.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentMenuBookingRemindEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnAddPoint;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnDelete;

  @NonNull
  public final EditText editDestination;

  @NonNull
  public final EditText editOrigin;

  @NonNull
  public final EditText editRemind;

  @NonNull
  public final EditText editTopic;

  @NonNull
  public final LinearLayout pointLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Looked up as a plain View, so any view class carrying R.id.view satisfies bind.
   */
  @NonNull
  public final View view;

  private FragmentMenuBookingRemindEditBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnAddPoint, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnComplete, @NonNull MtaxiButton btnDelete,
      @NonNull EditText editDestination, @NonNull EditText editOrigin,
      @NonNull EditText editRemind, @NonNull EditText editTopic,
      @NonNull LinearLayout pointLayout, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull View view) {
    this.rootView = rootView;
    this.btnAddPoint = btnAddPoint;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.btnDelete = btnDelete;
    this.editDestination = editDestination;
    this.editOrigin = editOrigin;
    this.editRemind = editRemind;
    this.editTopic = editTopic;
    this.pointLayout = pointLayout;
    this.title = title;
    this.titleBar = titleBar;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBookingRemindEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and is returned detached for
    // the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBookingRemindEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching happens through addView, and
    // only when the flag asks for it.
    View root = inflater.inflate(R.layout.fragment_menu_booking_remind_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBookingRemindEditBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in the order below, and the first null ends them. For example, if edit_origin is
    // absent, the four buttons and edit_destination are found, id is left at R.id.edit_origin, and
    // the remaining six lookups are skipped. The exception text then names edit_origin.
    missingId: {
      id = R.id.btn_add_point;
      MtaxiButton btnAddPoint = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPoint == null) {
        break missingId;
      }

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

      id = R.id.btn_delete;
      MtaxiButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.edit_destination;
      EditText editDestination = ViewBindings.findChildViewById(rootView, id);
      if (editDestination == null) {
        break missingId;
      }

      id = R.id.edit_origin;
      EditText editOrigin = ViewBindings.findChildViewById(rootView, id);
      if (editOrigin == null) {
        break missingId;
      }

      id = R.id.edit_remind;
      EditText editRemind = ViewBindings.findChildViewById(rootView, id);
      if (editRemind == null) {
        break missingId;
      }

      id = R.id.edit_topic;
      EditText editTopic = ViewBindings.findChildViewById(rootView, id);
      if (editTopic == null) {
        break missingId;
      }

      id = R.id.point_layout;
      LinearLayout pointLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // findChildViewById returns whatever view type is assigned, so a title_bar that is not a
      // ConstraintLayout fails at this assignment with ClassCastException rather than returning
      // null.
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws even after all twelve children
      // resolved.
      return new FragmentMenuBookingRemindEditBinding((LinearLayout) rootView, btnAddPoint, btnBack,
          btnComplete, btnDelete, editDestination, editOrigin, editRemind, editTopic, pointLayout,
          title, titleBar, view);
    }
    // getResourceName gives the full resource name (package, type and entry), which is what the
    // exception message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
