/*
 * Binds the fragment_create_new_address layout to typed fields: three MtaxiButton views
 * (btn_close, btn_setting, btn_skip) and two TextViews (text_address, text_msg). Either inflate
 * overload builds the view tree and hands its root to bind, which looks up each id in turn and
 * throws on the first one absent. Only bind calls the private constructor, so a returned object
 * always has all five fields filled, and they never change afterwards.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentCreateNewAddressBinding implements ViewBinding {
    
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;
    @NonNull
    public final MtaxiButton btnSetting;
    @NonNull
    public final MtaxiButton btnSkip;
    @NonNull
    public final TextView textAddress;
    @NonNull
    public final TextView textMsg;

    private FragmentCreateNewAddressBinding(
            @NonNull ConstraintLayout rootView, MtaxiButton btnClose, MtaxiButton btnSetting, MtaxiButton btnSkip, TextView textAddress, TextView textMsg) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnSetting = btnSetting;
        this.btnSkip = btnSkip;
        this.textAddress = textAddress;
        this.textMsg = textMsg;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentCreateNewAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreateNewAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that the call returns the layout's own root rather
        // than parent. parent still supplies layout parameters, and attaching is left to the check
        // below.
        View view = inflater.inflate(R.layout.fragment_create_new_address, parent, false);

        // With attachToParent true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentCreateNewAddressBinding bind(@NonNull View view) {

        // id always holds the id of the lookup in progress, so after a break it names the view
        // that was missing. Because lookups run in this order, if both btn_setting and text_msg
        // are absent the message names btn_setting.
        int id;
        missingId:
        {
            id = R.id.btn_close;
            MtaxiButton btnClose = ViewBindings.findChildViewById(view, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_setting;
            MtaxiButton btnSetting = ViewBindings.findChildViewById(view, id);
            if (btnSetting == null) {
                break missingId;
            }

            id = R.id.btn_skip;
            MtaxiButton btnSkip = ViewBindings.findChildViewById(view, id);
            if (btnSkip == null) {
                break missingId;
            }

            id = R.id.text_address;
            TextView textAddress = ViewBindings.findChildViewById(view, id);
            if (textAddress == null) {
                break missingId;
            }

            id = R.id.text_msg;
            TextView textMsg = ViewBindings.findChildViewById(view, id);
            if (textMsg == null) {
                break missingId;
            }

            // The root itself is cast, so the layout's top element must be a ConstraintLayout or
            // this throws ClassCastException.
            return new FragmentCreateNewAddressBinding((ConstraintLayout) view, btnClose, btnSetting, btnSkip, textAddress, textMsg);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " .concat(missingId));
    }
}
