/*
 * Binds the activity_call_car_agent layout, a LinearLayout root, to seven required views held in
 * final fields. Besides a back button, title and title bar, there are two button-and-container
 * pairs, one for enable and one for disable. Creation goes through inflate, then bind, then the
 * private constructor. bind throws a NullPointerException naming the first id it cannot find, so a
 * returned binding always has all seven views.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityCallCarAgentBinding implements ViewBinding {
    @NonNull
    public final MtaxiButton btnBack;

    /**
     * The disable button and disable container form one pair, and the enable ones another. All
     * four are required, so bind fails if the layout omits any one of them.
     */
    @NonNull
    public final MtaxiButton btnCallCarAgentDisable;

    @NonNull
    public final MtaxiButton btnCallCarAgentEnable;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final LinearLayout viewCallCarAgentDisable;

    @NonNull
    public final LinearLayout viewCallCarAgentEnable;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Only stores references. The argument order must match bind's call, because the two pairs
     * share types: swapping the enable and disable MtaxiButton arguments, or the two LinearLayout
     * arguments, would compile but cross-wire the fields.
     */
    private ActivityCallCarAgentBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
            @NonNull MtaxiButton btnCallCarAgentDisable, @NonNull MtaxiButton btnCallCarAgentEnable,
            @NonNull TextView title, @NonNull ConstraintLayout titleBar,
            @NonNull LinearLayout viewCallCarAgentDisable,
            @NonNull LinearLayout viewCallCarAgentEnable) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCallCarAgentDisable = btnCallCarAgentDisable;
        this.btnCallCarAgentEnable = btnCallCarAgentEnable;
        this.title = title;
        this.titleBar = titleBar;
        this.viewCallCarAgentDisable = viewCallCarAgentDisable;
        this.viewCallCarAgentEnable = viewCallCarAgentEnable;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallCarAgentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallCarAgentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent with attach false, so parent only supplies LayoutParams and the returned
        // root is the layout's own LinearLayout. It is added to parent afterwards only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_call_car_agent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCallCarAgentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btn_back;
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            // Checking order decides which id the error reports. If both disable views are
            // missing, only btn_call_car_agent_disable is named, because it is checked first.
            id = R.id.btn_call_car_agent_disable;
            MtaxiButton btnCallCarAgentDisable = ViewBindings.findChildViewById(rootView, id);
            if (btnCallCarAgentDisable == null) {
                break missingId;
            }

            id = R.id.btn_call_car_agent_enable;
            MtaxiButton btnCallCarAgentEnable = ViewBindings.findChildViewById(rootView, id);
            if (btnCallCarAgentEnable == null) {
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

            id = R.id.view_call_car_agent_disable;
            LinearLayout viewCallCarAgentDisable = ViewBindings.findChildViewById(rootView, id);
            if (viewCallCarAgentDisable == null) {
                break missingId;
            }

            id = R.id.view_call_car_agent_enable;
            LinearLayout viewCallCarAgentEnable = ViewBindings.findChildViewById(rootView, id);
            if (viewCallCarAgentEnable == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed. The cast requires the bound tree's
            // root to be a LinearLayout.
            return new ActivityCallCarAgentBinding((LinearLayout) rootView, btnBack,
                    btnCallCarAgentDisable, btnCallCarAgentEnable, title, titleBar,
                    viewCallCarAgentDisable, viewCallCarAgentEnable);
        }
        // The resource name of the failing id is put into the exception message. For example, a
        // missing enable container yields a name ending in id/view_call_car_agent_enable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
