/*
 * Binds the five required views of the activity_pay_new_ezpay layout (two MtaxiButtons, two
 * TextViews and a ConstraintLayout) to final fields. inflate creates the tree, attaches it when
 * asked, and hands it to bind. bind looks up each view by id in order and throws on the first one
 * missing. The LinearLayout root is what getRoot returns.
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

public final class ActivityPayNewEzpayBinding implements ViewBinding {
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
     * Reachable only from bind, so every field is a view already found in the tree.
     */
    private ActivityPayNewEzpayBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnComplete, @NonNull TextView textMsg, @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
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
    public static ActivityPayNewEzpayBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false). The tree is created detached, with no parent to
        // derive the root's LayoutParams from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPayNewEzpayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout root, which bind requires; a true flag would
        // yield the parent instead.
        View root = inflater.inflate(R.layout.activity_pay_new_ezpay, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPayNewEzpayBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Five lookups run in order. If text_msg is absent, the two buttons are found, id stays
        // R.id.text_msg, and title and title_bar are not searched.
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

            // The root is cast here, so a non-LinearLayout root fails only after all five views
            // were found.
            return new ActivityPayNewEzpayBinding((LinearLayout) rootView, btnBack, btnComplete,
                    textMsg, title, titleBar);
        }
        // getResourceName converts the failing id to its package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
