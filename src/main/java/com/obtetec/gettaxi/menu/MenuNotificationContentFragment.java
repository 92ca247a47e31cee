/*
 * Shows one saved push notification, passed in the fragment arguments under "push", marks it as
 * seen in PayDB, and offers a button that opens another screen chosen by the notification's page
 * id. onCreateView runs findView, setListener and init in that order: init writes into the views
 * that findView looks up, and the page button's listener reads the pushRecBean that init loads.
 * The listener itself only parses the notification's para JSON when a case needs extra values,
 * such as a coupon code or payment fields.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.PushRecBean;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuNotificationContentFragment extends BaseFragment {

    private MtaxiButton btnBack, btnPage;
    private TextView textNotificationContentTitle;
    private TextView textNotificationContentMsg;
    private TextView textNotificationContentDate;

    /**
     * Loaded from the arguments in init and read again each time the page button is clicked.
     */
    private PushRecBean pushRecBean;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_menu_notification_content, container, false);

        findView(view);
        setListener();
        init();

        return view;
    }

    private void findView(View view) {
        btnBack = view.findViewById(R.id.btn_back);
        btnPage = view.findViewById(R.id.btn_page);
        textNotificationContentTitle = view
                .findViewById(R.id.notification_content_title);
        textNotificationContentMsg = view
                .findViewById(R.id.notification_content_msg);
        textNotificationContentDate = view
                .findViewById(R.id.notification_content_date);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // Routes by the notification's page id. An id that matches no case here goes to
        // setPageIdAction.
        btnPage.setOnClickListener(view -> {

            // A null or empty page id does nothing, so no screen opens and setPageIdAction is not
            // reached.
            if (pushRecBean.getPageId() == null || "".equals(pushRecBean.getPageId()))
                return;

            switch (pushRecBean.getPageId()) {
                case "remind":
                    activity.showRemindAction();
                    break;
                case "referpage":
                    UiHelper.toMenuShareCoupon(app, getContext());
                    break;
                case "opencoupon":
                    // Starts empty so that a missing para, unparsable JSON or a missing key still
                    // opens the coupon entry screen, just with a blank code.
                    String coupon = "";
                    if (pushRecBean.getPara() != null
                            && pushRecBean.getPara().length() > 0) {
                        try {
                            JSONObject jsonParsePara = new JSONObject(
                                    pushRecBean.getPara());
                            // The "cp" key is preferred and "coupon" is the fallback. For example,
                            // para {"coupon":"ABC"} has no "cp", so the key becomes "coupon" and
                            // coupon is "ABC". If neither key exists, getString throws
                            // JSONException, which is caught, and coupon stays "".
                            String jsonElementCoupon = "cp";
                            String jsonElementCoupon2 = "coupon";
                            if (!jsonParsePara.has(jsonElementCoupon))
                                jsonElementCoupon = jsonElementCoupon2;
                            coupon = jsonParsePara.getString(jsonElementCoupon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Passes mode 0 with the parsed code; the "chkcoupon" case below opens the
                    // same screen with mode 1 and no code.
                    UiHelper.toMenuEnterCoupon(app, getContext(),
                            0, coupon);
                    break;
                case "chkcoupon":
                    UiHelper.toMenuEnterCoupon(app, getContext(),
                            1, "");
                    break;
                case "blacklist_drv":
                    UiHelper.toBlackDrv(app, getContext());
                    break;
                case "setemail":
                    UiHelper.toSetEmail(app, getContext());
                    break;
                case "setcredit":
                    UiHelper.toSetCredit(app, getContext());
                    break;
                case "mpay":
                    if (pushRecBean.getPara() != null) {
                        // Stays null when para is not valid JSON, and then no payment screen
                        // opens.
                        JSONObject oJson = null;
                        try {
                            oJson = new JSONObject(pushRecBean.getPara());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (oJson != null) {
                            Bundle bundle = new Bundle();
                            // Each value goes into the bundle only when it is non-empty, so the
                            // payment screen gets just the keys that were present. The JSON key
                            // "Qrid" is stored under the bundle key "qrid".
                            String encode = oJson.optString("encode", "");
                            if (encode.length() > 0) {
                                bundle.putString("encode", encode);
                            }
                            String qrid = oJson.optString("Qrid", "");
                            if (qrid.length() > 0) {
                                bundle.putString("qrid", qrid);
                            }

                            // "amount" wins over "amt" when both are present. For example, para
                            // {"amt":"150"} has no "amount", so the fallback gives "150", which is
                            // stored as "amt".
                            String amt = oJson.optString("amount", oJson.optString("amt", ""));
                            if (amt.length() > 0) {
                                bundle.putString("amt", amt);
                            }
                            UiHelper.toMPay(app, getContext(), bundle);
                        }
                    }
                    break;
                case "mpayqr":
                    UiHelper.toMPayQR(app, getContext());
                    break;
                case "bookingairportpickup":
                    UiHelper.toBooking(app, getContext(), "AirportPickUp", null);
                    break;
                case "bookingairportseeoff":
                    UiHelper.toBooking(app, getContext(), "AirportSeeOff", null);
                    break;
                case "bookingnocar":
                    // The raw para string goes to the activity's alert unparsed. A null para skips
                    // the alert.
                    if (pushRecBean.getPara() != null) {
                        activity.showBookingNoCarAlert(pushRecBean.getPara());
                    }
                    break;
                case "bookingtour":
                    UiHelper.toBooking(app, getContext(), "Tour", null);
                    break;
                case "traveltour":
                    UiHelper.toBooking(app, getContext(), "TourList", null);
                    break;
                case "bookinggeneral":
                    UiHelper.toBooking(app, getContext(), "General", null);
                    break;
                case "bookingdelivery":
                    UiHelper.toBooking(app, getContext(), "Delivery", null);
                    break;
                case "bookingstatelist":
                    UiHelper.toBooking(app, getContext(), "bookingstatelist", null);
                    break;
                case "discount_add":
                    UiHelper.toDiscountAdd(app, getContext());
                    break;
                case "discount_record":
                    UiHelper.toDiscountRecord(app, getContext());
                    break;
                case "discount_usable":
                    UiHelper.toDiscountUsablePoint(app, getContext());
                    break;
                case "voucherCharge":
                    UiHelper.toPrePaySigning(app, getContext());
                    break;
                // The cast requires the hosting activity to be an MtaxiActivity, or it throws
                // ClassCastException. The page id is passed through unchanged with the fixed
                // values 2 and "".
                default:
                    ((MtaxiActivity) activity).setPageIdAction(activity, 2, pushRecBean.getPageId(), "");
            }
        });
    }

    private void init() {

        Bundle bundle = getArguments();

        // The key "push" must match the one the caller used in setArguments. The list fragment
        // sets it when a row is tapped.
        pushRecBean = (PushRecBean) bundle.getSerializable("push");

        textNotificationContentTitle.setText(pushRecBean.getTitle());
        textNotificationContentMsg.setText(pushRecBean.getMsg());
        textNotificationContentDate.setText(pushRecBean.getDate());

        // The page button is made visible only for a non-empty page id. Nothing here hides it
        // otherwise, so its default state comes from the layout.
        if (null != pushRecBean) {
            if (null != pushRecBean.getPageId() && pushRecBean.getPageId().length() > 0) {
                btnPage.setVisibility(View.VISIBLE);
            }
        }
        // The database is opened, updated by notify id and closed again around this single call.
        // The record is marked seen every time this view is created.
        PayDB db = new PayDB(activity);
        db.open();
        db.setNotificationStatusSeen(pushRecBean.getNotifyId());
        db.close();
        return;
    }
}
