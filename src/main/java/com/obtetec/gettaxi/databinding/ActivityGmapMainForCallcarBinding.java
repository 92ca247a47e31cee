/*
 * Wraps the inflated call-car map layout so callers reach its buttons, lists, text fields and map
 * container through typed fields instead of repeated id lookups. The inflate methods turn the
 * layout resource into views and pass the root to bind. bind looks up each required child by id in
 * a fixed order, then either builds the holder or throws, naming the first id it could not find.
 * The view_menu_buttons section is kept as a nested ViewMenuButtonsBinding rather than as a plain
 * view. Once built, the object holds only the references it was given and never reassigns them.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityGmapMainForCallcarBinding implements ViewBinding {
    /**
     * The LinearLayout that every other field was found beneath; it is private, so callers reach
     * it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnCallCar;

    @NonNull
    public final MtaxiButton btnHelp;

    @NonNull
    public final MtaxiButton btnRetarget;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView imgCenter;

    @NonNull
    public final LinearLayout layoutBusiness;

    @NonNull
    public final ConstraintLayout layoutMap;

    @NonNull
    public final ClickableRecyclerView listWork;

    @NonNull
    public final FrameLayout mapContainer;

    @NonNull
    public final ClickableRecyclerView recyclerForm;

    @NonNull
    public final LinearLayout slideLayout;

    @NonNull
    public final TabLayout tabBusiness;

    @NonNull
    public final TextView textCallcarContact;

    @NonNull
    public final TextView textCallcarName;

    @NonNull
    public final TextView textDriverMsg;

    @NonNull
    public final TextView textOriginAddress;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final LinearLayout viewContact;

    /**
     * Stores the nested wrapper instead of the raw view, so callers reach that section's inner
     * views through this binding's own fields.
     */
    @NonNull
    public final ViewMenuButtonsBinding viewMenuButtons;

    /**
     * Private, so bind is the only way to get an instance; it stores the references as given and
     * does no checks, relying on bind to have rejected every null.
     */
    private ActivityGmapMainForCallcarBinding(@NonNull LinearLayout rootView,
            @NonNull MtaxiButton btnCallCar, @NonNull MtaxiButton btnHelp,
            @NonNull MtaxiButton btnRetarget, @NonNull Guideline guideline,
            @NonNull ImageView imgCenter, @NonNull LinearLayout layoutBusiness,
            @NonNull ConstraintLayout layoutMap, @NonNull ClickableRecyclerView listWork,
            @NonNull FrameLayout mapContainer, @NonNull ClickableRecyclerView recyclerForm,
            @NonNull LinearLayout slideLayout, @NonNull TabLayout tabBusiness,
            @NonNull TextView textCallcarContact, @NonNull TextView textCallcarName,
            @NonNull TextView textDriverMsg, @NonNull TextView textOriginAddress,
            @NonNull ConstraintLayout titleBar, @NonNull LinearLayout viewContact,
            @NonNull ViewMenuButtonsBinding viewMenuButtons) {
        this.rootView = rootView;
        this.btnCallCar = btnCallCar;
        this.btnHelp = btnHelp;
        this.btnRetarget = btnRetarget;
        this.guideline = guideline;
        this.imgCenter = imgCenter;
        this.layoutBusiness = layoutBusiness;
        this.layoutMap = layoutMap;
        this.listWork = listWork;
        this.mapContainer = mapContainer;
        this.recyclerForm = recyclerForm;
        this.slideLayout = slideLayout;
        this.tabBusiness = tabBusiness;
        this.textCallcarContact = textCallcarContact;
        this.textCallcarName = textCallcarName;
        this.textDriverMsg = textDriverMsg;
        this.textOriginAddress = textOriginAddress;
        this.titleBar = titleBar;
        this.viewContact = viewContact;
        this.viewMenuButtons = viewMenuButtons;
    }

    /**
     * Returns the exact view that was passed to bind, so adding it to a hierarchy adds all the
     * views held by the fields.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout_* attributes produce no LayoutParams, and the
     * caller must attach the root itself.
     */
    @NonNull
    public static ActivityGmapMainForCallcarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGmapMainForCallcarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attachToParent is true, because
        // LayoutInflater with attach true returns the parent rather than the new root, and bind
        // needs the root. Passing parent still lets the root's layout attributes become
        // LayoutParams for that parent's type.
        View root = inflater.inflate(R.layout.activity_gmap_main_for_callcar, parent, false);
        // A true attachToParent requires a non-null parent. The root is added before bind runs, so
        // a missing view throws after the root is already in parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * ViewBindings.findChildViewById searches the views beneath rootView, so each id must sit
     * somewhere in its subtree. The lookups stop at the first miss, so views later in the order
     * are never searched for.
     */
    @NonNull
    public static ActivityGmapMainForCallcarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The label names a plain block, not a loop. Each break jumps past the return straight to
        // the throw below, with id still holding the id just tried. For example, if both
        // btn_call_car and btn_help are absent, the first break leaves id equal to
        // R.id.btn_call_car, and only that id is reported.
        missingId: {
            id = R.id.btn_call_car;
            MtaxiButton btnCallCar = ViewBindings.findChildViewById(rootView, id);
            if (btnCallCar == null) {
                break missingId;
            }

            id = R.id.btn_help;
            MtaxiButton btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_retarget;
            MtaxiButton btnRetarget = ViewBindings.findChildViewById(rootView, id);
            if (btnRetarget == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.img_center;
            ImageView imgCenter = ViewBindings.findChildViewById(rootView, id);
            if (imgCenter == null) {
                break missingId;
            }

            id = R.id.layout_business;
            LinearLayout layoutBusiness = ViewBindings.findChildViewById(rootView, id);
            if (layoutBusiness == null) {
                break missingId;
            }

            id = R.id.layout_map;
            ConstraintLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
            if (layoutMap == null) {
                break missingId;
            }

            id = R.id.list_work;
            ClickableRecyclerView listWork = ViewBindings.findChildViewById(rootView, id);
            if (listWork == null) {
                break missingId;
            }

            id = R.id.map_container;
            FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
            if (mapContainer == null) {
                break missingId;
            }

            id = R.id.recycler_form;
            ClickableRecyclerView recyclerForm = ViewBindings.findChildViewById(rootView, id);
            if (recyclerForm == null) {
                break missingId;
            }

            id = R.id.slideLayout;
            LinearLayout slideLayout = ViewBindings.findChildViewById(rootView, id);
            if (slideLayout == null) {
                break missingId;
            }

            id = R.id.tab_business;
            TabLayout tabBusiness = ViewBindings.findChildViewById(rootView, id);
            if (tabBusiness == null) {
                break missingId;
            }

            id = R.id.text_callcar_contact;
            TextView textCallcarContact = ViewBindings.findChildViewById(rootView, id);
            if (textCallcarContact == null) {
                break missingId;
            }

            id = R.id.text_callcar_name;
            TextView textCallcarName = ViewBindings.findChildViewById(rootView, id);
            if (textCallcarName == null) {
                break missingId;
            }

            id = R.id.text_driver_msg;
            TextView textDriverMsg = ViewBindings.findChildViewById(rootView, id);
            if (textDriverMsg == null) {
                break missingId;
            }

            id = R.id.text_origin_address;
            TextView textOriginAddress = ViewBindings.findChildViewById(rootView, id);
            if (textOriginAddress == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view_contact;
            LinearLayout viewContact = ViewBindings.findChildViewById(rootView, id);
            if (viewContact == null) {
                break missingId;
            }

            id = R.id.view_menu_buttons;
            // Found as a plain View because it is not stored directly; it is handed on to
            // ViewMenuButtonsBinding.bind, which decides what its contents must hold.
            View viewMenuButtons = ViewBindings.findChildViewById(rootView, id);
            if (viewMenuButtons == null) {
                break missingId;
            }
            // Runs only after every other id above has been found, so a failure inside the nested
            // binding can surface only when this outer layout is otherwise complete.
            ViewMenuButtonsBinding binding_viewMenuButtons = ViewMenuButtonsBinding.bind(viewMenuButtons);

            // The cast to LinearLayout runs only after every lookup succeeds; a root of any other
            // type fails here with ClassCastException, not with the missing-view exception.
            return new ActivityGmapMainForCallcarBinding((LinearLayout) rootView, btnCallCar,
                    btnHelp, btnRetarget, guideline, imgCenter, layoutBusiness, layoutMap,
                    listWork, mapContainer, recyclerForm, slideLayout, tabBusiness,
                    textCallcarContact, textCallcarName, textDriverMsg, textOriginAddress,
                    titleBar, viewContact, binding_viewMenuButtons);
        }
        // Resources.getResourceName turns the integer id back into a full name of the form
        // package:type/entry. For example, it yields a name ending in id/text_driver_msg when that
        // view was the first one absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so a layout lacking a required view fails at bind time
        // instead of leaving a null field for later code to trip over.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
