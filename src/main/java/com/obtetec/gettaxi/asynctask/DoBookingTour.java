/*
 * Builds a tour booking order from a Request and posts it as JSON to the tour order endpoint on a
 * background thread, then hands a BookingResult or null to the listener. doInBackground assembles
 * the order fields and then a PayInfo block. That block's content depends on the selected pay
 * method's pay UI value, on shared state read from DispatchActivity.dispatchInfo (credit card,
 * reimbursement card, signing beans, negotiation message) and on TaxiApp. originToJson and
 * otherFeeToJson turn the pickup address and extra fees into JSON. A response carrying "Msg"
 * counts as a failure and its text is stored on the member profile; an exception is logged, and
 * both cases give null, which onPostExecute forwards to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.SigningTask;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Input is a Request, no progress is published, and the output is a BookingResult; only the first
 * Request passed to execute is read.
 */
public class DoBookingTour extends AsyncTask<DoBookingTour.Request, Void, DoBookingTour.BookingResult>
{
    /**
     * Supplies the caller's phone, dispatch settings, selected ticket id, shared preferences and
     * the member profile that receives server error messages.
     */
    private TaxiApp app;
    /**
     * May be null, in which case the result is dropped.
     */
    private OnTaskCompleted<DoBookingTour.BookingResult> listener;

    public DoBookingTour(TaxiApp app, OnTaskCompleted<DoBookingTour.BookingResult> listener)
    {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected DoBookingTour.BookingResult doInBackground(DoBookingTour.Request... args)
    {
        // Created before the try so the catch block can still read its URL and response data.
        HttpConnection httpClient = new HttpConnection();
        try
        {
            // With no arguments this index throws; the catch below turns that into a null result.
            DoBookingTour.Request requestObject = args[0];
            JSONObject requestData = new JSONObject();
            requestData.put("TourSn", requestObject.tourSn);
            requestData.put("InTime", requestObject.inTime);
            requestData.put("Phone", app.getPhone());
            requestData.put("User", requestObject.name);
            // An empty customer phone falls back to the call-car contact phone when
            // TaxiApp.isCallCar() is true, otherwise to an empty string; a non-empty value is sent
            // unchanged.
            requestData.put("CustomerPhone", requestObject.customerPhone.isEmpty() ? (TaxiApp.isCallCar() ? app.getDispatchSettings().getCallCarInfo().getPhone() : "") : requestObject.customerPhone);
            requestData.put("DateTime", requestObject.date);
            requestData.put("OnTaxi", originToJson(requestObject.address));
            requestData.put("Cash", requestObject.cash);
            requestData.put("Memo", requestObject.memo);
            requestData.put("Passengers", requestObject.passengers);
            requestData.put("Baggage", requestObject.baggage);
            requestData.put("CarTypeId", requestObject.carTypeId);
            // Only the fee ids are sent, not the fee objects.
            requestData.put("OtherFeeList", otherFeeToJson(requestObject.otherFees));
            // appCategory stays null for an unmapped source, and org.json's put drops a key whose
            // value is null, so "Class" is then absent from the request.
            requestData.put("Class", requestObject.appCategory);
            requestData.put("Platform", "Android");
            requestData.put("Source", requestObject.source);
            requestData.put("AddressSn", requestObject.addressSn);

            // The dispatch fee is added only for non-partner bookings whose pay UI value is
            // neither 4 nor 8 and whose fee string parses to a positive integer; for example "0"
            // omits the key and "30" sends "30". A non-numeric fee throws NumberFormatException
            // and the task ends with null.
            if (!requestObject.isPartner && requestObject.selectedPaymethod.getPayUi() != 4 && requestObject.selectedPaymethod.getPayUi() != 8 && Integer.valueOf(app.getDispatchSettings().getDispFee()).intValue() > 0)
                requestData.put("disp_fee", app.getDispatchSettings().getDispFee());

            // These sub-objects are built even when payMethodEnable is false, but they are
            // attached to the request only further down.
            JSONObject payObj = new JSONObject();
            JSONObject ezpayObj = new JSONObject();
            JSONObject icpayObj = new JSONObject();
            JSONObject ccardObj = new JSONObject();
            JSONObject voucherObj = new JSONObject();
            JSONObject couponObj = new JSONObject();
            JSONObject dpointObj = new JSONObject();
            JSONObject payInfoObj = new JSONObject();

            // pay_method_v2 starts empty and is overwritten below only for device-wallet or
            // third-party cards.
            payObj.put("pay_method", String.valueOf(requestObject.selectedPaymethod.getPayUi()));
            payObj.put("pay_method_v2", "");
            payObj.put("tip", "");
            payObj.put("memo", "");
            payObj.put("dynamic_flag_flag", requestObject.selectedPaymethod.getDynamicFlagFlag());
            payObj.put("dynamic_flag", requestObject.selectedPaymethod.getDynamicFlag());
            payObj.put("dispatch_cond_flag", requestObject.selectedPaymethod.getDispatchCondFlag());
            payObj.put("dispatch_cond", requestObject.selectedPaymethod.getDispatchCond());
            payObj.put("data_fleet_flag", requestObject.selectedPaymethod.getFleetFlag());
            payObj.put("data_fleet", requestObject.selectedPaymethod.getFleet());

            // Pay UI values 5 and 7 carry fixed e-wallet version strings; value 4 may get one
            // later from its signing mode.
            if (requestObject.selectedPaymethod.getPayUi() == 5) {
                payObj.put("ver_e-wallet", "20220411");
            }
            else if(requestObject.selectedPaymethod.getPayUi() == 7){
                payObj.put("ver_e-wallet", "dpointP2");
            }

            // These defaults keep every card key present with empty values, so the ccard object
            // has the same shape whether or not a card is used.
            ccardObj.put("card_no", "");
            ccardObj.put("card_no_4", "");
            ccardObj.put("card_no_6", "");
            ccardObj.put("card_type", "");
            ccardObj.put("cc_reward", "");
            ccardObj.put("cc_key", "");
            ccardObj.put("cc_token", "");
            ccardObj.put("cc_gw", "tappay");

            // Card data is read for pay UI 1 and 8, and for 4 only when the signing mode is "3"
            // and a credit card whose type is not "ThirdPay" is set.
            if(requestObject.selectedPaymethod.getPayUi() == 1 ||
                    (requestObject.selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning().getMode().equals("3") && DispatchActivity.dispatchInfo.getCreditCard()!=null && !DispatchActivity.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")) ||
                    requestObject.selectedPaymethod.getPayUi() == 8) {

                // Pay UI 8 uses the reimbursement card and the other matching cases use the
                // regular credit card; a null card throws here and the task ends with null.
                PayCardBean card = requestObject.selectedPaymethod.getPayUi() == 8 ? DispatchActivity.dispatchInfo.getReimburseCardBean() : DispatchActivity.dispatchInfo.getCreditCard();
                // Device-wallet and third-party cards send only a method name, plus a token for
                // the two named providers, and leave the ccard defaults in place.
                if("ANDROIDPAY".equals(card.getCardType()))
                    payObj.put("pay_method_v2", card.getCardType());
                else if("ThirdPay".equals(card.getCardType())) {
                    // For ThirdPay cards the card number field holds the provider name, which
                    // becomes pay_method_v2 and picks which token object is filled.
                    payObj.put("pay_method_v2", card.getCardNum());
                    if("ezpay".equals(card.getCardNum()))
                        ezpayObj.put("token", card.getCardToken());
                    else if("icashpay".equals(card.getCardNum()))
                        icpayObj.put("token", card.getCardToken());
                }else {
                    // The raw number is used only to cut the prefix and suffix; the encoded number
                    // is what goes into card_no.
                    String cardNum = card.getCardNum();
                    ccardObj.put("card_no", card.getEncodeNum());
                    // "AE" cards send the last five digits and other types the last four; for
                    // example "4111111111111111" gives "1111". Numbers shorter than six characters
                    // make these substring calls throw.
                    ccardObj.put("card_no_4", cardNum.substring(cardNum.length() - ("AE".equals(card.getCardType()) ? 5 : 4)));
                    ccardObj.put("card_no_6", cardNum.substring(0, 6));
                    ccardObj.put("card_type", card.getCardType());
                    ccardObj.put("cc_reward", DispatchActivity.dispatchInfo.getCreditCardBonus() ? "1" : "");
                    ccardObj.put("cc_key", card.getCardKey());
                    ccardObj.put("cc_token", card.getCardToken());
                    ccardObj.put("cc_gw", "tappay");

                    //Save last card id.
                    app.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).edit().putString("recentUsedCard", String.valueOf(card.getId())).apply();
                }
            }

            PaySigningBean sigingBean = null;
            // Signing data comes from the regular signing bean for pay UI 4 and from the
            // reimbursement signing bean for 8; for any other value it stays null and an empty
            // voucher is sent.
            if(requestObject.selectedPaymethod.getPayUi() == 4) {
                sigingBean = DispatchActivity.dispatchInfo.getSigning();
                // Signing mode "2" sets the same e-wallet version key that pay UI 5 uses.
                if (sigingBean.getMode().equals("2"))
                    payObj.put("ver_e-wallet", "20220411");

            }else if(requestObject.selectedPaymethod.getPayUi() == 8) {
                sigingBean = DispatchActivity.dispatchInfo.getReimburseSigning();
            }

            PpeNegoMsgBean nego = DispatchActivity.dispatchInfo.getNego();
            if(sigingBean!=null && (requestObject.selectedPaymethod.getPayUi() == 4 || requestObject.selectedPaymethod.getPayUi() == 8)) {

                // The signing number becomes the voucher id; isNewVersion also decides below
                // whether a default task is chosen.
                voucherObj.put("id", sigingBean.getSigningNo());
                voucherObj.put("isNewVersion", sigingBean.isNewVersion());
                voucherObj.put("dynamic_flag", sigingBean.getDynamic_flag());
                voucherObj.put("dynamic_flag_flag", sigingBean.getDynamic_flag_flag());
                voucherObj.put("dispatch_cond", sigingBean.getCond());
                voucherObj.put("dispatch_cond_flag", sigingBean.getCond_flag());
                // Free-text signing fields have the ASCII characters "|", "\" and "/" swapped for
                // their full-width forms, so "HR/IT" becomes "HR／IT"; a null field throws here.
                voucherObj.put("depno", sigingBean.getDepartment().replace("|","｜").replace("\\","＼").replace("/","／"));
                voucherObj.put("pp_memo", sigingBean.getMemo().replace("|","｜").replace("\\","＼").replace("/","／"));
                voucherObj.put("bill_type", sigingBean.getMode());
                voucherObj.put("ppe_comid", sigingBean.getCompanyId());
                voucherObj.put("discount_percent", sigingBean.getDiscountPercent());
                voucherObj.put("lmtgrp", sigingBean.getLmtgrp());
                voucherObj.put("mem_name", sigingBean.getMemName());
                voucherObj.put("em_code", sigingBean.getEmCode());
                // A negotiation message, when present, fills the nego fields and the memo;
                // otherwise the same keys are sent with "N" and empty strings.
                if(nego!=null) {
                    voucherObj.put("nego", "Y");
                    voucherObj.put("nego_fee", nego.getPrice());
                    voucherObj.put("memo", nego.getDrv_memo());
                    voucherObj.put("nego_on_addr", nego.getOn_addr());
                    voucherObj.put("nego_of_addr", nego.getOf_addr());
                }else {
                    voucherObj.put("nego", "N");
                    voucherObj.put("nego_fee", "");
                    voucherObj.put("memo", "");
                    voucherObj.put("nego_on_addr", "");
                    voucherObj.put("nego_of_addr", "");
                }
                voucherObj.put("prj_id", sigingBean.getProjectId().replace("|","｜").replace("\\","＼").replace("/","／"));
                voucherObj.put("reason", sigingBean.getReason().replace("|","｜").replace("\\","＼").replace("/","／"));

                // For a new-version signing with no task chosen yet, the first task in its list is
                // stored on the bean as the selected task before serializing.
                if(sigingBean.isNewVersion() && sigingBean.getSigningTask()==null && sigingBean.getTask()!=null && sigingBean.getTask().size()>0)
                    sigingBean.setSigningTask(sigingBean.getTask(0));

                // Task fields are added only when a task is selected; a signing without one sends
                // the voucher without these keys.
                if(sigingBean.getSigningTask()!=null) {
                    SigningTask task = sigingBean.getSigningTask();
                    voucherObj.put("taskId", task.getTaskId());
                    voucherObj.put("Name", task.getName());
                    voucherObj.put("coride_flag", task.isCorideFlag());
                    voucherObj.put("accum_quota_flag", task.isAccumQuotaFlag());
                    voucherObj.put("task_quote", task.getTaskQuota());
                    voucherObj.put("aid_mode", task.getAidMode());
                    voucherObj.put("aid_period", task.getAidPeriod());
                    voucherObj.put("aid_maxamt", task.getAidMaxAmt());
                    voucherObj.put("aid_percent", task.getAidPercent());
                    voucherObj.put("aid_deductible", task.getAidDeductible());
                    voucherObj.put("trip_limit", task.isTripLimit());
                    voucherObj.put("trip_no", task.getTripNo());
                    voucherObj.put("trip_period", task.getTripPeriod());
                    voucherObj.put("car_type", task.getCarType());
                    voucherObj.put("sh_pax_quote", task.getShPaxQuote());
                    voucherObj.put("sh_max_pax", task.getShMaxPax());
                    voucherObj.put("total_maxamt", task.getAidMaxAmt());
                    voucherObj.put("total_period", task.getTotalPeriod());
                    voucherObj.put("loc_limit", task.isLocLimit());
                }

            }else {
                voucherObj.put("id", "");
                voucherObj.put("nego", "");
                voucherObj.put("nego_fee", "");
                voucherObj.put("dynamic_flag", "");
                voucherObj.put("dynamic_flag_flag", "");
                voucherObj.put("dispatch_cond", "");
                voucherObj.put("dispatch_cond_flag", "");
                voucherObj.put("depno", "");
                voucherObj.put("memo", "");
                voucherObj.put("pp_memo", "");
                voucherObj.put("prj_id", "");
                voucherObj.put("reason", "");
                voucherObj.put("bill_type", "");
                voucherObj.put("ppe_comid", "");
                voucherObj.put("discount_percent", "");
                voucherObj.put("lmtgrp", "");
            }

            // The ticket id is sent only for pay UI 7 with a non-empty selection; otherwise dpoint
            // stays an empty object.
            if(requestObject.selectedPaymethod.getPayUi() == 7 && app.getSelectedTicketId().length() > 0)
                dpointObj.put("TicketId", app.getSelectedTicketId());

            payInfoObj.put("pay", payObj);
            payInfoObj.put("ccard", ccardObj);
            payInfoObj.put("ezpay", ezpayObj);
            payInfoObj.put("icpay", icpayObj);
            payInfoObj.put("dpoint", dpointObj);
            payInfoObj.put("coupon", "");
            payInfoObj.put("voucher", voucherObj);

            // When payment is disabled the whole PayInfo block is left out of the request.
            if(requestObject.payMethodEnable)
                requestData.put("PayInfo", payInfoObj);

            httpClient.setUrl("https://booking-api.example/api/v8.0/tourcreateorder");
            httpClient.post(requestData.toString(), HttpConnection.MEDIA_TYPE_JSON);

            DoBookingTour.BookingResult result = null;
            // The response body must be a JSON object; otherwise this constructor throws and the
            // task ends with null.
            JSONObject jsonResponse = new JSONObject(httpClient.getResponseData());
            // A "Msg" key marks a rejected booking: its text goes to the member profile and null
            // is returned, so a listener that sees null can read the stored message. Only
            // responses without "Msg" become a BookingResult.
            if (jsonResponse.has("Msg"))
            {
                app.getMemberProfile().setBookingErrMsg(jsonResponse.optString("Msg"));
            }
            else
            {
                result = new DoBookingTour.BookingResult(
                        jsonResponse.optBoolean("IsOK"),
                        jsonResponse.optString("Type"),
                        jsonResponse.optInt("Id"),
                        jsonResponse.optString("WorkOrderId"),
                        jsonResponse.optJSONObject("alert")
                );
            }

            return result;
        }
        catch (Exception e)
        {
            // Records the endpoint and raw response with the exception; the listener sees only
            // null.
            CrashUtil.logException(e, "url", httpClient.getUrl(), "response", httpClient.getResponseData());
            return null;
        }
    }

    @Override
    protected void onPostExecute(DoBookingTour.BookingResult result)
    {
        // Runs on the main thread after doInBackground; the listener gets null both for server
        // rejections and for exceptions.
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * Display text fills both Name and Address, the country field goes into City, and Floor,
     * Contact and Phone are sent empty. A null address or location throws, which doInBackground
     * turns into a null result.
     */
    public JSONObject originToJson(Address addr) throws Exception
    {
        JSONObject jObj = new JSONObject();
        jObj.put("Name", addr.getDisplay());
        jObj.put("Address", addr.getDisplay());
        jObj.put("City", addr.getCountry());
        jObj.put("Area", addr.getDistrict());
        jObj.put("Street", addr.getStreet());
        jObj.put("Floor", "");
        jObj.put("PostalCode", addr.getPostalCode());
        jObj.put("Lat", addr.getLocation().latitude);
        jObj.put("Lng", addr.getLocation().longitude);
        jObj.put("Contact", "");
        jObj.put("Phone", "");
        return jObj;
    }

    /**
     * Ids keep the list order, so fees with ids 3 and 7 give [3,7]; an empty list gives an empty
     * array and a null list throws.
     */
    public JSONArray otherFeeToJson(ArrayList<BookingOtherFee> otherFees)
    {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < otherFees.size(); i++)
            ids.add(otherFees.get(i).getId());
        JSONArray jArray = new JSONArray();
        for (Integer id : ids)
            jArray.put(id);
        return jArray;
    }

    /**
     * Non-static inner class, so it is created through a DoBookingTour instance; doInBackground
     * reads its private fields directly.
     */
    public class Request
    {
        private String tourSn;
        private String name;
        private String date;
        private Address address;
        private int cash;
        private String memo;
        private int passengers;
        private int baggage;
        private int carTypeId;
        private String appCategory;
        private ArrayList<BookingOtherFee> otherFees;
        private String source;
        private String appType;
        private int addressSn;
        private String inTime;
        private String customerPhone;
        private PayMethod selectedPaymethod;
        private boolean payMethodEnable;
        private boolean isPartner;

        public Request(
            String tourSn, String name, String date, Address address,
            int cash, String memo, int passengers, int baggage,
            int carTypeId, ArrayList<BookingOtherFee> otherFees, String source, int addressSn, String inTime,
            String customerPhone, PayMethod selectedPaymethod, boolean payMethodEnable, boolean isPartner
        )
        {
            this.tourSn = tourSn;
            this.name = name;
            this.date = date;
            this.address = address;
            this.cash = cash;
            this.memo = memo;
            this.passengers = passengers;
            this.baggage = baggage;
            this.carTypeId = carTypeId;
            this.otherFees = otherFees;
            this.source = source;
            // Derives the "Class" value from the source: "123" and the listed taxi sources map to
            // "178", "168" and "173" map to themselves, and any other source leaves appCategory
            // null. A null source throws NullPointerException in this switch.
            switch (source)
            {
                case "123":
                    this.appCategory = "178";
                    break;
                case "168":
                    this.appCategory = "168";
                    break;
                case "173":
                    this.appCategory = "173";
                    break;
                case "178":
                case "ftaxi":
                case "ataxi":
                case "mtaxi":
                case "tmcCallCar":
                    this.appCategory = "178";
                    break;
                default:
                    break;
            }

            this.addressSn = addressSn;
            this.inTime = inTime;
            // May be empty but not null, because doInBackground calls isEmpty() on it.
            this.customerPhone = customerPhone;
            // Must be non-null; its pay UI value drives every PayInfo branch.
            this.selectedPaymethod = selectedPaymethod;
            this.payMethodEnable = payMethodEnable;
            this.isPartner = isPartner;
        }
    }

    /**
     * Non-static inner class holding the parsed booking reply; the no-argument form keeps the
     * defaults below.
     */
    public class BookingResult
    {
        private boolean isOk = false;
        private String type = "";
        private int id = 0;
        private String workOrderId = "";
        private Alert alert = null;

        public BookingResult()
        {
            //Nothing
        }

        /**
         * An Alert is always created, so getAlert is non-null for results built from a response
         * even when the reply had no alert object.
         */
        public BookingResult(boolean isOk, String type, int id, String workOrderId, JSONObject alertObj) throws JSONException
        {
            this();
            this.isOk = isOk;
            this.type = type;
            this.id = id;
            this.workOrderId = workOrderId;
            alert = new Alert(alertObj);
        }

        public boolean isOk()
        {
            return isOk;
        }

        public String getType()
        {
            return type;
        }

        public int getId()
        {
            return id;
        }

        public String getWorkOrderId()
        {
            return workOrderId;
        }

        public Alert getAlert()
        {
            return alert;
        }
    }

    /**
     * Static and Serializable, unlike the two inner classes, so it can be created without a task
     * instance; each field starts as an empty string.
     */
    public static class Alert implements Serializable
    {
        private String message;
        private String buttonText;
        private String action;

        public Alert()
        {
            message = "";
            buttonText = "";
            action = "";
        }

        /**
         * A null object keeps all fields empty, and keys missing from the object also give empty
         * strings through optString.
         */
        public Alert(JSONObject json) throws JSONException
        {
            this();
            if (json != null)
            {
                message = json.optString("Message");
                buttonText = json.optString("ButtonText");
                action = json.optString("Action");
            }
        }

        public String getMessage()
        {
            return message;
        }

        public String getButtonText()
        {
            return buttonText;
        }

        public String getAction()
        {
            return action;
        }
    }
}
