/*
 * Binds the fragment_ebill_redeem layout, rooted in a LinearLayout, to its text_msg and text_title
 * TextViews. Either inflate overload builds the tree and passes the root to bind. bind looks up
 * both ids in that order and throws NullPointerException naming the first one missing. Only with
 * both found does it call the private constructor.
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

public final class FragmentEbillRedeemBinding implements ViewBinding {
    
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textMsg;
    @NonNull
    public final TextView textTitle;

    private FragmentEbillRedeemBinding(
            @NonNull LinearLayout rootView, TextView textMsg, TextView textTitle) {
        this.rootView = rootView;
        this.textMsg = textMsg;
        this.textTitle = textTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentEbillRedeemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEbillRedeemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so this returns the layout root for bind; if attachToParent is
        // true, parent must be non-null for addView below.
        View view = inflater.inflate(R.layout.fragment_ebill_redeem, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentEbillRedeemBinding bind(@NonNull View view) {

        // Holds the id currently being looked up, so if text_msg is found but text_title is not,
        // the message names text_title.
        int id;
        missingId:
        {
            id = R.id.text_msg;
            TextView textMsg = ViewBindings.findChildViewById(view, id);
            if (textMsg == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(view, id);
            if (textTitle == null) {
                break missingId;
            }

            // Casting the root requires the layout's top element to be a LinearLayout, otherwise
            // ClassCastException is thrown.
            return new FragmentEbillRedeemBinding((LinearLayout) view, textMsg, textTitle);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " .concat(missingId));
    }
}
