/*
 * Binds the fragment_edit_passenger_id layout, rooted in a ConstraintLayout, to btn_back,
 * btn_complete, the edit_id_card_number EditText and text_msg. Either inflate overload produces
 * the root view and passes it to bind. bind checks the four ids in order and throws on the first
 * missing one. Because the private constructor is called only after every lookup succeeds, all
 * four fields are always non-null.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentEditPassengerIdBinding implements ViewBinding {
    
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;
    @NonNull
    public final MtaxiButton btnComplete;
    @NonNull
    public final EditText editIdCardNumber;
    @NonNull
    public final TextView textMsg;

    private FragmentEditPassengerIdBinding(
            @NonNull ConstraintLayout rootView, MtaxiButton btnBack, MtaxiButton btnComplete, EditText editIdCardNumber, TextView textMsg) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnComplete = btnComplete;
        this.editIdCardNumber = editIdCardNumber;
        this.textMsg = textMsg;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentEditPassengerIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditPassengerIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the layout root rather than parent because attachToRoot is false. Attaching
        // happens below only when asked, and then parent must not be null.
        View view = inflater.inflate(R.layout.fragment_edit_passenger_id, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentEditPassengerIdBinding bind(@NonNull View view) {

        // Tracks the id of the current lookup so the exception can report exactly which view was
        // absent.
        int id;
        missingId:
        {
            id = R.id.btn_back;
            MtaxiButton btnBack = ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_complete;
            MtaxiButton btnComplete = ViewBindings.findChildViewById(view, id);
            if (btnComplete == null) {
                break missingId;
            }

            id = R.id.edit_id_card_number;
            // The lookup result is cast to EditText at this assignment, so a view of another type
            // under edit_id_card_number throws ClassCastException rather than the missing-view
            // error.
            EditText editIdCardNumber = ViewBindings.findChildViewById(view, id);
            if (editIdCardNumber == null) {
                break missingId;
            }

            id = R.id.text_msg;
            TextView textMsg = ViewBindings.findChildViewById(view, id);
            if (textMsg == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a differently typed top element fails here
            // even when all four children were found.
            return new FragmentEditPassengerIdBinding((ConstraintLayout) view, btnBack, btnComplete, editIdCardNumber, textMsg);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " .concat(missingId));
    }
}
