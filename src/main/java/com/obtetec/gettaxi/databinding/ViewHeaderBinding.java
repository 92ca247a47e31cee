/*
 * Gives typed access to the view_header layout, whose LinearLayout root must contain a TextView
 * with ID header. inflate builds R.layout.view_header and hands its root to bind. bind makes one
 * lookup and either returns a binding holding both views or throws.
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

public final class ViewHeaderBinding implements ViewBinding {
    @NonNull
    public final TextView header;

    @NonNull
    private final LinearLayout rootView;

    private ViewHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView header) {
        this.rootView = rootView;
        this.header = header;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewHeaderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewHeaderBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with false returns the header root itself, which is what bind expects. The
        // parent is still used to build LayoutParams, and adding to it happens separately.
        View view = layoutInflater.inflate(R.layout.view_header, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewHeaderBinding bind(@NonNull View view) {
        TextView header = (TextView) ViewBindings.findChildViewById(view, R.id.header);
        if (header != null) {
            return new ViewHeaderBinding((LinearLayout) view, header);
        }
        // Only a failed header lookup reaches this line. The message names the missing ID instead
        // of giving its number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.header)));
    }
}
