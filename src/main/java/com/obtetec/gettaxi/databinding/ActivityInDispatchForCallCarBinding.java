/*
 * Wraps the in-dispatch call-car layout: inflate creates the views and bind collects three
 * buttons, a work list, a work-id text and the nested menu-buttons section. bind walks the ids in
 * a fixed order and stops at the first one missing, throwing with its resource name. The menu
 * section is passed on to ViewMenuButtonsBinding.bind, and only that nested binding is kept. The
 * holder's fields never change after construction.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityInDispatchForCallCarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnCancel;

    @NonNull
    public final MtaxiButton btnHelp;

    @NonNull
    public final MtaxiButton btnMoreWork;

    @NonNull
    public final ClickableRecyclerView listWork;

    @NonNull
    public final TextView textWorkId;

    /**
     * Holds the nested binding for view_menu_buttons, not the raw view, so callers reach that
     * section's buttons through it.
     */
    @NonNull
    public final ViewMenuButtonsBinding viewMenuButtons;

    /**
     * Only bind calls this constructor, after every reference has been checked as non-null.
     */
    private ActivityInDispatchForCallCarBinding(@NonNull LinearLayout rootView,
            @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnHelp,
            @NonNull MtaxiButton btnMoreWork, @NonNull ClickableRecyclerView listWork,
            @NonNull TextView textWorkId, @NonNull ViewMenuButtonsBinding viewMenuButtons) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnHelp = btnHelp;
        this.btnMoreWork = btnMoreWork;
        this.listWork = listWork;
        this.textWorkId = textWorkId;
        this.viewMenuButtons = viewMenuButtons;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInDispatchForCallCarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInDispatchForCallCarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the new root as the return value, while still using
        // parent, if given, to build its LayoutParams.
        View root = inflater.inflate(R.layout.activity_in_dispatch_for_call_car, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInDispatchForCallCarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Every null check breaks out of this labeled block to the throw after it; reaching the
        // return means all six lookups found a view.
        missingId: {
            id = R.id.btn_cancel;
            MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_help;
            MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_more_work;
            MtaxiButton btnMoreWork = ViewBindings.findChildViewById(rootView, id);
            if (btnMoreWork == null) {
                break missingId;
            }

            id = R.id.list_work;
            ClickableRecyclerView listWork = ViewBindings.findChildViewById(rootView, id);
            if (listWork == null) {
                break missingId;
            }

            id = R.id.text_work_id;
            TextView textWorkId = ViewBindings.findChildViewById(rootView, id);
            if (textWorkId == null) {
                break missingId;
            }

            id = R.id.view_menu_buttons;
            // Looked up as a plain View and checked like the others, so an absent menu section is
            // reported here by its own id before any nested binding is tried.
            View viewMenuButtons = ViewBindings.findChildViewById(rootView, id);
            if (viewMenuButtons == null) {
                break missingId;
            }
            // The wrapper is created only once the outer lookups have all passed, and it is what
            // goes into the constructor in place of the raw view.
            ViewMenuButtonsBinding binding_viewMenuButtons = ViewMenuButtonsBinding.bind(viewMenuButtons);

            // The cast assumes the root is a LinearLayout; any other root type fails with
            // ClassCastException after the lookups.
            return new ActivityInDispatchForCallCarBinding((LinearLayout) rootView, btnCancel,
                    btnHelp, btnMoreWork, listWork, textWorkId, binding_viewMenuButtons);
        }
        // id still holds the last id tried, so the message names the first missing view in lookup
        // order, such as a name ending in id/btn_more_work.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
