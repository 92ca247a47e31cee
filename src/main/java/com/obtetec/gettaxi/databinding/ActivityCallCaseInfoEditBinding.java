/*
 * Wraps the activity_call_case_info_edit layout in an immutable set of typed references. The
 * layout is a ConstraintLayout holding a title bar, two MtaxiButtons, a NestedScrollView and six
 * EditText fields. Either inflate overload builds the tree and passes it to bind, which resolves
 * every child by id in a fixed order before calling the private constructor, so a returned binding
 * never holds a null view. If several lookups fail, bind reports only the first absent id in that
 * order.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityCallCaseInfoEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final EditText editAddress;

  @NonNull
  public final EditText editCompany;

  @NonNull
  public final EditText editContact;

  @NonNull
  public final EditText editExt;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final EditText editTel;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Only bind calls this constructor, after checking that each argument is non-null. The fields
   * are final and set once here, so they stay tied to the views found at bind time.
   */
  private ActivityCallCaseInfoEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete,
      @NonNull EditText editAddress, @NonNull EditText editCompany, @NonNull EditText editContact,
      @NonNull EditText editExt, @NonNull EditText editPhone, @NonNull EditText editTel,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.editAddress = editAddress;
    this.editCompany = editCompany;
    this.editContact = editContact;
    this.editExt = editExt;
    this.editPhone = editPhone;
    this.editTel = editTel;
    this.nestedScrollView = nestedScrollView;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallCaseInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCaseInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build the root's layout params
    // for that parent without adding it. addView then attaches only when asked, and that needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_call_case_info_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallCaseInfoEditBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // For example, if btn_back and btn_complete resolve but edit_address is absent, id has just
    // been set to R.id.edit_address. The break then skips the remaining eight lookups, and the
    // exception message names edit_address.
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

      id = R.id.edit_address;
      EditText editAddress = ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.edit_company;
      EditText editCompany = ViewBindings.findChildViewById(rootView, id);
      if (editCompany == null) {
        break missingId;
      }

      id = R.id.edit_contact;
      EditText editContact = ViewBindings.findChildViewById(rootView, id);
      if (editContact == null) {
        break missingId;
      }

      id = R.id.edit_ext;
      EditText editExt = ViewBindings.findChildViewById(rootView, id);
      if (editExt == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.edit_tel;
      EditText editTel = ViewBindings.findChildViewById(rootView, id);
      if (editTel == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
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

      // Reached only when all eleven lookups succeeded; the cast requires the inflated root to be
      // a ConstraintLayout, else ClassCastException.
      return new ActivityCallCaseInfoEditBinding((ConstraintLayout) rootView, btnBack, btnComplete,
          editAddress, editCompany, editContact, editExt, editPhone, editTel, nestedScrollView,
          title, titleBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the error shows a
    // readable view name. It runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
