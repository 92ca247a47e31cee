/*
 * Binds the activity_pay_new_pxpay layout to five typed final fields plus its LinearLayout root.
 * inflate turns the layout into views, adds them to a parent only on request, and passes the root
 * to bind. bind checks each required id in order. It either builds the binding from all five views
 * or throws for the first absent one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityPayNewPxpayBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind supplies it through a LinearLayout cast, which throws
     * ClassCastException for any other root type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final MtaxiButton btnComplete;

    @NonNull
    public final TextView textMsg;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Only bind calls this, passing views it has confirmed exist.
     */
    private ActivityPayNewPxpayBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete, @NonNull TextView textMsg, @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnComplete = btnComplete;
        this.textMsg = textMsg;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPayNewPxpayBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, leaving the root without LayoutParams from its layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPayNewPxpayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the layout root even when a parent is given, since
        // bind needs that root.
        View root = inflater.inflate(R.layout.activity_pay_new_pxpay, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true. The root becomes the
            // parent's last child.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPayNewPxpayBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step records the id before its lookup. If title_bar alone is missing, four views
        // are found and the break leaves id at R.id.title_bar.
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

            id = R.id.text_msg;
            TextView textMsg = ViewBindings.findChildViewById(rootView, id);
            if (textMsg == null) {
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

            return new ActivityPayNewPxpayBinding((LinearLayout) rootView, btnBack, btnComplete,
                    textMsg, title, titleBar);
        }
        // The recorded id becomes its full resource name, and the NullPointerException below names
        // only that first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
