/*
 * Binds the activity_booking_partner_route layout, a LinearLayout root holding five required
 * views, to final fields. These are a close button, a search EditText, a ClickableRecyclerView, a
 * title TextView and a FrameLayout title bar. inflate creates the view tree and delegates to bind.
 * bind looks up the views in a fixed order and either constructs the binding or throws, naming the
 * first missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityBookingPartnerRouteBinding implements ViewBinding {
    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final EditText editSearch;

    @NonNull
    public final ClickableRecyclerView list;

    @NonNull
    public final TextView title;

    /**
     * The title bar is a FrameLayout in this layout, where the other bindings use a
     * ConstraintLayout for title_bar. A view of another class with this id fails bind with
     * ClassCastException.
     */
    @NonNull
    public final FrameLayout titleBar;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Only stores references bind has verified, in the same order as bind's call.
     */
    private ActivityBookingPartnerRouteBinding(@NonNull LinearLayout rootView,
            @NonNull MtaxiButton btnClose, @NonNull EditText editSearch,
            @NonNull ClickableRecyclerView list, @NonNull TextView title,
            @NonNull FrameLayout titleBar) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.editSearch = editSearch;
        this.list = list;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBookingPartnerRouteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBookingPartnerRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false so parent only supplies LayoutParams. A non-null parent is required
        // when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_booking_partner_route, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBookingPartnerRouteBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btn_close;
            MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.edit_search;
            EditText editSearch = ViewBindings.findChildViewById(rootView, id);
            if (editSearch == null) {
                break missingId;
            }

            id = R.id.list;
            // The list must be the project's ClickableRecyclerView. A plain RecyclerView with this
            // id would not satisfy the assignment.
            ClickableRecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_bar;
            FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast requires the root of the bound tree to be a LinearLayout.
            return new ActivityBookingPartnerRouteBinding((LinearLayout) rootView, btnClose,
                    editSearch, list, title, titleBar);
        }
        // id still holds the id that caused the break. If edit_search were absent, the message
        // would end with id/edit_search.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
