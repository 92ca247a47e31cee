/*
 * Wraps the lamp-colour layout, whose root is a ConstraintLayout, giving typed access to a close
 * button, three text fields and the root itself under a second name. inflate builds the views and
 * calls bind; bind checks four child ids in order and throws, naming the first one absent.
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

public final class ActivityLampColorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;

    /**
     * Refers to the same object as rootView; bind fills it from the root rather than from a
     * lookup.
     */
    @NonNull
    public final ConstraintLayout layoutLampColor;

    @NonNull
    public final TextView textCarBrand;

    @NonNull
    public final TextView textCarNo;

    @NonNull
    public final TextView textLampHint;

    private ActivityLampColorBinding(@NonNull ConstraintLayout rootView,
            @NonNull MtaxiButton btnClose, @NonNull ConstraintLayout layoutLampColor,
            @NonNull TextView textCarBrand, @NonNull TextView textCarNo,
            @NonNull TextView textLampHint) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.layoutLampColor = layoutLampColor;
        this.textCarBrand = textCarBrand;
        this.textCarNo = textCarNo;
        this.textLampHint = textLampHint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLampColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLampColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that bind receives it rather than the parent;
        // attaching is done just below when requested.
        View root = inflater.inflate(R.layout.activity_lamp_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLampColorBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btn_close;
            MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            // Bound by casting the root instead of searching for it, so this step cannot break
            // out, and layoutLampColor and getRoot return the same view. A root that is not a
            // ConstraintLayout fails here with ClassCastException.
            ConstraintLayout layoutLampColor = (ConstraintLayout) rootView;

            id = R.id.text_car_brand;
            TextView textCarBrand = ViewBindings.findChildViewById(rootView, id);
            if (textCarBrand == null) {
                break missingId;
            }

            id = R.id.text_car_no;
            TextView textCarNo = ViewBindings.findChildViewById(rootView, id);
            if (textCarNo == null) {
                break missingId;
            }

            // The last check; if only text_lamp_hint is missing, id ends as R.id.text_lamp_hint
            // and the message names it.
            id = R.id.text_lamp_hint;
            TextView textLampHint = ViewBindings.findChildViewById(rootView, id);
            if (textLampHint == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as layoutLampColor.
            return new ActivityLampColorBinding((ConstraintLayout) rootView, btnClose,
                    layoutLampColor, textCarBrand, textCarNo, textLampHint);
        }
        // Turns the failed id into its full resource name of the form package:id/entry for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
