/*
 * Holds typed references for the activity_call_case_search_bill layout: a LinearLayout root
 * containing an MtaxiButton, an EditText and a ClickableRecyclerView. inflate builds the tree, and
 * bind resolves the three children in that order. bind either returns a binding whose fields are
 * all non-null or throws with the first missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityCallCaseSearchBillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final EditText editReceipt;

  @NonNull
  public final ClickableRecyclerView recyclerView;

  private ActivityCallCaseSearchBillBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnComplete, @NonNull EditText editReceipt,
      @NonNull ClickableRecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.editReceipt = editReceipt;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallCaseSearchBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCaseSearchBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attaching is left to addView here; a true
    // attachToParent with a null parent throws at that call.
    View root = inflater.inflate(R.layout.activity_call_case_search_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallCaseSearchBillBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported: with edit_receipt and recyclerView both absent,
    // the message names edit_receipt.
    missingId: {
      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.edit_receipt;
      EditText editReceipt = ViewBindings.findChildViewById(rootView, id);
      if (editReceipt == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ClickableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityCallCaseSearchBillBinding((LinearLayout) rootView, btnComplete,
          editReceipt, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
