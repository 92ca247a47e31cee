/*
 * Gives typed access to the views of the activity_pay_mpay_main_page layout, whose root is a
 * LinearLayout. Either inflate overload inflates the layout and passes the root to bind, and bind
 * can also be called on a root that was inflated elsewhere. bind looks up 29 child ids beneath
 * that root in one fixed sequence and constructs the binding only after the last lookup succeeds,
 * so a caller never receives a binding with a null field. If any lookup fails, bind throws a
 * NullPointerException whose message carries the resource name of the first id that was not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.MtaxiConstraintLayoutButton;

/**
 * Each instance is tied to one inflated view tree; its fields are final references into that tree,
 * fixed at construction and never reassigned.
 */
public final class ActivityPayMpayMainPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MtaxiButton btnClose;

    @NonNull
    public final MtaxiConstraintLayoutButton btnCustomerService;

    /**
     * Several btn-prefixed fields are plain LinearLayouts rather than MtaxiButtons, so anything a
     * caller does with them goes through the LinearLayout API; the declared type here must match
     * the class of the view in the layout, or bind fails.
     */
    @NonNull
    public final LinearLayout btnDiscountAdd;

    @NonNull
    public final LinearLayout btnMpointAdd;

    @NonNull
    public final MtaxiButton btnPayFareHelp;

    @NonNull
    public final MtaxiConstraintLayoutButton btnPayFareMvpn;

    @NonNull
    public final MtaxiConstraintLayoutButton btnPayFareQr;

    @NonNull
    public final LinearLayout btnPaySetting;

    @NonNull
    public final LinearLayout btnRecord;

    @NonNull
    public final LinearLayout btnReimburse;

    @NonNull
    public final LinearLayout btnSigning;

    @NonNull
    public final ImageView imgPayCustomerService;

    @NonNull
    public final ImageView imgPayDiscount;

    @NonNull
    public final ImageView imgPayMpoint;

    @NonNull
    public final ImageView imgPayMvpn;

    @NonNull
    public final ImageView imgPayQr;

    @NonNull
    public final ImageView imgPayReimburse;

    @NonNull
    public final ImageView imgPaySetting;

    @NonNull
    public final ImageView imgPaySigning;

    @NonNull
    public final ImageView imgRecord;

    @NonNull
    public final TextView textCustomerServiceTitle;

    @NonNull
    public final TextView textDiscountTitle;

    @NonNull
    public final TextView textMpointTitle;

    @NonNull
    public final TextView textMvpnTitle;

    @NonNull
    public final TextView textPaySetting;

    @NonNull
    public final TextView textRecordTitle;

    @NonNull
    public final TextView textReimburseTitle;

    @NonNull
    public final TextView textSigningTitle;

    @NonNull
    public final ConstraintLayout titleBar;

    /**
     * Private, so instances come only from bind, which passes each argument only after its lookup
     * returned non-null.
     */
    private ActivityPayMpayMainPageBinding(@NonNull LinearLayout rootView,
            @NonNull MtaxiButton btnClose, @NonNull MtaxiConstraintLayoutButton btnCustomerService,
            @NonNull LinearLayout btnDiscountAdd, @NonNull LinearLayout btnMpointAdd,
            @NonNull MtaxiButton btnPayFareHelp,
            @NonNull MtaxiConstraintLayoutButton btnPayFareMvpn,
            @NonNull MtaxiConstraintLayoutButton btnPayFareQr,
            @NonNull LinearLayout btnPaySetting, @NonNull LinearLayout btnRecord,
            @NonNull LinearLayout btnReimburse, @NonNull LinearLayout btnSigning,
            @NonNull ImageView imgPayCustomerService, @NonNull ImageView imgPayDiscount,
            @NonNull ImageView imgPayMpoint, @NonNull ImageView imgPayMvpn,
            @NonNull ImageView imgPayQr, @NonNull ImageView imgPayReimburse,
            @NonNull ImageView imgPaySetting, @NonNull ImageView imgPaySigning,
            @NonNull ImageView imgRecord, @NonNull TextView textCustomerServiceTitle,
            @NonNull TextView textDiscountTitle, @NonNull TextView textMpointTitle,
            @NonNull TextView textMvpnTitle, @NonNull TextView textPaySetting,
            @NonNull TextView textRecordTitle, @NonNull TextView textReimburseTitle,
            @NonNull TextView textSigningTitle, @NonNull ConstraintLayout titleBar) {
        // Assignment order simply mirrors the parameter list; what matters is that the call in
        // bind lists its 29 views in the same positions, since same-typed neighbours such as the
        // nine ImageViews or eight TextViews would be swapped silently by a slip.
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnCustomerService = btnCustomerService;
        this.btnDiscountAdd = btnDiscountAdd;
        this.btnMpointAdd = btnMpointAdd;
        this.btnPayFareHelp = btnPayFareHelp;
        this.btnPayFareMvpn = btnPayFareMvpn;
        this.btnPayFareQr = btnPayFareQr;
        this.btnPaySetting = btnPaySetting;
        this.btnRecord = btnRecord;
        this.btnReimburse = btnReimburse;
        this.btnSigning = btnSigning;
        this.imgPayCustomerService = imgPayCustomerService;
        this.imgPayDiscount = imgPayDiscount;
        this.imgPayMpoint = imgPayMpoint;
        this.imgPayMvpn = imgPayMvpn;
        this.imgPayQr = imgPayQr;
        this.imgPayReimburse = imgPayReimburse;
        this.imgPaySetting = imgPaySetting;
        this.imgPaySigning = imgPaySigning;
        this.imgRecord = imgRecord;
        this.textCustomerServiceTitle = textCustomerServiceTitle;
        this.textDiscountTitle = textDiscountTitle;
        this.textMpointTitle = textMpointTitle;
        this.textMvpnTitle = textMvpnTitle;
        this.textPaySetting = textPaySetting;
        this.textRecordTitle = textRecordTitle;
        this.textReimburseTitle = textReimburseTitle;
        this.textSigningTitle = textSigningTitle;
        this.titleBar = titleBar;
    }

    /**
     * Hands back the root passed to bind; when built by inflate it is the inflated layout root,
     * never the parent, even if attachToParent was true.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so layout_ attributes on the root element are not
     * turned into layout params.
     */
    @NonNull
    public static ActivityPayMpayMainPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPayMpayMainPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can build layout params for it; attaching is
        // kept false because with true, inflate would return the parent itself, and bind would
        // search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_pay_mpay_main_page, parent, false);
        // A true attachToParent needs a non-null parent; with null, the addView call below throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPayMpayMainPageBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Labelled block used as a single exit: any failed lookup breaks out to the error path
        // after the block, while full success returns from inside it, so control can never fall
        // through to the throw after all views were found.
        missingId: {
            id = R.id.btn_close;
            // The lookup searches beneath rootView for this id and returns null when nothing
            // matches, which is what sends control to the break.
            MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_customer_service;
            // The generic result is cast to MtaxiConstraintLayoutButton at this assignment, so a
            // view with this id but another class makes bind throw ClassCastException, not the
            // missing-view NullPointerException.
            MtaxiConstraintLayoutButton btnCustomerService = ViewBindings.findChildViewById(rootView, id);
            if (btnCustomerService == null) {
                break missingId;
            }

            id = R.id.btn_discount_add;
            LinearLayout btnDiscountAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnDiscountAdd == null) {
                break missingId;
            }

            id = R.id.btn_mpoint_add;
            LinearLayout btnMpointAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnMpointAdd == null) {
                break missingId;
            }

            id = R.id.btn_pay_fare_help;
            MtaxiButton btnPayFareHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnPayFareHelp == null) {
                break missingId;
            }

            id = R.id.btn_pay_fare_mvpn;
            MtaxiConstraintLayoutButton btnPayFareMvpn = ViewBindings.findChildViewById(rootView, id);
            if (btnPayFareMvpn == null) {
                break missingId;
            }

            id = R.id.btn_pay_fare_qr;
            MtaxiConstraintLayoutButton btnPayFareQr = ViewBindings.findChildViewById(rootView, id);
            if (btnPayFareQr == null) {
                break missingId;
            }

            id = R.id.btn_pay_setting;
            LinearLayout btnPaySetting = ViewBindings.findChildViewById(rootView, id);
            if (btnPaySetting == null) {
                break missingId;
            }

            id = R.id.btn_record;
            LinearLayout btnRecord = ViewBindings.findChildViewById(rootView, id);
            if (btnRecord == null) {
                break missingId;
            }

            id = R.id.btn_reimburse;
            LinearLayout btnReimburse = ViewBindings.findChildViewById(rootView, id);
            if (btnReimburse == null) {
                break missingId;
            }

            id = R.id.btn_signing;
            LinearLayout btnSigning = ViewBindings.findChildViewById(rootView, id);
            if (btnSigning == null) {
                break missingId;
            }

            id = R.id.img_pay_customer_service;
            ImageView imgPayCustomerService = ViewBindings.findChildViewById(rootView, id);
            if (imgPayCustomerService == null) {
                break missingId;
            }

            id = R.id.img_pay_discount;
            ImageView imgPayDiscount = ViewBindings.findChildViewById(rootView, id);
            if (imgPayDiscount == null) {
                break missingId;
            }

            id = R.id.img_pay_mpoint;
            ImageView imgPayMpoint = ViewBindings.findChildViewById(rootView, id);
            if (imgPayMpoint == null) {
                break missingId;
            }

            id = R.id.img_pay_mvpn;
            ImageView imgPayMvpn = ViewBindings.findChildViewById(rootView, id);
            if (imgPayMvpn == null) {
                break missingId;
            }

            id = R.id.img_pay_qr;
            ImageView imgPayQr = ViewBindings.findChildViewById(rootView, id);
            if (imgPayQr == null) {
                break missingId;
            }

            id = R.id.img_pay_reimburse;
            ImageView imgPayReimburse = ViewBindings.findChildViewById(rootView, id);
            if (imgPayReimburse == null) {
                break missingId;
            }

            id = R.id.img_pay_setting;
            ImageView imgPaySetting = ViewBindings.findChildViewById(rootView, id);
            if (imgPaySetting == null) {
                break missingId;
            }

            id = R.id.img_pay_signing;
            ImageView imgPaySigning = ViewBindings.findChildViewById(rootView, id);
            if (imgPaySigning == null) {
                break missingId;
            }

            id = R.id.img_record;
            ImageView imgRecord = ViewBindings.findChildViewById(rootView, id);
            if (imgRecord == null) {
                break missingId;
            }

            id = R.id.text_customer_service_title;
            TextView textCustomerServiceTitle = ViewBindings.findChildViewById(rootView, id);
            if (textCustomerServiceTitle == null) {
                break missingId;
            }

            // The same id name appears in other layouts of the app; the lookup only searches
            // beneath this rootView, so a text_discount_title elsewhere is never picked up here.
            id = R.id.text_discount_title;
            TextView textDiscountTitle = ViewBindings.findChildViewById(rootView, id);
            if (textDiscountTitle == null) {
                break missingId;
            }

            id = R.id.text_mpoint_title;
            TextView textMpointTitle = ViewBindings.findChildViewById(rootView, id);
            if (textMpointTitle == null) {
                break missingId;
            }

            id = R.id.text_mvpn_title;
            TextView textMvpnTitle = ViewBindings.findChildViewById(rootView, id);
            if (textMvpnTitle == null) {
                break missingId;
            }

            id = R.id.text_pay_setting;
            TextView textPaySetting = ViewBindings.findChildViewById(rootView, id);
            if (textPaySetting == null) {
                break missingId;
            }

            id = R.id.text_record_title;
            TextView textRecordTitle = ViewBindings.findChildViewById(rootView, id);
            if (textRecordTitle == null) {
                break missingId;
            }

            id = R.id.text_reimburse_title;
            TextView textReimburseTitle = ViewBindings.findChildViewById(rootView, id);
            if (textReimburseTitle == null) {
                break missingId;
            }

            id = R.id.text_signing_title;
            TextView textSigningTitle = ViewBindings.findChildViewById(rootView, id);
            if (textSigningTitle == null) {
                break missingId;
            }

            // Last lookup in the sequence; if title_bar is the only view absent, the error message
            // names it, and any earlier gap is reported first, because the steps run strictly in
            // order.
            id = R.id.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Reached only when all 29 lookups found a view; the cast requires the layout root to
            // be a LinearLayout, otherwise ClassCastException is thrown here.
            return new ActivityPayMpayMainPageBinding((LinearLayout) rootView, btnClose,
                    btnCustomerService, btnDiscountAdd, btnMpointAdd, btnPayFareHelp,
                    btnPayFareMvpn, btnPayFareQr, btnPaySetting, btnRecord, btnReimburse,
                    btnSigning, imgPayCustomerService, imgPayDiscount, imgPayMpoint, imgPayMvpn,
                    imgPayQr, imgPayReimburse, imgPaySetting, imgPaySigning, imgRecord,
                    textCustomerServiceTitle, textDiscountTitle, textMpointTitle, textMvpnTitle,
                    textPaySetting, textRecordTitle, textReimburseTitle, textSigningTitle,
                    titleBar);
        }
        // id still holds the value set by the step that broke out; getResourceName resolves it to
        // the full name, for example com.obtetec.gettaxi:id/btn_close, which makes the failing
        // view easy to find in the layout file.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
