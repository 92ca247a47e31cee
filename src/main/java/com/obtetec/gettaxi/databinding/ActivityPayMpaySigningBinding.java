/*
 * Binds the views of the activity_pay_mpay_signing layout to typed, final fields so callers reach
 * them without repeated id lookups. Either inflate overload builds the view tree from the layout,
 * adds it to a parent if asked, and passes it to bind. bind looks up every required child by id in
 * a fixed order and builds the binding only when all fifteen are found. A missing child ends the
 * lookups at once and throws, so no half-filled binding can exist. The root must be a
 * LinearLayout, and getRoot hands that same view back.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityPayMpaySigningBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind casts it to LinearLayout, so a layout whose root is another
     * type fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Non-null like every public field here, because bind refuses to build a binding when any of
     * them is absent.
     */
    @NonNull
    public final LinearLayout btnCallPrepayTaxi;

    @NonNull
    public final LinearLayout btnCallTaxi;

    /**
     * Declared as MtaxiButton, so the view with this id must be that class or a subclass;
     * otherwise the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final MtaxiButton btnCarpoolJoin;

    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final MtaxiButton btnOpenEsigning;

    @NonNull
    public final MtaxiButton btnPrepayAdd;

    @NonNull
    public final MtaxiButton btnSigningRecord;

    @NonNull
    public final MtaxiButton btnSigningUrl;

    @NonNull
    public final ConstraintLayout layoutCallTaxi;

    @NonNull
    public final NestedScrollView layoutContent;

    @NonNull
    public final ConstraintLayout layoutSigning;

    @NonNull
    public final TextView textCallTaxi;

    @NonNull
    public final TextView textOpenSigningComment;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final LinearLayout viewCarpoolJoin;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null.
     */
    private ActivityPayMpaySigningBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi, @NonNull MtaxiButton btnCarpoolJoin, @NonNull MtaxiButton btnClose, @NonNull MtaxiButton btnOpenEsigning, @NonNull MtaxiButton btnPrepayAdd, @NonNull MtaxiButton btnSigningRecord, @NonNull MtaxiButton btnSigningUrl, @NonNull ConstraintLayout layoutCallTaxi, @NonNull NestedScrollView layoutContent, @NonNull ConstraintLayout layoutSigning, @NonNull TextView textCallTaxi, @NonNull TextView textOpenSigningComment, @NonNull ConstraintLayout titleBar, @NonNull LinearLayout viewCarpoolJoin) {
        this.rootView = rootView;
        this.btnCallPrepayTaxi = btnCallPrepayTaxi;
        this.btnCallTaxi = btnCallTaxi;
        this.btnCarpoolJoin = btnCarpoolJoin;
        this.btnClose = btnClose;
        this.btnOpenEsigning = btnOpenEsigning;
        this.btnPrepayAdd = btnPrepayAdd;
        this.btnSigningRecord = btnSigningRecord;
        this.btnSigningUrl = btnSigningUrl;
        this.layoutCallTaxi = layoutCallTaxi;
        this.layoutContent = layoutContent;
        this.layoutSigning = layoutSigning;
        this.textCallTaxi = textCallTaxi;
        this.textOpenSigningComment = textOpenSigningComment;
        this.titleBar = titleBar;
        this.viewCarpoolJoin = viewCarpoolJoin;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the exact view given to bind, typed as LinearLayout rather than the plain View
        // that ViewBinding declares.
        return rootView;
    }

    @NonNull
    public static ActivityPayMpaySigningBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater builds no LayoutParams from the root's layout_
        // attributes, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPayMpaySigningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching. The parent only supplies
        // LayoutParams here. With true, LayoutInflater would return the parent rather than the
        // layout root that bind needs.
        View root = inflater.inflate(R.layout.activity_pay_mpay_signing, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true. The root is appended as the
            // parent's last child.
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing view throws with the root already added
        // to the parent.
        return bind(root);
    }

    /**
     * Accepts any already-inflated tree, such as one from inflate above. The views are found, not
     * created, so the binding and the tree share the same objects.
     */
    @NonNull
    public static ActivityPayMpaySigningBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Every lookup sets id before searching and breaks on null, so the code after this block
        // runs only on a break. For example, if btn_close is absent, three lookups succeed, id
        // holds R.id.btn_close, and the last eleven are never searched.
        missingId: {
            id = R.id.btn_call_prepay_taxi;
            // findChildViewById searches below the root, not the root itself, and returns null
            // when no view carries this id.
            LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
            if (btnCallPrepayTaxi == null) {
                break missingId;
            }

            id = R.id.btn_call_taxi;
            LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
            if (btnCallTaxi == null) {
                break missingId;
            }

            id = R.id.btn_carpool_join;
            MtaxiButton btnCarpoolJoin = ViewBindings.findChildViewById(rootView, id);
            if (btnCarpoolJoin == null) {
                break missingId;
            }

            id = R.id.btn_close;
            MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_open_esigning;
            MtaxiButton btnOpenEsigning = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenEsigning == null) {
                break missingId;
            }

            id = R.id.btn_prepay_add;
            MtaxiButton btnPrepayAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnPrepayAdd == null) {
                break missingId;
            }

            id = R.id.btn_signing_record;
            MtaxiButton btnSigningRecord = ViewBindings.findChildViewById(rootView, id);
            if (btnSigningRecord == null) {
                break missingId;
            }

            id = R.id.btn_signing_url;
            MtaxiButton btnSigningUrl = ViewBindings.findChildViewById(rootView, id);
            if (btnSigningUrl == null) {
                break missingId;
            }

            id = R.id.layout_call_taxi;
            ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
            if (layoutCallTaxi == null) {
                break missingId;
            }

            id = R.id.layout_content;
            NestedScrollView layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layout_signing;
            ConstraintLayout layoutSigning = ViewBindings.findChildViewById(rootView, id);
            if (layoutSigning == null) {
                break missingId;
            }

            id = R.id.text_call_taxi;
            TextView textCallTaxi = ViewBindings.findChildViewById(rootView, id);
            if (textCallTaxi == null) {
                break missingId;
            }

            id = R.id.text_open_signing_comment;
            TextView textOpenSigningComment = ViewBindings.findChildViewById(rootView, id);
            if (textOpenSigningComment == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view_carpool_join;
            LinearLayout viewCarpoolJoin = ViewBindings.findChildViewById(rootView, id);
            if (viewCarpoolJoin == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups found a view.
            return new ActivityPayMpaySigningBinding((LinearLayout) rootView, btnCallPrepayTaxi,
                    btnCallTaxi, btnCarpoolJoin, btnClose, btnOpenEsigning, btnPrepayAdd,
                    btnSigningRecord, btnSigningUrl, layoutCallTaxi, layoutContent, layoutSigning,
                    textCallTaxi, textOpenSigningComment, titleBar, viewCarpoolJoin);
        }
        // id still holds the id that failed. getResourceName renders it as package:id/name text,
        // ending in id/btn_close in the example above, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is named, even when several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
