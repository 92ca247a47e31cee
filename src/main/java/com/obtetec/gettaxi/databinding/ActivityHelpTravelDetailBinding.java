/*
 * Wraps the travel-detail help layout: inflate builds the views from the layout resource and
 * passes the root to bind. bind checks for five required children in order and returns a holder
 * with two buttons, a list, a title and a title bar, or else throws naming the first missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * The fields are final and set only in the private constructor, so one instance always points at
 * the views of the one layout it was bound to.
 */
public final class ActivityHelpTravelDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final MtaxiButton btnHelp;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    private ActivityHelpTravelDetailBinding(@NonNull LinearLayout rootView,
            @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnHelp, @NonNull ListView listView,
            @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnHelp = btnHelp;
        this.listView = listView;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpTravelDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpTravelDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the inflater returns the new root, not the parent, which
        // is what bind must receive. Any attaching is done by the addView call just below.
        View root = inflater.inflate(R.layout.activity_help_travel_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelpTravelDetailBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // A break leaves the block with id set to the id that just failed. For example, if
        // listView is absent, id equals R.id.listView and the two button lookups before it have
        // already succeeded.
        missingId: {
            id = R.id.btn_back;
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_help;
            MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.listView;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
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

            // Casts the root only after all five lookups succeed; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new ActivityHelpTravelDetailBinding((LinearLayout) rootView, btnBack, btnHelp,
                    listView, title, titleBar);
        }
        // Converts the failed id into its full resource name, so the message names the missing
        // entry, such as one ending in id/title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
