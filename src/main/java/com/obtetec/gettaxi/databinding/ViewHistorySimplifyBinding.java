/*
 * Wraps the view_history_simplify layout, whose root is itself a ClickableRecyclerView, so no ID
 * lookup is made. bind casts the root and stores that same object as both rootView and
 * listHistory. inflate builds the layout and hands its root to bind.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtetec.gettaxi.R;
import com.obtetec.util.ClickableRecyclerView;

public final class ViewHistorySimplifyBinding implements ViewBinding {
    @NonNull
    public final ClickableRecyclerView listHistory;

    @NonNull
    private final ClickableRecyclerView rootView;

    /**
     * bind passes the same object for both parameters, so getRoot() and listHistory always refer
     * to one view.
     */
    private ViewHistorySimplifyBinding(@NonNull ClickableRecyclerView rootView, @NonNull ClickableRecyclerView listHistory) {
        this.rootView = rootView;
        this.listHistory = listHistory;
    }

    @Override
    @NonNull
    public ClickableRecyclerView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewHistorySimplifyBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewHistorySimplifyBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.view_history_simplify, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewHistorySimplifyBinding bind(@NonNull View view) {
        // Only a null view fails here, and the message is rootView because there is no ID to name.
        // A non-null view of another class fails the cast on the next line with
        // ClassCastException.
        if (view != null) {
            ClickableRecyclerView listHistory = (ClickableRecyclerView) view;
            return new ViewHistorySimplifyBinding(listHistory, listHistory);
        }
        throw new NullPointerException("rootView");
    }
}
