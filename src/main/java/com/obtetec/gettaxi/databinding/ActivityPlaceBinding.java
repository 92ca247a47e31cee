/*
 * Binds the views of the activity_place layout to typed fields, so callers reach them without
 * their own id lookups. Either inflate method builds the tree from R.layout.activity_place and
 * hands its root to bind. bind looks up thirty required child ids in a fixed order. If every
 * lookup succeeds it builds the binding; otherwise it throws, naming the first id it could not
 * find. The private constructor only stores the references, so a binding object exists only when
 * every lookup succeeded, and getRoot gives back the top of that same tree.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.util.ClickableRecyclerView;

/**
 * Every reference is final and set once, so a binding stays tied to the one tree it was built
 * from; inflating again yields a new binding over different view objects.
 */
public final class ActivityPlaceBinding implements ViewBinding {
    /**
     * Holds the View given to bind, cast to LinearLayout; every public field below was found under
     * this root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final MtaxiConstraintLayoutButton btnCompany;

    @NonNull
    public final MtaxiButton btnCompanyChange;

    @NonNull
    public final MtaxiButton btnComplete;

    @NonNull
    public final MtaxiButton btnDriverMessage;

    @NonNull
    public final MtaxiConstraintLayoutButton btnFavorite;

    @NonNull
    public final MtaxiConstraintLayoutButton btnHome;

    @NonNull
    public final MtaxiButton btnHomeChange;

    @NonNull
    public final MtaxiConstraintLayoutButton btnMap;

    @NonNull
    public final MtaxiConstraintLayoutButton btnNearby;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView imgCompany;

    @NonNull
    public final ImageView imgFavorite;

    @NonNull
    public final ImageView imgHome;

    @NonNull
    public final ImageView imgMap;

    @NonNull
    public final ImageView imgNearby;

    @NonNull
    public final ClickableRecyclerView listAutocomplete;

    @NonNull
    public final ClickableRecyclerView listHistory;

    @NonNull
    public final TextView textCompanyAddress;

    @NonNull
    public final TextView textCompanyTitle;

    @NonNull
    public final TextView textHomeAddress;

    @NonNull
    public final TextView textHomeTitle;

    @NonNull
    public final TextView textPointsCommentMsg;

    @NonNull
    public final TextView textPointsCommentTitle;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final CoordinatorLayout viewContainer;

    @NonNull
    public final LinearLayout viewFavorite;

    /**
     * Typed as plain View, so whatever widget carries view_list is accepted; a caller needing a
     * narrower type must cast it.
     */
    @NonNull
    public final View viewList;

    @NonNull
    public final LinearLayout viewPoints;

    @NonNull
    public final ConstraintLayout viewPointsComment;

    /**
     * Private, so bind is the only way to get an instance; it checks nothing itself and relies on
     * bind having rejected each null. Its parameters follow the field order, so a new view must go
     * in the same position here and in the call at the end of bind.
     */
    private ActivityPlaceBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
            @NonNull MtaxiConstraintLayoutButton btnCompany, @NonNull MtaxiButton btnCompanyChange,
            @NonNull MtaxiButton btnComplete, @NonNull MtaxiButton btnDriverMessage,
            @NonNull MtaxiConstraintLayoutButton btnFavorite, @NonNull MtaxiConstraintLayoutButton btnHome,
            @NonNull MtaxiButton btnHomeChange, @NonNull MtaxiConstraintLayoutButton btnMap,
            @NonNull MtaxiConstraintLayoutButton btnNearby, @NonNull Guideline guideline,
            @NonNull ImageView imgCompany, @NonNull ImageView imgFavorite, @NonNull ImageView imgHome,
            @NonNull ImageView imgMap, @NonNull ImageView imgNearby,
            @NonNull ClickableRecyclerView listAutocomplete, @NonNull ClickableRecyclerView listHistory,
            @NonNull TextView textCompanyAddress, @NonNull TextView textCompanyTitle,
            @NonNull TextView textHomeAddress, @NonNull TextView textHomeTitle,
            @NonNull TextView textPointsCommentMsg, @NonNull TextView textPointsCommentTitle,
            @NonNull ConstraintLayout titleBar, @NonNull CoordinatorLayout viewContainer,
            @NonNull LinearLayout viewFavorite, @NonNull View viewList, @NonNull LinearLayout viewPoints,
            @NonNull ConstraintLayout viewPointsComment) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnCompany = btnCompany;
        this.btnCompanyChange = btnCompanyChange;
        this.btnComplete = btnComplete;
        this.btnDriverMessage = btnDriverMessage;
        this.btnFavorite = btnFavorite;
        this.btnHome = btnHome;
        this.btnHomeChange = btnHomeChange;
        this.btnMap = btnMap;
        this.btnNearby = btnNearby;
        this.guideline = guideline;
        this.imgCompany = imgCompany;
        this.imgFavorite = imgFavorite;
        this.imgHome = imgHome;
        this.imgMap = imgMap;
        this.imgNearby = imgNearby;
        this.listAutocomplete = listAutocomplete;
        this.listHistory = listHistory;
        this.textCompanyAddress = textCompanyAddress;
        this.textCompanyTitle = textCompanyTitle;
        this.textHomeAddress = textHomeAddress;
        this.textHomeTitle = textHomeTitle;
        this.textPointsCommentMsg = textPointsCommentMsg;
        this.textPointsCommentTitle = textPointsCommentTitle;
        this.titleBar = titleBar;
        this.viewContainer = viewContainer;
        this.viewFavorite = viewFavorite;
        this.viewList = viewList;
        this.viewPoints = viewPoints;
        this.viewPointsComment = viewPointsComment;
    }

    /**
     * Returns the stored root itself, so anything done to it, such as detaching it, affects the
     * views every field points at.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and no attaching; with no parent the
     * inflater cannot build layout params for the root, so the root's own layout_ attributes are
     * dropped.
     */
    @NonNull
    public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always runs unattached, and the root is added afterwards only when asked. When
     * attachToParent is true, parent must be non-null, because addView is called on it directly.
     */
    @NonNull
    public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater give the root layout params of the parent's type while
        // still leaving it unattached.
        View root = inflater.inflate(R.layout.activity_place, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a view is missing the exception is thrown with the
        // root already in parent.
        return bind(root);
    }

    /**
     * Stops at the first id not found and checks none after it; with both btn_home and title_bar
     * absent, only btn_home is reported. Each found view is assigned to a typed local, so a view
     * with the right id but an incompatible class throws ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public static ActivityPlaceBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // A failed check breaks out of this labeled block, skipping the return so control lands on
        // the throw with id still holding the lookup that failed.
        missingId: {
            id = R.id.btn_close;
            // When no view under rootView has this id, the result is null and the break below
            // fires.
            MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_company;
            MtaxiConstraintLayoutButton btnCompany = ViewBindings.findChildViewById(rootView, id);
            if (btnCompany == null) {
                break missingId;
            }

            id = R.id.btn_company_change;
            MtaxiButton btnCompanyChange = ViewBindings.findChildViewById(rootView, id);
            if (btnCompanyChange == null) {
                break missingId;
            }

            id = R.id.btn_complete;
            MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
            if (btnComplete == null) {
                break missingId;
            }

            id = R.id.btn_driver_message;
            MtaxiButton btnDriverMessage = ViewBindings.findChildViewById(rootView, id);
            if (btnDriverMessage == null) {
                break missingId;
            }

            id = R.id.btn_favorite;
            MtaxiConstraintLayoutButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
            if (btnFavorite == null) {
                break missingId;
            }

            id = R.id.btn_home;
            MtaxiConstraintLayoutButton btnHome = ViewBindings.findChildViewById(rootView, id);
            if (btnHome == null) {
                break missingId;
            }

            id = R.id.btn_home_change;
            MtaxiButton btnHomeChange = ViewBindings.findChildViewById(rootView, id);
            if (btnHomeChange == null) {
                break missingId;
            }

            id = R.id.btn_map;
            MtaxiConstraintLayoutButton btnMap = ViewBindings.findChildViewById(rootView, id);
            if (btnMap == null) {
                break missingId;
            }

            id = R.id.btn_nearby;
            MtaxiConstraintLayoutButton btnNearby = ViewBindings.findChildViewById(rootView, id);
            if (btnNearby == null) {
                break missingId;
            }

            // The Guideline is required like the visible views, so taking it out of the layout
            // makes bind fail even though it only positions other views.
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.img_company;
            ImageView imgCompany = ViewBindings.findChildViewById(rootView, id);
            if (imgCompany == null) {
                break missingId;
            }

            id = R.id.img_favorite;
            ImageView imgFavorite = ViewBindings.findChildViewById(rootView, id);
            if (imgFavorite == null) {
                break missingId;
            }

            id = R.id.img_home;
            ImageView imgHome = ViewBindings.findChildViewById(rootView, id);
            if (imgHome == null) {
                break missingId;
            }

            id = R.id.img_map;
            ImageView imgMap = ViewBindings.findChildViewById(rootView, id);
            if (imgMap == null) {
                break missingId;
            }

            id = R.id.img_nearby;
            ImageView imgNearby = ViewBindings.findChildViewById(rootView, id);
            if (imgNearby == null) {
                break missingId;
            }

            id = R.id.list_autocomplete;
            ClickableRecyclerView listAutocomplete = ViewBindings.findChildViewById(rootView, id);
            if (listAutocomplete == null) {
                break missingId;
            }

            id = R.id.list_history;
            ClickableRecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
            if (listHistory == null) {
                break missingId;
            }

            id = R.id.text_company_address;
            TextView textCompanyAddress = ViewBindings.findChildViewById(rootView, id);
            if (textCompanyAddress == null) {
                break missingId;
            }

            id = R.id.text_company_title;
            TextView textCompanyTitle = ViewBindings.findChildViewById(rootView, id);
            if (textCompanyTitle == null) {
                break missingId;
            }

            id = R.id.text_home_address;
            TextView textHomeAddress = ViewBindings.findChildViewById(rootView, id);
            if (textHomeAddress == null) {
                break missingId;
            }

            id = R.id.text_home_title;
            TextView textHomeTitle = ViewBindings.findChildViewById(rootView, id);
            if (textHomeTitle == null) {
                break missingId;
            }

            id = R.id.text_points_comment_msg;
            TextView textPointsCommentMsg = ViewBindings.findChildViewById(rootView, id);
            if (textPointsCommentMsg == null) {
                break missingId;
            }

            id = R.id.text_points_comment_title;
            TextView textPointsCommentTitle = ViewBindings.findChildViewById(rootView, id);
            if (textPointsCommentTitle == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view_container;
            CoordinatorLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewContainer == null) {
                break missingId;
            }

            id = R.id.view_favorite;
            LinearLayout viewFavorite = ViewBindings.findChildViewById(rootView, id);
            if (viewFavorite == null) {
                break missingId;
            }

            id = R.id.view_list;
            // Only View is asked for, so this lookup can fail on absence but never on class.
            View viewList = ViewBindings.findChildViewById(rootView, id);
            if (viewList == null) {
                break missingId;
            }

            id = R.id.view_points;
            LinearLayout viewPoints = ViewBindings.findChildViewById(rootView, id);
            if (viewPoints == null) {
                break missingId;
            }

            id = R.id.view_points_comment;
            ConstraintLayout viewPointsComment = ViewBindings.findChildViewById(rootView, id);
            if (viewPointsComment == null) {
                break missingId;
            }

            // Reached only when all thirty lookups returned views; the cast assumes the layout's
            // root is a LinearLayout, and any other root type throws ClassCastException here,
            // after every child was found.
            return new ActivityPlaceBinding((LinearLayout) rootView, btnClose, btnCompany, btnCompanyChange,
                    btnComplete, btnDriverMessage, btnFavorite, btnHome, btnHomeChange, btnMap, btnNearby, guideline,
                    imgCompany, imgFavorite, imgHome, imgMap, imgNearby, listAutocomplete, listHistory,
                    textCompanyAddress, textCompanyTitle, textHomeAddress, textHomeTitle, textPointsCommentMsg,
                    textPointsCommentTitle, titleBar, viewContainer, viewFavorite, viewList, viewPoints,
                    viewPointsComment);
        }
        // For a missing btn_close this gives "com.obtetec.gettaxi:id/btn_close", so the message reads
        // "Missing required view with ID: com.obtetec.gettaxi:id/btn_close".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means no caller of inflate or bind ever receives a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
