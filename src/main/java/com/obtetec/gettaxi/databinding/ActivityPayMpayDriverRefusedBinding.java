/*
 * Wraps the activity_pay_mpay_driver_refused layout so callers reach its views through typed final
 * fields instead of repeated id lookups. Callers get an instance from either inflate overload,
 * which inflates the layout and hands its root to bind, or from bind directly with a root they
 * already inflated. bind resolves 21 child ids under the root in a fixed order and calls the
 * private constructor only once every one was found, so each public field is non-null for the life
 * of the binding. A missing id stops the lookups and surfaces as a NullPointerException naming
 * that id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;

/**
 * Holds nothing but the view references it was built with; every field is assigned once in the
 * constructor and never changes afterwards.
 */
public final class ActivityPayMpayDriverRefusedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final MtaxiButton btnCallCs;

    @NonNull
    public final MtaxiButton btnCancel;

    @NonNull
    public final MtaxiButton btnPayFare;

    @NonNull
    public final CheckBox cbBonus;

    @NonNull
    public final LinearLayout layoutDiscount;

    @NonNull
    public final LinearLayout layoutDiscountPending;

    @NonNull
    public final RelativeLayout mask;

    @NonNull
    public final TextView textBalance;

    @NonNull
    public final TextView textDiscountBalance;

    @NonNull
    public final TextView textDiscountPendingBalance;

    @NonNull
    public final TextView textDiscountTitle;

    @NonNull
    public final TextView textSigning;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final LinearLayout viewBalance;

    @NonNull
    public final LinearLayout viewBonus;

    @NonNull
    public final PayMethodView viewPaymethod;

    @NonNull
    public final LinearLayout viewSigning;

    @NonNull
    public final LinearLayout viewStep2;

    @NonNull
    public final LinearLayout viewStep3;

    /**
     * Private so that bind is the only way to build an instance, which means every argument was
     * already checked for null before this runs.
     */
    private ActivityPayMpayDriverRefusedBinding(@NonNull ConstraintLayout rootView,
            @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCallCs,
            @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnPayFare,
            @NonNull CheckBox cbBonus, @NonNull LinearLayout layoutDiscount,
            @NonNull LinearLayout layoutDiscountPending, @NonNull RelativeLayout mask,
            @NonNull TextView textBalance, @NonNull TextView textDiscountBalance,
            @NonNull TextView textDiscountPendingBalance, @NonNull TextView textDiscountTitle,
            @NonNull TextView textSigning, @NonNull TextView title,
            @NonNull ConstraintLayout titleBar, @NonNull LinearLayout viewBalance,
            @NonNull LinearLayout viewBonus, @NonNull PayMethodView viewPaymethod,
            @NonNull LinearLayout viewSigning, @NonNull LinearLayout viewStep2,
            @NonNull LinearLayout viewStep3) {
        // Arguments are matched by position from the call in bind; many share a type (seven
        // LinearLayouts, seven TextViews, four MtaxiButtons), so swapping two of them in either
        // place still compiles but wires a field to the wrong view.
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCallCs = btnCallCs;
        this.btnCancel = btnCancel;
        this.btnPayFare = btnPayFare;
        this.cbBonus = cbBonus;
        this.layoutDiscount = layoutDiscount;
        this.layoutDiscountPending = layoutDiscountPending;
        this.mask = mask;
        this.textBalance = textBalance;
        this.textDiscountBalance = textDiscountBalance;
        this.textDiscountPendingBalance = textDiscountPendingBalance;
        this.textDiscountTitle = textDiscountTitle;
        this.textSigning = textSigning;
        this.title = title;
        this.titleBar = titleBar;
        this.viewBalance = viewBalance;
        this.viewBonus = viewBonus;
        this.viewPaymethod = viewPaymethod;
        this.viewSigning = viewSigning;
        this.viewStep2 = viewStep2;
        this.viewStep3 = viewStep3;
    }

    /**
     * Returns the very root passed to bind; for inflate callers that is the freshly inflated view,
     * already added to the parent only when attachToParent was true.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to build layout params for, so the layout_
     * attributes on the root element are not turned into layout params.
     */
    @NonNull
    public static ActivityPayMpayDriverRefusedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPayMpayDriverRefusedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout_ attributes become layout params for that
        // container, but attaching is left false and done below by hand; with true, inflate would
        // return the parent instead of the layout root, and bind would be handed the wrong view.
        View root = inflater.inflate(R.layout.activity_pay_mpay_driver_refused, parent, false);
        // When attachToParent is true the parent must be non-null, since a null parent makes the
        // addView call throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPayMpayDriverRefusedBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every step writes id before its lookup, so a break leaves id holding the view that was
        // not found; only the first absent view in this order is reported, even if later ones are
        // missing too.
        missingId: {
            id = R.id.btn_back;
            // The lookup's result is cast to the declared type at this assignment, so a view with
            // this id but another class in the layout fails with ClassCastException instead of
            // taking the break path.
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_call_cs;
            MtaxiButton btnCallCs = ViewBindings.findChildViewById(rootView, id);
            if (btnCallCs == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_pay_fare;
            MtaxiButton btnPayFare = ViewBindings.findChildViewById(rootView, id);
            if (btnPayFare == null) {
                break missingId;
            }

            id = R.id.cb_bonus;
            CheckBox cbBonus = ViewBindings.findChildViewById(rootView, id);
            if (cbBonus == null) {
                break missingId;
            }

            id = R.id.layout_discount;
            LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
            if (layoutDiscount == null) {
                break missingId;
            }

            id = R.id.layout_discount_pending;
            LinearLayout layoutDiscountPending = ViewBindings.findChildViewById(rootView, id);
            if (layoutDiscountPending == null) {
                break missingId;
            }

            id = R.id.mask;
            RelativeLayout mask = ViewBindings.findChildViewById(rootView, id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.text_balance;
            TextView textBalance = ViewBindings.findChildViewById(rootView, id);
            if (textBalance == null) {
                break missingId;
            }

            id = R.id.text_discount_balance;
            TextView textDiscountBalance = ViewBindings.findChildViewById(rootView, id);
            if (textDiscountBalance == null) {
                break missingId;
            }

            id = R.id.text_discount_pending_balance;
            TextView textDiscountPendingBalance = ViewBindings.findChildViewById(rootView, id);
            if (textDiscountPendingBalance == null) {
                break missingId;
            }

            id = R.id.text_discount_title;
            TextView textDiscountTitle = ViewBindings.findChildViewById(rootView, id);
            if (textDiscountTitle == null) {
                break missingId;
            }

            id = R.id.text_signing;
            TextView textSigning = ViewBindings.findChildViewById(rootView, id);
            if (textSigning == null) {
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

            id = R.id.view_balance;
            LinearLayout viewBalance = ViewBindings.findChildViewById(rootView, id);
            if (viewBalance == null) {
                break missingId;
            }

            id = R.id.view_bonus;
            LinearLayout viewBonus = ViewBindings.findChildViewById(rootView, id);
            if (viewBonus == null) {
                break missingId;
            }

            id = R.id.view_paymethod;
            PayMethodView viewPaymethod = ViewBindings.findChildViewById(rootView, id);
            if (viewPaymethod == null) {
                break missingId;
            }

            id = R.id.view_signing;
            LinearLayout viewSigning = ViewBindings.findChildViewById(rootView, id);
            if (viewSigning == null) {
                break missingId;
            }

            id = R.id.view_step2;
            LinearLayout viewStep2 = ViewBindings.findChildViewById(rootView, id);
            if (viewStep2 == null) {
                break missingId;
            }

            id = R.id.view_step3;
            LinearLayout viewStep3 = ViewBindings.findChildViewById(rootView, id);
            if (viewStep3 == null) {
                break missingId;
            }

            // Reached only after all 21 lookups succeeded; the cast requires the layout's root to
            // be a ConstraintLayout, and any other root class throws ClassCastException here.
            return new ActivityPayMpayDriverRefusedBinding((ConstraintLayout) rootView, btnBack,
                    btnCallCs, btnCancel, btnPayFare, cbBonus, layoutDiscount,
                    layoutDiscountPending, mask, textBalance, textDiscountBalance,
                    textDiscountPendingBalance, textDiscountTitle, textSigning, title, titleBar,
                    viewBalance, viewBonus, viewPaymethod, viewSigning, viewStep2, viewStep3);
        }
        // Turns the numeric id left by the failed step into its full resource name, in the
        // package:type/entry form, so the message reads like com.obtetec.gettaxi:id/btn_back
        // rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
