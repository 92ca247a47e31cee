/*
 * Binds the activity_pay_select layout, which includes a Material TabLayout and a
 * NonSwipeableViewPager, to final typed fields. inflate creates the tree from the layout, adds it
 * to a parent only when asked, and passes the root to bind. bind looks up all eight required views
 * by id in a fixed order. It builds the binding only if every one is present; otherwise it throws,
 * naming the first missing id.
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

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.NonSwipeableViewPager;

public final class ActivityPaySelectBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout, so another root type throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final MtaxiButton btnCheckState;

    @NonNull
    public final MtaxiButton btnComplete;

    /**
     * tabLayout and viewPager are separate fields. bind only finds them and does not link them to
     * each other.
     */
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Declared as plain View, so any view type with this id satisfies bind.
     */
    @NonNull
    public final View view;

    @NonNull
    public final NonSwipeableViewPager viewPager;

    /**
     * Private, so a binding can only come from bind, with every view already found.
     */
    private ActivityPaySelectBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCheckState, @NonNull MtaxiButton btnComplete, @NonNull TabLayout tabLayout, @NonNull TextView title, @NonNull ConstraintLayout titleBar, @NonNull View view, @NonNull NonSwipeableViewPager viewPager) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCheckState = btnCheckState;
        this.btnComplete = btnComplete;
        this.tabLayout = tabLayout;
        this.title = title;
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
    public static ActivityPaySelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate with no parent, so the root gets no LayoutParams from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaySelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root that bind needs. Attaching is handled
        // separately.
        View root = inflater.inflate(R.layout.activity_pay_select, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent. The root is added before binding, so
            // it stays attached even if bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPaySelectBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Eight lookups run in order. If tabLayout is absent, the three buttons are found, id is
        // R.id.tabLayout when the break fires, and the last four are skipped.
        missingId: {
            id = R.id.btn_back;
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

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

            id = R.id.view;
            // findChildViewById searches the root's descendants only, so the root itself never
            // matches this id.
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            id = R.id.viewPager;
            NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all eight views were found.
            return new ActivityPaySelectBinding((LinearLayout) rootView, btnBack, btnCheckState,
                    btnComplete, tabLayout, title, titleBar, view, viewPager);
        }
        // getResourceName turns the failing id into package:id/name text for the exception, which
        // names just that first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
