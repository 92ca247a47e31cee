/*
 * Binds the views of the activity_booking_estimate layout, whose root is a ScrollView, to typed
 * final fields so callers reach them without repeated id lookups. An instance is built in one
 * order: inflate builds the view tree from the layout resource and may add it to a parent, then
 * hands the root to bind, and bind looks up 29 required descendants by id. If all 29 are found,
 * bind passes them to the private constructor. Otherwise it throws, naming the first id it could
 * not find. Every field is final and set once in the constructor, so a binding keeps pointing at
 * the same views for its whole lifetime.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Final, with a private constructor, so the only way to get an instance is through inflate or
 * bind. Both of them ensure that every field refers to a view that was actually found.
 */
public final class ActivityBookingEstimateBinding implements ViewBinding {
    /**
     * Each public field refers to the descendant whose id is the field name in snake case. For
     * example, btnBack comes from R.id.btn_back and textFightNumber from R.id.text_fight_number.
     */
    @NonNull
    public final MtaxiButton btnBack;

    @NonNull
    public final MtaxiButton btnComplete;

    @NonNull
    public final LinearLayout layoutFight;

    @NonNull
    public final LinearLayout layoutHours;

    @NonNull
    public final LinearLayout layoutMemo;

    @NonNull
    public final LinearLayout layoutMsg;

    @NonNull
    public final LinearLayout layoutOther;

    @NonNull
    public final LinearLayout layoutPaymethod;

    @NonNull
    public final LinearLayout pointLayout;

    /**
     * Declared as a plain View, so only View methods are available without a cast. Any view class
     * carrying R.id.stroke_coupon satisfies the lookup in bind.
     */
    @NonNull
    public final View strokeCoupon;

    @NonNull
    public final TextView textCarType;

    @NonNull
    public final TextView textContact;

    @NonNull
    public final TextView textCost;

    @NonNull
    public final TextView textDate;

    @NonNull
    public final TextView textDestInfo;

    @NonNull
    public final TextView textDestination;

    @NonNull
    public final TextView textFightNumber;

    @NonNull
    public final TextView textMemo;

    @NonNull
    public final TextView textOrigin;

    @NonNull
    public final TextView textOriginInfo;

    @NonNull
    public final TextView textOther;

    @NonNull
    public final TextView textPassengerData;

    @NonNull
    public final TextView textPaymethod;

    @NonNull
    public final TextView textTitleCost;

    @NonNull
    public final TextView textTitlePassenger;

    @NonNull
    public final TextView textType;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Also a plain View, bound to R.id.view, so the lookup in bind accepts any view class with
     * that id.
     */
    @NonNull
    public final View view;

    /**
     * Root of the inflated tree, exposed through getRoot. It holds whatever view bind received,
     * cast to ScrollView, so binding a tree whose root is another class fails with a
     * ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Only stores references and checks nothing, relying on bind having rejected nulls. The
     * parameter order must match the argument order in bind's call. Twenty of the parameters are
     * TextViews, so swapping two would still compile but would put the wrong view in a field.
     */
    private ActivityBookingEstimateBinding(@NonNull ScrollView rootView, @NonNull MtaxiButton btnBack,
            @NonNull MtaxiButton btnComplete, @NonNull LinearLayout layoutFight, @NonNull LinearLayout layoutHours,
            @NonNull LinearLayout layoutMemo, @NonNull LinearLayout layoutMsg, @NonNull LinearLayout layoutOther,
            @NonNull LinearLayout layoutPaymethod, @NonNull LinearLayout pointLayout, @NonNull View strokeCoupon,
            @NonNull TextView textCarType, @NonNull TextView textContact, @NonNull TextView textCost,
            @NonNull TextView textDate, @NonNull TextView textDestInfo, @NonNull TextView textDestination,
            @NonNull TextView textFightNumber, @NonNull TextView textMemo, @NonNull TextView textOrigin,
            @NonNull TextView textOriginInfo, @NonNull TextView textOther, @NonNull TextView textPassengerData,
            @NonNull TextView textPaymethod, @NonNull TextView textTitleCost, @NonNull TextView textTitlePassenger,
            @NonNull TextView textType, @NonNull TextView title, @NonNull ConstraintLayout titleBar,
            @NonNull View view) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnComplete = btnComplete;
        this.layoutFight = layoutFight;
        this.layoutHours = layoutHours;
        this.layoutMemo = layoutMemo;
        this.layoutMsg = layoutMsg;
        this.layoutOther = layoutOther;
        this.layoutPaymethod = layoutPaymethod;
        this.pointLayout = pointLayout;
        this.strokeCoupon = strokeCoupon;
        this.textCarType = textCarType;
        this.textContact = textContact;
        this.textCost = textCost;
        this.textDate = textDate;
        this.textDestInfo = textDestInfo;
        this.textDestination = textDestination;
        this.textFightNumber = textFightNumber;
        this.textMemo = textMemo;
        this.textOrigin = textOrigin;
        this.textOriginInfo = textOriginInfo;
        this.textOther = textOther;
        this.textPassengerData = textPassengerData;
        this.textPaymethod = textPaymethod;
        this.textTitleCost = textTitleCost;
        this.textTitlePassenger = textTitlePassenger;
        this.textType = textType;
        this.title = title;
        this.titleBar = titleBar;
        this.view = view;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate with no parent and no attaching. With a null parent, LayoutInflater
     * builds no LayoutParams for the root, so the root's own layout_ size attributes are not
     * applied until some parent adds it.
     */
    @NonNull
    public static ActivityBookingEstimateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the method calls addView on
     * it.
     */
    @NonNull
    public static ActivityBookingEstimateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent but always with false. The parent is used only to build LayoutParams for
        // the root. Attaching happens separately, so the value kept is the inflated root itself
        // and not the parent, which LayoutInflater returns when asked to attach.
        View root = inflater.inflate(R.layout.activity_booking_estimate, parent, false);
        if (attachToParent) {
            // addView uses the LayoutParams produced during inflation.
            parent.addView(root);
        }
        // Binding happens after the optional attach, so if bind throws, the root stays added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static ActivityBookingEstimateBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // A break from this labeled block skips the return and falls through to the error path.
        // That path therefore runs only when a lookup failed.
        missingId: {
            // The id is assigned before each lookup, so after a break it holds exactly the id of
            // the view that was missing.
            id = R.id.btn_back;
            // The result's type comes from the declared variable. If the view with this id is of
            // another class, the assignment throws ClassCastException rather than taking the
            // missing-view path.
            MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_complete;
            MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
            if (btnComplete == null) {
                break missingId;
            }

            id = R.id.layout_fight;
            LinearLayout layoutFight = ViewBindings.findChildViewById(rootView, id);
            if (layoutFight == null) {
                break missingId;
            }

            id = R.id.layout_hours;
            LinearLayout layoutHours = ViewBindings.findChildViewById(rootView, id);
            if (layoutHours == null) {
                break missingId;
            }

            id = R.id.layout_memo;
            LinearLayout layoutMemo = ViewBindings.findChildViewById(rootView, id);
            if (layoutMemo == null) {
                break missingId;
            }

            id = R.id.layout_msg;
            LinearLayout layoutMsg = ViewBindings.findChildViewById(rootView, id);
            if (layoutMsg == null) {
                break missingId;
            }

            id = R.id.layout_other;
            LinearLayout layoutOther = ViewBindings.findChildViewById(rootView, id);
            if (layoutOther == null) {
                break missingId;
            }

            id = R.id.layout_paymethod;
            LinearLayout layoutPaymethod = ViewBindings.findChildViewById(rootView, id);
            if (layoutPaymethod == null) {
                break missingId;
            }

            id = R.id.point_layout;
            LinearLayout pointLayout = ViewBindings.findChildViewById(rootView, id);
            if (pointLayout == null) {
                break missingId;
            }

            id = R.id.stroke_coupon;
            View strokeCoupon = ViewBindings.findChildViewById(rootView, id);
            if (strokeCoupon == null) {
                break missingId;
            }

            id = R.id.text_car_type;
            TextView textCarType = ViewBindings.findChildViewById(rootView, id);
            if (textCarType == null) {
                break missingId;
            }

            id = R.id.text_contact;
            TextView textContact = ViewBindings.findChildViewById(rootView, id);
            if (textContact == null) {
                break missingId;
            }

            id = R.id.text_cost;
            TextView textCost = ViewBindings.findChildViewById(rootView, id);
            if (textCost == null) {
                break missingId;
            }

            id = R.id.text_date;
            TextView textDate = ViewBindings.findChildViewById(rootView, id);
            if (textDate == null) {
                break missingId;
            }

            id = R.id.text_dest_info;
            TextView textDestInfo = ViewBindings.findChildViewById(rootView, id);
            if (textDestInfo == null) {
                break missingId;
            }

            id = R.id.text_destination;
            TextView textDestination = ViewBindings.findChildViewById(rootView, id);
            if (textDestination == null) {
                break missingId;
            }

            id = R.id.text_fight_number;
            TextView textFightNumber = ViewBindings.findChildViewById(rootView, id);
            if (textFightNumber == null) {
                break missingId;
            }

            id = R.id.text_memo;
            TextView textMemo = ViewBindings.findChildViewById(rootView, id);
            if (textMemo == null) {
                break missingId;
            }

            id = R.id.text_origin;
            TextView textOrigin = ViewBindings.findChildViewById(rootView, id);
            if (textOrigin == null) {
                break missingId;
            }

            id = R.id.text_origin_info;
            TextView textOriginInfo = ViewBindings.findChildViewById(rootView, id);
            if (textOriginInfo == null) {
                break missingId;
            }

            id = R.id.text_other;
            TextView textOther = ViewBindings.findChildViewById(rootView, id);
            if (textOther == null) {
                break missingId;
            }

            id = R.id.text_passenger_data;
            TextView textPassengerData = ViewBindings.findChildViewById(rootView, id);
            if (textPassengerData == null) {
                break missingId;
            }

            id = R.id.text_paymethod;
            TextView textPaymethod = ViewBindings.findChildViewById(rootView, id);
            if (textPaymethod == null) {
                break missingId;
            }

            id = R.id.text_title_cost;
            TextView textTitleCost = ViewBindings.findChildViewById(rootView, id);
            if (textTitleCost == null) {
                break missingId;
            }

            id = R.id.text_title_passenger;
            TextView textTitlePassenger = ViewBindings.findChildViewById(rootView, id);
            if (textTitlePassenger == null) {
                break missingId;
            }

            id = R.id.text_type;
            TextView textType = ViewBindings.findChildViewById(rootView, id);
            if (textType == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_bar;
            // The title bar is bound as a ConstraintLayout in this layout. The partner-route
            // binding expects a FrameLayout for the same id.
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view;
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            // Reached only when all 29 lookups returned non-null views.
            return new ActivityBookingEstimateBinding((ScrollView) rootView, btnBack, btnComplete,
                    layoutFight, layoutHours, layoutMemo, layoutMsg, layoutOther, layoutPaymethod,
                    pointLayout, strokeCoupon, textCarType, textContact, textCost, textDate,
                    textDestInfo, textDestination, textFightNumber, textMemo, textOrigin,
                    textOriginInfo, textOther, textPassengerData, textPaymethod, textTitleCost,
                    textTitlePassenger, textType, title, titleBar, view);
        }
        // Worked case: if the layout has every id except text_cost, the checks pass through
        // text_contact, then id becomes R.id.text_cost and the lookup breaks. getResourceName then
        // yields a full name of the form package:id/text_cost.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws rather than returning null, so a caller never gets a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
