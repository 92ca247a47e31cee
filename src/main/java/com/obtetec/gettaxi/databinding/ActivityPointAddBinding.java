/*
 * Binds the views of the activity_point_add layout to typed fields. inflate builds the tree from
 * R.layout.activity_point_add, adds it to a parent if asked, and passes the root to bind. bind
 * looks up nineteen required ids in a fixed order. If all are present it calls the private
 * constructor, which only stores the references; otherwise it throws a NullPointerException naming
 * the first absent id.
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

public final class ActivityPointAddBinding implements ViewBinding {
    /**
     * Root of the inflated tree, cast from the View given to bind; each other field was found
     * under it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    /**
     * btnCallPrepayTaxi and btnCallTaxi are declared as LinearLayout, so the layout must give
     * these ids a LinearLayout or a subclass of it; any other class makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout btnCallPrepayTaxi;

    @NonNull
    public final LinearLayout btnCallTaxi;

    @NonNull
    public final MtaxiButton btnDefaultThirdPay;

    @NonNull
    public final MtaxiButton btnHelp;

    @NonNull
    public final MtaxiButton btnMpointRecord;

    @NonNull
    public final MtaxiButton btnOtherThirdPay;

    @NonNull
    public final MtaxiButton btnSigning;

    /**
     * The only EditText here; the binding keeps no copy of its text, so reading the price always
     * goes through this view.
     */
    @NonNull
    public final EditText editPrice;

    @NonNull
    public final LinearLayout layoutBalance;

    @NonNull
    public final ConstraintLayout layoutCallTaxi;

    @NonNull
    public final LinearLayout layoutDiscountRecord;

    @NonNull
    public final TextView textBalance;

    @NonNull
    public final TextView textCallTaxi;

    @NonNull
    public final TextView textDesc;

    @NonNull
    public final TextView textNoActiveBalance;

    @NonNull
    public final TextView textThirdPayAddTitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Private and called only from bind; it stores its twenty arguments in field order without
     * checking them, relying on bind's null checks.
     */
    private ActivityPointAddBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
            @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
            @NonNull MtaxiButton btnDefaultThirdPay, @NonNull MtaxiButton btnHelp,
            @NonNull MtaxiButton btnMpointRecord, @NonNull MtaxiButton btnOtherThirdPay,
            @NonNull MtaxiButton btnSigning, @NonNull EditText editPrice, @NonNull LinearLayout layoutBalance,
            @NonNull ConstraintLayout layoutCallTaxi, @NonNull LinearLayout layoutDiscountRecord,
            @NonNull TextView textBalance, @NonNull TextView textCallTaxi, @NonNull TextView textDesc,
            @NonNull TextView textNoActiveBalance, @NonNull TextView textThirdPayAddTitle,
            @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCallPrepayTaxi = btnCallPrepayTaxi;
        this.btnCallTaxi = btnCallTaxi;
        this.btnDefaultThirdPay = btnDefaultThirdPay;
        this.btnHelp = btnHelp;
        this.btnMpointRecord = btnMpointRecord;
        this.btnOtherThirdPay = btnOtherThirdPay;
        this.btnSigning = btnSigning;
        this.editPrice = editPrice;
        this.layoutBalance = layoutBalance;
        this.layoutCallTaxi = layoutCallTaxi;
        this.layoutDiscountRecord = layoutDiscountRecord;
        this.textBalance = textBalance;
        this.textCallTaxi = textCallTaxi;
        this.textDesc = textDesc;
        this.textNoActiveBalance = textNoActiveBalance;
        this.textThirdPayAddTitle = textThirdPayAddTitle;
        this.title = title;
        this.titleBar = titleBar;
    }

    /**
     * Returns the stored root itself, so callers and every field share one view tree.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument inflate with a null parent and no attaching, so the root's
     * layout_ attributes are dropped for lack of a parent.
     */
    @NonNull
    public static ActivityPointAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached, then adds the root to parent only when asked; with attachToParent true,
     * a null parent makes the addView call throw.
     */
    @NonNull
    public static ActivityPointAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_point_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a view is absent the root is already inside parent when
        // the exception is thrown.
        return bind(root);
    }

    /**
     * Stops at the first absent id; with edit_price and title both gone, only edit_price is
     * reported. A found view of an incompatible class throws ClassCastException at its typed
     * assignment instead.
     */
    @NonNull
    public static ActivityPointAddBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // A failed check breaks out of this block, skipping the return, so control reaches the
        // throw with id set to that lookup.
        missingId: {
            id = R.id.btn_back;
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_call_prepay_taxi;
            LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
            if (btnCallPrepayTaxi == null) {
                break missingId;
            }

            id = R.id.btn_call_taxi;
            LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
            if (btnCallTaxi == null) {
                break missingId;
            }

            id = R.id.btn_default_third_pay;
            MtaxiButton btnDefaultThirdPay = ViewBindings.findChildViewById(rootView, id);
            if (btnDefaultThirdPay == null) {
                break missingId;
            }

            id = R.id.btn_help;
            MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_mpoint_record;
            MtaxiButton btnMpointRecord = ViewBindings.findChildViewById(rootView, id);
            if (btnMpointRecord == null) {
                break missingId;
            }

            id = R.id.btn_other_third_pay;
            MtaxiButton btnOtherThirdPay = ViewBindings.findChildViewById(rootView, id);
            if (btnOtherThirdPay == null) {
                break missingId;
            }

            id = R.id.btn_signing;
            MtaxiButton btnSigning = ViewBindings.findChildViewById(rootView, id);
            if (btnSigning == null) {
                break missingId;
            }

            id = R.id.edit_price;
            EditText editPrice = ViewBindings.findChildViewById(rootView, id);
            if (editPrice == null) {
                break missingId;
            }

            id = R.id.layout_balance;
            LinearLayout layoutBalance = ViewBindings.findChildViewById(rootView, id);
            if (layoutBalance == null) {
                break missingId;
            }

            id = R.id.layout_call_taxi;
            ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
            if (layoutCallTaxi == null) {
                break missingId;
            }

            id = R.id.layout_discount_record;
            LinearLayout layoutDiscountRecord = ViewBindings.findChildViewById(rootView, id);
            if (layoutDiscountRecord == null) {
                break missingId;
            }

            id = R.id.text_balance;
            TextView textBalance = ViewBindings.findChildViewById(rootView, id);
            if (textBalance == null) {
                break missingId;
            }

            id = R.id.text_call_taxi;
            TextView textCallTaxi = ViewBindings.findChildViewById(rootView, id);
            if (textCallTaxi == null) {
                break missingId;
            }

            id = R.id.text_desc;
            TextView textDesc = ViewBindings.findChildViewById(rootView, id);
            if (textDesc == null) {
                break missingId;
            }

            id = R.id.text_no_active_balance;
            TextView textNoActiveBalance = ViewBindings.findChildViewById(rootView, id);
            if (textNoActiveBalance == null) {
                break missingId;
            }

            id = R.id.text_third_pay_add_title;
            TextView textThirdPayAddTitle = ViewBindings.findChildViewById(rootView, id);
            if (textThirdPayAddTitle == null) {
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

            // Reached only after all nineteen lookups succeeded; a root that is not a LinearLayout
            // fails this cast with ClassCastException.
            return new ActivityPointAddBinding((LinearLayout) rootView, btnBack, btnCallPrepayTaxi, btnCallTaxi,
                    btnDefaultThirdPay, btnHelp, btnMpointRecord, btnOtherThirdPay, btnSigning, editPrice,
                    layoutBalance, layoutCallTaxi, layoutDiscountRecord, textBalance, textCallTaxi, textDesc,
                    textNoActiveBalance, textThirdPayAddTitle, title, titleBar);
        }
        // For a missing edit_price this yields "com.obtetec.gettaxi:id/edit_price", which is appended
        // to the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        // The error surfaces as a NullPointerException rather than a resource error, so code
        // catching a bad layout here must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
