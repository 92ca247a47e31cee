/*
 * Gives typed access to the view_footer layout. inflate builds R.layout.view_footer and passes its
 * root to bind, which requires a LinearLayout root containing a TextView with ID footer. There is
 * a single lookup, so an instance holds both views or is never built.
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

public final class ViewFooterBinding implements ViewBinding {
    @NonNull
    public final TextView footer;

    @NonNull
    private final LinearLayout rootView;

    private ViewFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView footer) {
        this.rootView = rootView;
        this.footer = footer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewFooterBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFooterBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the footer root, which bind needs.
        // Attaching happens on the next line and requires a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.view_footer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewFooterBinding bind(@NonNull View view) {
        TextView footer = (TextView) ViewBindings.findChildViewById(view, R.id.footer);
        if (footer != null) {
            return new ViewFooterBinding((LinearLayout) view, footer);
        }
        // Reached when no view with ID footer exists below the root. The message names the ID
        // through getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.footer)));
    }
}
