/*
 * Binds the seven required views of the activity_booking_main layout, whose root is a
 * LinearLayout, to final typed fields. These are three MtaxiButtons, a TabLayout, a title bar, a
 * plain View and a NonSwipeableViewPager. The call order matches the other bindings: inflate, then
 * bind, then the private constructor. bind throws a NullPointerException naming the first missing
 * id instead of returning a partial binding.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.NonSwipeableViewPager;

public final class ActivityBookingMainBinding implements ViewBinding {
    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final MtaxiButton btnCheckState;

    @NonNull
    public final MtaxiButton btnComplete;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final View view;

    @NonNull
    public final NonSwipeableViewPager viewPager;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Stores the references bind has already checked as non-null. The argument order must match
     * bind's call, because the three MtaxiButton parameters could be swapped without a compile
     * error.
     */
    private ActivityBookingMainBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
            @NonNull MtaxiButton btnCheckState, @NonNull MtaxiButton btnComplete,
            @NonNull TabLayout tabLayout, @NonNull ConstraintLayout titleBar, @NonNull View view,
            @NonNull NonSwipeableViewPager viewPager) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCheckState = btnCheckState;
        this.btnComplete = btnComplete;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.view = view;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBookingMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBookingMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when a parent is given, so parent only supplies
        // LayoutParams. The returned root is then the layout's own view, which is added afterwards
        // only if attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.activity_booking_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBookingMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btn_back;
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            // This id is written in mixed case, unlike the snake-case ids around it. The field
            // name btnCheckState matches it all the same.
            id = R.id.btn_checkState;
            MtaxiButton btnCheckState = ViewBindings.findChildViewById(rootView, id);
            if (btnCheckState == null) {
                break missingId;
            }

            id = R.id.btn_complete;
            MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
            if (btnComplete == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view;
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            id = R.id.viewPager;
            // Typed as the project's NonSwipeableViewPager. A plain ViewPager or other view class
            // with this id fails the assignment with ClassCastException.
            NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast requires the bound tree's root to be a LinearLayout.
            return new ActivityBookingMainBinding((LinearLayout) rootView, btnBack, btnCheckState,
                    btnComplete, tabLayout, titleBar, view, viewPager);
        }
        // After a break, id holds the first id not found in checking order. For example, if only
        // tabLayout is missing, the error names the full resource name ending in id/tabLayout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
