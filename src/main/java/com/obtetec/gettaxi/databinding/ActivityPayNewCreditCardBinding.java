/*
 * Binds the views of the activity_pay_new_credit_card layout, four EditText fields among them, to
 * final typed fields. inflate builds the tree from the layout, attaches it to a parent if asked,
 * then calls bind. bind finds all nine required children by id in a fixed order and throws, naming
 * the first one it cannot find. The root must be a LinearLayout, and getRoot returns it unchanged.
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

public final class ActivityPayNewCreditCardBinding implements ViewBinding {
    /**
     * Cast to LinearLayout in bind, so a different root type throws ClassCastException before the
     * binding is created.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final MtaxiButton btnComplete;

    /**
     * The EditText fields are the same view objects as in the tree, so text read through them is
     * what the user has typed on screen.
     */
    @NonNull
    public final EditText editCreditCardNumber;

    @NonNull
    public final EditText editCreditComment;

    @NonNull
    public final EditText editCreditExpirationDate;

    @NonNull
    public final EditText editCreditSecurityCode;

    /**
     * Typed MtaxiButton, so the view with this id must be that class or a subclass, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final MtaxiButton layoutScanCreditCard;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Private. Only bind calls it, after confirming all nine views are non-null.
     */
    private ActivityPayNewCreditCardBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete, @NonNull EditText editCreditCardNumber, @NonNull EditText editCreditComment, @NonNull EditText editCreditExpirationDate, @NonNull EditText editCreditSecurityCode, @NonNull MtaxiButton layoutScanCreditCard, @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnComplete = btnComplete;
        this.editCreditCardNumber = editCreditCardNumber;
        this.editCreditComment = editCreditComment;
        this.editCreditExpirationDate = editCreditExpirationDate;
        this.editCreditSecurityCode = editCreditSecurityCode;
        this.layoutScanCreditCard = layoutScanCreditCard;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPayNewCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the root keeps no parent-derived
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPayNewCreditCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root itself. Attaching, when
        // asked, is done separately below.
        View root = inflater.inflate(R.layout.activity_pay_new_credit_card, parent, false);
        if (attachToParent) {
            // parent must be non-null here. The root is added after inflation and before binding.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPayNewCreditCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Nine lookups run in field order. If edit_credit_expiration_date is missing, four
        // succeed, id is left at R.id.edit_credit_expiration_date, and the last four are skipped.
        missingId: {
            id = R.id.btn_back;
            // Returns null when no descendant has this id; the root itself is not searched.
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_complete;
            MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
            if (btnComplete == null) {
                break missingId;
            }

            id = R.id.edit_credit_card_number;
            EditText editCreditCardNumber = ViewBindings.findChildViewById(rootView, id);
            if (editCreditCardNumber == null) {
                break missingId;
            }

            id = R.id.edit_credit_comment;
            EditText editCreditComment = ViewBindings.findChildViewById(rootView, id);
            if (editCreditComment == null) {
                break missingId;
            }

            id = R.id.edit_credit_expiration_date;
            EditText editCreditExpirationDate = ViewBindings.findChildViewById(rootView, id);
            if (editCreditExpirationDate == null) {
                break missingId;
            }

            id = R.id.edit_credit_security_code;
            EditText editCreditSecurityCode = ViewBindings.findChildViewById(rootView, id);
            if (editCreditSecurityCode == null) {
                break missingId;
            }

            id = R.id.layout_scan_credit_card;
            MtaxiButton layoutScanCreditCard = ViewBindings.findChildViewById(rootView, id);
            if (layoutScanCreditCard == null) {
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

            // Built only after every lookup succeeded.
            return new ActivityPayNewCreditCardBinding((LinearLayout) rootView, btnBack,
                    btnComplete, editCreditCardNumber, editCreditComment, editCreditExpirationDate,
                    editCreditSecurityCode, layoutScanCreditCard, title, titleBar);
        }
        // Turns the last assigned id into its full resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, and it reports just the first absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
