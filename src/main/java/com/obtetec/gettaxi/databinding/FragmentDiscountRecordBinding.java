/*
 * Binds the fragment_discount_record layout, whose root is a ConstraintLayout, to 31 public fields
 * plus the private root. The fields cover five buttons or button-like LinearLayouts, two
 * guidelines, nested LinearLayout and ConstraintLayout sections, two ClickableRecyclerView lists
 * and eleven TextViews. Either inflate overload builds the tree and hands its root to bind. bind
 * looks up thirty views by id in a fixed order, stops at the first one absent and throws with that
 * id's resource name. Only bind calls the private constructor, so every returned object has every
 * field filled, and layoutRecord is the same object as the root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentDiscountRecordBinding implements ViewBinding {
    
    /**
     * Same instance as layoutRecord, since bind passes the root view for both; returned by
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MtaxiButton btnAdd;
    @NonNull
    public final LinearLayout btnCallPrepayTaxi;
    @NonNull
    public final LinearLayout btnCallTaxi;
    @NonNull
    public final MtaxiButton btnDiscountSelected;
    @NonNull
    public final MtaxiButton btnTicketSelected;
    /**
     * Guideline is a ConstraintLayout helper view; it is bound through the same lookup as visible
     * views and must be present as well.
     */
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final Guideline guidelineDiscountTicket;
    @NonNull
    public final ConstraintLayout layoutCallTaxi;
    @NonNull
    public final LinearLayout layoutDiscount;
    @NonNull
    public final ConstraintLayout layoutDiscountBalance;
    @NonNull
    public final LinearLayout layoutDiscountPending;
    @NonNull
    public final LinearLayout layoutDiscountTicket;
    @NonNull
    public final ConstraintLayout layoutDiscountTicketBalance;
    @NonNull
    public final LinearLayout layoutDiscountTicketPendingPoint;
    @NonNull
    public final LinearLayout layoutDiscountTicketUsablePoint;
    @NonNull
    public final LinearLayout layoutDiscountUsablePoint;
    /**
     * Holds the root view itself rather than a looked-up child, so it is always identical to
     * rootView.
     */
    @NonNull
    public final ConstraintLayout layoutRecord;
    @NonNull
    public final ConstraintLayout layoutToUsable;
    /**
     * ClickableRecyclerView comes from com.obtetec.util; bind only finds and casts it, and sets no
     * adapter or layout manager.
     */
    @NonNull
    public final ClickableRecyclerView recyclerViewDiscount;
    @NonNull
    public final ClickableRecyclerView recyclerViewDiscountTicket;
    @NonNull
    public final TextView textCallTaxi;
    @NonNull
    public final TextView textDiscountBalance;
    @NonNull
    public final TextView textDiscountBalanceRecord;
    @NonNull
    public final TextView textDiscountDisable;
    @NonNull
    public final TextView textDiscountLine;
    @NonNull
    public final TextView textDiscountPendingBalance;
    @NonNull
    public final TextView textDiscountTicket;
    @NonNull
    public final TextView textDiscountTicketBalance;
    @NonNull
    public final TextView textDiscountTicketBalanceRecord;
    @NonNull
    public final TextView textDiscountTicketLine;
    @NonNull
    public final TextView textDiscountTicketPendingBalance;

    /**
     * Parameters are positional and many share a type, so the call in bind must list them in
     * exactly this order. Swapping two TextView arguments still compiles but fills the wrong
     * fields.
     */
    private FragmentDiscountRecordBinding(
            @NonNull ConstraintLayout rootView, MtaxiButton btnAdd, LinearLayout btnCallPrepayTaxi, LinearLayout btnCallTaxi, MtaxiButton btnDiscountSelected, MtaxiButton btnTicketSelected, Guideline guideline, Guideline guidelineDiscountTicket, ConstraintLayout layoutCallTaxi, LinearLayout layoutDiscount, ConstraintLayout layoutDiscountBalance, LinearLayout layoutDiscountPending, LinearLayout layoutDiscountTicket, ConstraintLayout layoutDiscountTicketBalance, LinearLayout layoutDiscountTicketPendingPoint, LinearLayout layoutDiscountTicketUsablePoint, LinearLayout layoutDiscountUsablePoint, ConstraintLayout layoutRecord, ConstraintLayout layoutToUsable, ClickableRecyclerView recyclerViewDiscount, ClickableRecyclerView recyclerViewDiscountTicket, TextView textCallTaxi, TextView textDiscountBalance, TextView textDiscountBalanceRecord, TextView textDiscountDisable, TextView textDiscountLine, TextView textDiscountPendingBalance, TextView textDiscountTicket, TextView textDiscountTicketBalance, TextView textDiscountTicketBalanceRecord, TextView textDiscountTicketLine, TextView textDiscountTicketPendingBalance) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnCallPrepayTaxi = btnCallPrepayTaxi;
        this.btnCallTaxi = btnCallTaxi;
        this.btnDiscountSelected = btnDiscountSelected;
        this.btnTicketSelected = btnTicketSelected;
        this.guideline = guideline;
        this.guidelineDiscountTicket = guidelineDiscountTicket;
        this.layoutCallTaxi = layoutCallTaxi;
        this.layoutDiscount = layoutDiscount;
        this.layoutDiscountBalance = layoutDiscountBalance;
        this.layoutDiscountPending = layoutDiscountPending;
        this.layoutDiscountTicket = layoutDiscountTicket;
        this.layoutDiscountTicketBalance = layoutDiscountTicketBalance;
        this.layoutDiscountTicketPendingPoint = layoutDiscountTicketPendingPoint;
        this.layoutDiscountTicketUsablePoint = layoutDiscountTicketUsablePoint;
        this.layoutDiscountUsablePoint = layoutDiscountUsablePoint;
        this.layoutRecord = layoutRecord;
        this.layoutToUsable = layoutToUsable;
        this.recyclerViewDiscount = recyclerViewDiscount;
        this.recyclerViewDiscountTicket = recyclerViewDiscountTicket;
        this.textCallTaxi = textCallTaxi;
        this.textDiscountBalance = textDiscountBalance;
        this.textDiscountBalanceRecord = textDiscountBalanceRecord;
        this.textDiscountDisable = textDiscountDisable;
        this.textDiscountLine = textDiscountLine;
        this.textDiscountPendingBalance = textDiscountPendingBalance;
        this.textDiscountTicket = textDiscountTicket;
        this.textDiscountTicketBalance = textDiscountTicketBalance;
        this.textDiscountTicketBalanceRecord = textDiscountTicketBalanceRecord;
        this.textDiscountTicketLine = textDiscountTicketLine;
        this.textDiscountTicketPendingBalance = textDiscountTicketPendingBalance;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentDiscountRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDiscountRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the call returns the layout's root, which bind needs,
        // rather than parent. parent only supplies layout parameters here.
        View view = inflater.inflate(R.layout.fragment_discount_record, parent, false);

        // With attachToParent true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Prefix of the exception message; bind appends the full resource name of the id that failed.
     */
    private static final String MISSING_RESOURCE_MSG = "Missing required view with ID: ";

    @NonNull
    public static FragmentDiscountRecordBinding bind(@NonNull View view) {

        // id is reassigned before each lookup, so after a break it still holds the id that was not
        // found.
        int id;
        missingId:
        {
            id = R.id.btn_add;
            // findChildViewById searches the subtrees of the root's children but never the root
            // itself, so a descendant with this id is found at any depth. If an id occurs twice,
            // the match inside the lowest-index child wins.
            MtaxiButton btnAdd = ViewBindings.findChildViewById(view, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btn_call_prepay_taxi;
            // The generic result is cast to the declared type at this assignment, so a view with
            // this id of another type throws ClassCastException instead of reaching the null
            // check.
            LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(view, id);
            if (btnCallPrepayTaxi == null) {
                break missingId;
            }

            id = R.id.btn_call_taxi;
            LinearLayout btnCallTaxi = ViewBindings.findChildViewById(view, id);
            if (btnCallTaxi == null) {
                break missingId;
            }

            id = R.id.btn_discount_selected;
            MtaxiButton btnDiscountSelected = ViewBindings.findChildViewById(view, id);
            if (btnDiscountSelected == null) {
                break missingId;
            }

            id = R.id.btn_ticket_selected;
            MtaxiButton btnTicketSelected = ViewBindings.findChildViewById(view, id);
            if (btnTicketSelected == null) {
                break missingId;
            }

            id = R.id.guideline;
            // A missing guideline fails bind just like a missing button or text.
            Guideline guideline = ViewBindings.findChildViewById(view, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline_discount_ticket;
            Guideline guidelineDiscountTicket = ViewBindings.findChildViewById(view, id);
            if (guidelineDiscountTicket == null) {
                break missingId;
            }

            id = R.id.layout_call_taxi;
            ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(view, id);
            if (layoutCallTaxi == null) {
                break missingId;
            }

            id = R.id.layout_discount;
            LinearLayout layoutDiscount = ViewBindings.findChildViewById(view, id);
            if (layoutDiscount == null) {
                break missingId;
            }

            id = R.id.layout_discount_balance;
            ConstraintLayout layoutDiscountBalance = ViewBindings.findChildViewById(view, id);
            if (layoutDiscountBalance == null) {
                break missingId;
            }

            id = R.id.layout_discount_pending;
            LinearLayout layoutDiscountPending = ViewBindings.findChildViewById(view, id);
            if (layoutDiscountPending == null) {
                break missingId;
            }

            id = R.id.layout_discount_ticket;
            LinearLayout layoutDiscountTicket = ViewBindings.findChildViewById(view, id);
            if (layoutDiscountTicket == null) {
                break missingId;
            }

            id = R.id.layout_discount_ticket_balance;
            ConstraintLayout layoutDiscountTicketBalance = ViewBindings.findChildViewById(view, id);
            if (layoutDiscountTicketBalance == null) {
                break missingId;
            }

            id = R.id.layout_discount_ticket_pending_point;
            LinearLayout layoutDiscountTicketPendingPoint = ViewBindings.findChildViewById(view, id);
            if (layoutDiscountTicketPendingPoint == null) {
                break missingId;
            }

            id = R.id.layout_discount_ticket_usable_point;
            LinearLayout layoutDiscountTicketUsablePoint = ViewBindings.findChildViewById(view, id);
            if (layoutDiscountTicketUsablePoint == null) {
                break missingId;
            }

            id = R.id.layout_discount_usable_point;
            LinearLayout layoutDiscountUsablePoint = ViewBindings.findChildViewById(view, id);
            if (layoutDiscountUsablePoint == null) {
                break missingId;
            }

            // Taken by casting the root instead of by lookup, because findChildViewById never
            // examines the root. A root that is not a ConstraintLayout throws ClassCastException
            // here, before the remaining lookups run.
            ConstraintLayout layoutRecord = (ConstraintLayout) view;

            id = R.id.layout_to_usable;
            ConstraintLayout layoutToUsable = ViewBindings.findChildViewById(view, id);
            if (layoutToUsable == null) {
                break missingId;
            }

            id = R.id.recyclerView_discount;
            // Both lists must exist in the inflated tree, or bind throws before any field is set.
            ClickableRecyclerView recyclerViewDiscount = ViewBindings.findChildViewById(view, id);
            if (recyclerViewDiscount == null) {
                break missingId;
            }

            id = R.id.recyclerView_discount_ticket;
            ClickableRecyclerView recyclerViewDiscountTicket = ViewBindings.findChildViewById(view, id);
            if (recyclerViewDiscountTicket == null) {
                break missingId;
            }

            id = R.id.text_call_taxi;
            TextView textCallTaxi = ViewBindings.findChildViewById(view, id);
            if (textCallTaxi == null) {
                break missingId;
            }

            id = R.id.text_discount_balance;
            TextView textDiscountBalance = ViewBindings.findChildViewById(view, id);
            if (textDiscountBalance == null) {
                break missingId;
            }

            id = R.id.text_discount_balance_record;
            TextView textDiscountBalanceRecord = ViewBindings.findChildViewById(view, id);
            if (textDiscountBalanceRecord == null) {
                break missingId;
            }

            id = R.id.text_discount_disable;
            TextView textDiscountDisable = ViewBindings.findChildViewById(view, id);
            if (textDiscountDisable == null) {
                break missingId;
            }

            id = R.id.text_discount_line;
            TextView textDiscountLine = ViewBindings.findChildViewById(view, id);
            if (textDiscountLine == null) {
                break missingId;
            }

            id = R.id.text_discount_pending_balance;
            TextView textDiscountPendingBalance = ViewBindings.findChildViewById(view, id);
            if (textDiscountPendingBalance == null) {
                break missingId;
            }

            id = R.id.text_discount_ticket;
            TextView textDiscountTicket = ViewBindings.findChildViewById(view, id);
            if (textDiscountTicket == null) {
                break missingId;
            }

            id = R.id.text_discount_ticket_balance;
            TextView textDiscountTicketBalance = ViewBindings.findChildViewById(view, id);
            if (textDiscountTicketBalance == null) {
                break missingId;
            }

            id = R.id.text_discount_ticket_balance_record;
            TextView textDiscountTicketBalanceRecord = ViewBindings.findChildViewById(view, id);
            if (textDiscountTicketBalanceRecord == null) {
                break missingId;
            }

            id = R.id.text_discount_ticket_line;
            TextView textDiscountTicketLine = ViewBindings.findChildViewById(view, id);
            if (textDiscountTicketLine == null) {
                break missingId;
            }

            id = R.id.text_discount_ticket_pending_balance;
            // Last check; the object is built only after all thirty lookups pass, so a failure
            // never yields a partly filled binding.
            TextView textDiscountTicketPendingBalance = ViewBindings.findChildViewById(view, id);
            if (textDiscountTicketPendingBalance == null) {
                break missingId;
            }

            // view is passed twice, as rootView and as layoutRecord, which is why those two fields
            // share one object.
            return new FragmentDiscountRecordBinding((ConstraintLayout) view, btnAdd, btnCallPrepayTaxi, btnCallTaxi, btnDiscountSelected, btnTicketSelected, guideline, guidelineDiscountTicket, layoutCallTaxi, layoutDiscount, layoutDiscountBalance, layoutDiscountPending, layoutDiscountTicket, layoutDiscountTicketBalance, layoutDiscountTicketPendingPoint, layoutDiscountTicketUsablePoint, layoutDiscountUsablePoint, layoutRecord, layoutToUsable, recyclerViewDiscount, recyclerViewDiscountTicket, textCallTaxi, textDiscountBalance, textDiscountBalanceRecord, textDiscountDisable, textDiscountLine, textDiscountPendingBalance, textDiscountTicket, textDiscountTicketBalance, textDiscountTicketBalanceRecord, textDiscountTicketLine, textDiscountTicketPendingBalance);
        }
        // Reached only through a break. For example, if btn_add is found and btn_call_prepay_taxi
        // is not, id still equals R.id.btn_call_prepay_taxi and the message ends with that id's
        // resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException(MISSING_RESOURCE_MSG .concat(missingId));
    }
}
