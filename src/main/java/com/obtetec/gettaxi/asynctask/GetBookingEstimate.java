/*
 * Builds the JSON body for a taxi fare-estimate request, posts it on a background thread and gives
 * the parsed result back on the main thread. A caller creates a Request, which is an inner class
 * and so needs a GetBookingEstimate instance, then runs execute with it. doInBackground merges the
 * trip data in that Request with app settings, the device location and the payment state held in
 * the static DispatchActivity.dispatchInfo. It turns a 200 or 400 reply into a BookingEstimate and
 * any other outcome into null, and onPostExecute passes that value to the listener. Building the
 * body can also save the chosen card id to shared preferences and set a default task on the
 * signing bean.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.SigningTask;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one estimate call, since an AsyncTask can only be executed once; its Request
 * objects are also created through it.
 */
public class GetBookingEstimate extends AsyncTask<GetBookingEstimate.Request, Void, BookingEstimate> {
    /**
     * Receives the result in onPostExecute; may be null, in which case the result is dropped.
     */
    private OnTaskCompleted<BookingEstimate> listener;
    /**
     * Supplies the FCM token, dispatch settings, selected ticket id and shared preferences used
     * while building the request.
     */
    private TaxiApp app;

    public GetBookingEstimate(TaxiApp app, OnTaskCompleted<BookingEstimate> listener) {
        this.app = app;
        this.listener = listener;
    }

    /**
     * Only inf[0] is read; with no arguments the index error is caught below and the task returns
     * null. The method returns a full estimate on HTTP 200, an error-status estimate on HTTP 400,
     * and null for any other status or any exception thrown while building, sending or parsing.
     */
    @Override
    protected BookingEstimate doInBackground(Request... inf) {
        HttpConnection http = new HttpConnection();

        try {
            Request inputInfo = inf[0];

            JSONObject input = new JSONObject();
            input.put("Type", inputInfo.type);
            input.put("DateTime", inputInfo.date);
            input.put("InTime", inputInfo.inTime);
            input.put("OnTaxi", inputInfo.originToJson(inputInfo.point));
            input.put("Midways", inputInfo.midwaysToJson(inputInfo.point));
            input.put("OffTaxi", inputInfo.destinationToJson(inputInfo.point));
            input.put("Hours", inputInfo.hours);
            input.put("Name", inputInfo.name);
            input.put("Phone", inputInfo.phone);
            input.put("CallPhone", inputInfo.callPhone);
            input.put("Memo", inputInfo.memo);
            input.put("Passengers", inputInfo.passengers);
            input.put("Baggage", inputInfo.baggage);
            input.put("CarTypeId", inputInfo.carTypeId);
            input.put("OtherFeeList", inputInfo.otherFees);
            input.put("Class", inputInfo.appCategory);
            input.put("Platform", "Android");
            input.put("Source", inputInfo.source);
            // A new random id is made on every call, so two estimates for the same trip never
            // share a FareId.
            input.put("FareId", UUID.randomUUID().toString());
            input.put("PartnerSn", inputInfo.partnerSn);
            input.put("APUCarType", inputInfo.aPUCarType);
            input.put("tokenFCM", app.getFcmToken());
            input.put("ChatRoomUse",true);
            // IsInAirport and AirportTerminal are left out of the body entirely unless a non-empty
            // terminal was given.
            if (inputInfo.airportTerminal != null && inputInfo.airportTerminal.length() > 0) {
                input.put("IsInAirport", true);
                input.put("AirportTerminal", inputInfo.airportTerminal);
            }
            // The dispatch fee is only sent for non-partner bookings whose pay UI code is neither
            // 4 nor 8 and whose configured fee parses to a positive integer; a fee string that is
            // not a number throws here and makes the whole task return null.
            if (!inputInfo.isPartner && (inputInfo.selectedPaymethod.getPayUi() != 4 && inputInfo.selectedPaymethod.getPayUi() != 8) &&
                    Integer.valueOf(app.getDispatchSettings().getDispFee()) > 0) {
                input.put("disp_fee",app.getDispatchSettings().getDispFee());
            }
            // Every payment sub-object is built in full with empty defaults, so the server always
            // sees the same keys whatever the method; they are only attached if payMethodEnable is
            // set.
            JSONObject payInfo = new JSONObject();
            JSONObject pay = new JSONObject();
            JSONObject ezpay = new JSONObject();
            JSONObject icpay = new JSONObject();
            JSONObject ccard = new JSONObject();
            JSONObject voucher = new JSONObject();
            JSONObject dpoint = new JSONObject();
            pay.put("pay_method", String.valueOf(inputInfo.selectedPaymethod.getPayUi()));
            pay.put("pay_method_v2", "");
            pay.put("tip", "");
            pay.put("memo", "");
            pay.put("dynamic_flag_flag", inputInfo.selectedPaymethod.getDynamicFlagFlag());
            pay.put("dynamic_flag", inputInfo.selectedPaymethod.getDynamicFlag());
            pay.put("dispatch_cond_flag",  inputInfo.selectedPaymethod.getDispatchCondFlag());
            pay.put("dispatch_cond",  inputInfo.selectedPaymethod.getDispatchCond());
            pay.put("data_fleet_flag", inputInfo.selectedPaymethod.getFleetFlag());
            pay.put("data_fleet", inputInfo.selectedPaymethod.getFleet());
            if (inputInfo.selectedPaymethod.getPayUi() == 5){
                pay.put("ver_e-wallet", "20220411");
            } else if (inputInfo.selectedPaymethod.getPayUi() == 7){
                pay.put("ver_e-wallet", "dpointP2");
            }
            // Defaults for the card block; they are overwritten below only when a direct card is
            // used.
            ccard.put("card_no", "");
            ccard.put("card_no_4", "");
            ccard.put("card_no_6", "");
            ccard.put("card_type", "");
            ccard.put("cc_reward", "");
            ccard.put("cc_key", "");
            ccard.put("cc_token", "");
            ccard.put("cc_gw", "tappay");
            // Card data is read for pay UI 1, for pay UI 8 (which uses the reimburse card), and
            // for pay UI 4 only when the signing mode is "3" and a stored card exists that is not
            // of type ThirdPay.
            if (inputInfo.selectedPaymethod.getPayUi() == 1 || (inputInfo.selectedPaymethod.getPayUi() == 4 && (DispatchActivity.dispatchInfo.getSigning().getMode()).equals("3") && DispatchActivity.dispatchInfo.getCreditCard()!=null && !DispatchActivity.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")) || (inputInfo.selectedPaymethod.getPayUi() == 8)) {
                PayCardBean card;
                if (inputInfo.selectedPaymethod.getPayUi() == 8){
                    card = (DispatchActivity.dispatchInfo.getReimburseCardBean());
                }
                else{
                    card = (DispatchActivity.dispatchInfo.getCreditCard());
                }
                String cardNum = card.getCardNum();
                // Wallet and third-party cards send their type or provider name in pay_method_v2
                // instead of card numbers; for ThirdPay the provider is held in the card number
                // field, and only ezpay and icashpay get a token object.
                if("ANDROIDPAY".equals(card.getCardType())){
                    pay.put("pay_method_v2", card.getCardType());
                }
                else if("ThirdPay".equals(card.getCardType())){
                    pay.put("pay_method_v2", card.getCardNum());
                    if("ezpay".equals(card.getCardNum())){
                        ezpay.put("token", card.getCardToken());
                    } else if("icashpay".equals(card.getCardNum())){
                        icpay.put("token", card.getCardToken());
                    }
                }
                else{
                    ccard.put("card_no",card.getEncodeNum());
                    // Card type AE keeps its last five digits, others their last four; for
                    // "4111222233334444" this gives "4444" here and "411122" on the next line. A
                    // number shorter than six characters throws and makes the task return null.
                    ccard.put("card_no_4", cardNum.substring(cardNum.length() - ("AE".equals(card.getCardType()) ? 5 : 4)));
                    ccard.put("card_no_6",cardNum.substring(0, 6));
                    ccard.put("card_type",card.getCardType());
                    ccard.put("cc_reward", DispatchActivity.dispatchInfo.getCreditCardBonus() ? "1" : "");
                    ccard.put("cc_key",card.getCardKey());
                    ccard.put("cc_token",card.getCardToken());
                    ccard.put("cc_gw","tappay");
                    // Saves the id of the card just used so it can be preselected later; this
                    // happens only for direct card payments.
                    app.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).edit().putString("recentUsedCard", String.valueOf(card.getId())).apply();
                }
            }
            // Only pay UI codes 4 and 8 carry a signing bean; for every other method the voucher
            // gets the empty defaults further down.
            PaySigningBean signBean = null;
            if(inputInfo.selectedPaymethod.getPayUi() == 4){
                signBean = DispatchActivity.dispatchInfo.getSigning();
                // Signing mode "2" also sets the wallet version marker, the same value used for
                // pay UI 5.
                if((DispatchActivity.dispatchInfo.getSigning().getMode()).equals("2")){
                    pay.put("ver_e-wallet", "20220411");
                }
            } else if (inputInfo.selectedPaymethod.getPayUi() == 8){
                signBean = DispatchActivity.dispatchInfo.getReimburseSigning();
            }
            // Read for every request but only used when a signing bean is present.
            PpeNegoMsgBean nego = DispatchActivity.dispatchInfo.getNego();
            if(signBean != null) {
                voucher.put("id", signBean.getSigningNo());
                voucher.put("isNewVersion", signBean.isNewVersion());
                voucher.put("dynamic_flag", signBean.getDynamic_flag());
                voucher.put("dynamic_flag_flag", signBean.getDynamic_flag_flag());
                voucher.put("dispatch_cond", signBean.getCond());
                voucher.put("dispatch_cond_flag", signBean.getCond_flag());
                // The pipe, backslash and slash characters in free-text signing fields are
                // replaced with their full-width forms before sending; the same is done for memo,
                // project id and reason.
                voucher.put("depno", signBean.getDepartment().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucher.put("pp_memo", signBean.getMemo().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucher.put("bill_type", signBean.getMode());
                voucher.put("ppe_comid", signBean.getCompanyId());
                voucher.put("discount_percent", signBean.getDiscountPercent());
                voucher.put("lmtgrp", signBean.getLmtgrp());
                voucher.put("mem_name", signBean.getMemName());
                voucher.put("em_code", signBean.getEmCode());
                // With negotiation data the voucher carries its price, driver memo and both
                // addresses; without it the same keys are sent as "N" and empty strings.
                if (nego != null) {
                    voucher.put("nego", "Y");
                    voucher.put("nego_fee", nego.getPrice());
                    voucher.put("memo", nego.getDrv_memo());
                    voucher.put("nego_on_addr", nego.getOn_addr());
                    voucher.put("nego_of_addr", nego.getOf_addr());
                } else {
                    voucher.put("nego", "N");
                    voucher.put("nego_fee", "");
                    voucher.put("memo", "");
                    voucher.put("nego_on_addr", "");
                    voucher.put("nego_of_addr", "");
                }
                voucher.put("prj_id", signBean.getProjectId().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucher.put("reason", signBean.getReason().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                // For new-version signings with no task picked yet, the first task in the list
                // becomes the selected task. This writes into the shared signing bean, so later
                // requests see that task as already chosen.
                if(signBean.isNewVersion() && signBean.getSigningTask() == null && signBean.getTask() != null && signBean.getTask().size() > 0){
                    signBean.setSigningTask(signBean.getTask(0));
                }
                // Task fields are only added when a task is selected, either by the user or by the
                // default just above.
                if(signBean.getSigningTask() != null){
                    SigningTask task = signBean.getSigningTask();
                    voucher.put("taskId", task.getTaskId());
                    voucher.put("Name", task.getName());
                    voucher.put("coride_flag", task.isCorideFlag());
                    voucher.put("accum_quota_flag", task.isAccumQuotaFlag());
                    voucher.put("task_quote", task.getTaskQuota());
                    voucher.put("aid_mode", task.getAidMode());
                    voucher.put("aid_period", task.getAidPeriod());
                    voucher.put("aid_maxamt", task.getAidMaxAmt());
                    voucher.put("aid_percent", task.getAidPercent());
                    voucher.put("aid_deductible", task.getAidDeductible());
                    voucher.put("trip_limit", task.isTripLimit());
                    voucher.put("trip_no", task.getTripNo());
                    voucher.put("trip_period", task.getTripPeriod());
                    voucher.put("car_type", task.getCarType());
                    voucher.put("sh_pax_quote", task.getShPaxQuote());
                    voucher.put("sh_max_pax", task.getShMaxPax());
                    voucher.put("total_maxamt", task.getAidMaxAmt());
                    voucher.put("total_period", task.getTotalPeriod());
                    voucher.put("loc_limit", task.isLocLimit());
                }
            } else{
                voucher.put("id", "");
                voucher.put("nego", "");
                voucher.put("nego_fee", "");
                voucher.put("dynamic_flag", "");
                voucher.put("dynamic_flag_flag", "");
                voucher.put("dispatch_cond", "");
                voucher.put("dispatch_cond_flag", "");
                voucher.put("depno", "");
                voucher.put("memo", "");
                voucher.put("pp_memo", "");
                voucher.put("prj_id", "");
                voucher.put("reason", "");
                voucher.put("bill_type", "");
                voucher.put("ppe_comid", "");
                voucher.put("discount_percent", "");
                voucher.put("lmtgrp", "");
            }
            // A coupon ticket is only attached for pay UI 7 when the app holds a non-empty
            // selected ticket id; otherwise dpoint stays an empty object.
            if(inputInfo.selectedPaymethod.getPayUi() == 7 &&
                    app.getSelectedTicketId().length()>0){
                dpoint.put("TicketId",app.getSelectedTicketId());
            }
            payInfo.put("pay", pay);
            payInfo.put("ccard", ccard);
            payInfo.put("ezpay", ezpay);
            payInfo.put("icpay", icpay);
            payInfo.put("dpoint", dpoint);
            payInfo.put("coupon", "");
            payInfo.put("voucher", voucher);
            // When payment is disabled, PayInfo is left out of the body, though the sub-objects
            // above were still built.
            if(inputInfo.payMethodEnable) {
                input.put("PayInfo", payInfo);
            }
            // The promo code key is only sent when a non-empty code was given.
            if (inputInfo.promoCode!=null && inputInfo.promoCode.length() > 0){
                input.put("pc", inputInfo.promoCode);
            }

            // Pickup-site rules come from the origin address only; the later points are never
            // checked.
            Address.Dph dph = inputInfo.point.get(0).getDph();
            // The site block is only sent when the rules carry a non-empty alert; its boolean
            // flags are sent as "1" or "0".
            if(dph!=null && inputInfo.point.get(0).getDph().getAlert() != null && inputInfo.point.get(0).getDph().getAlert().length()>0){
                JSONObject dph_site = new JSONObject();
                dph_site.put("dispatch_cond", inputInfo.point.get(0).getDph().getCond());
                dph_site.put("dispatch_cond_flag", inputInfo.point.get(0).getDph().isCondFlag() ? "1" : "0");
                dph_site.put("dynamic_flag", inputInfo.point.get(0).getDph().getDynamicFlag());
                dph_site.put("dynamic_flag_flag", inputInfo.point.get(0).getDph().isDynamicFlagFlag() ? "1" : "0");
                dph_site.put("Alert", inputInfo.point.get(0).getDph().getAlert());
                dph_site.put("Url", inputInfo.point.get(0).getDph().getUrl());
                dph_site.put("fleet_id", inputInfo.point.get(0).getDph().getFleetId());
                dph_site.put("fleet_id_flag", inputInfo.point.get(0).getDph().isFleetIdFlag() ? "1" : "0");
                input.put("dph_site", dph_site);
            }
            // Fleet id B330 at the pickup switches the dispatch type to 2 and marks the trip as a
            // designated rental car below; all other cases use 1 and false.
            if (inputInfo.point.get(0).getDph()!=null && inputInfo.point.get(0).getDph().getFleetId()!=null && inputInfo.point.get(0).getDph().getFleetId().equals("B330")) {
                input.put("CarDphTypeId", 2);
            }else{
                input.put("CarDphTypeId", 1);
            }

            // Pickup guidance, if the origin address has any, is passed on with its URL and
            // separate driver and user messages.
            if(inputInfo.point.get(0).getGuide() != null){
                JSONObject guide = new JSONObject();
                guide.put("Url", inputInfo.point.get(0).getGuide().getGuideUrl());
                guide.put("driver", inputInfo.point.get(0).getGuide().getDriverMsg());
                guide.put("user", inputInfo.point.get(0).getGuide().getUserMsg());
                input.put("guide", guide);
            }

            input.put("FlightNumber", inputInfo.flightNumber);

            boolean isDesignateRentCar = dph!=null && inputInfo.point.get(0).getDph().getFleetId()!=null && inputInfo.point.get(0).getDph().getFleetId().equals("B330");
            input.put("DesignateRentCar", isDesignateRentCar);

            // Coordinates are formatted with six decimals, so a longitude of 121.5654 is sent as
            // "121.565400"; with no known location both fields are sent as empty strings.
            Location location = UiHelper.getLocation(app);
            input.put("user_x",location==null? "":String.format(Locale.TAIWAN, "%.06f", location.getLongitude()));
            input.put("user_y",location==null? "":String.format(Locale.TAIWAN, "%.06f", location.getLatitude()));

            // The welcome sign is only sent when both title and message are non-empty; both must
            // be non-null, or this line throws and the task returns null.
            if (inputInfo.welcomeSingTitle.length() > 0 && inputInfo.welcomeSingMsg.length() > 0) {
                JSONObject welcomeSignInfo = new JSONObject();
                welcomeSignInfo.put("Title", inputInfo.welcomeSingTitle);
                welcomeSignInfo.put("Content", inputInfo.welcomeSingMsg);
                input.put("WelcomeSignInfo", welcomeSignInfo);
            }




            http.setUrl("https://booking-api.dispatch.example/api/v8.0/estimate");
            http.post(input.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The body is parsed as JSON before the status is checked, so a non-JSON reply on any
            // status ends in the catch block and a null result.
            JSONObject output = new JSONObject(http.getResponseData());
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return new BookingEstimate(output);
            } else if (http.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                BookingEstimate result = new BookingEstimate();
                result.setStatus("Err");
                result.setMsg(output.optString("Msg"));
                // optDouble yields NaN when EstHours is missing, and NaN > 0 is false, so a
                // missing or non-positive value is stored as 0.
                result.setEstHours(output.optDouble("EstHours") > 0 ? output.optDouble("EstHours") : 0);
                result.setTimeNotAllow(output.optBoolean("IsTimeNotAllow"));
                result.setNotYetStartedSn(output.optInt("NotYetStartedSn"));
                result.setShiftToImmediatelyDispatch(output.optBoolean("ShiftToImmediatelyDispatch"));
                result.setIsNeedBook(output.optBoolean("IsNeedBook"));
                result.setBook(output.optJSONObject("Book"));
                result.setFixRoute(output.optBoolean("IsFixRoute"));
                return result;
            }

        } catch (Exception ex) {
            // Logs the URL and whatever response was received, so failures can be traced; the task
            // then falls through to return null.
            CrashUtil.logException(ex, "url", http.getUrl(), "response", http.getResponseData());
        }
        return null;
    }

    /**
     * Runs on the main thread after doInBackground and forwards its result unchanged, null
     * included, so the listener must tell a null result from an "Err" status.
     */
    @Override
    protected void onPostExecute(BookingEstimate bookingEstimate) {
        super.onPostExecute(bookingEstimate);

        if (listener != null) {
            listener.onTaskCompleted(bookingEstimate);
        }
    }

    /**
     * Holds one booking's input. The point list is ordered: index 0 is the pickup, the last entry
     * is the drop-off and any entries in between are midway stops. receiverInfoMap uses those same
     * indexes as keys.
     */
    public class Request {
        private String type;
        private String date;
        private String inTime;
        private ArrayList<Address> point;
        private int hours;
        private int passengers;
        private int baggage;
        private int carTypeId;
        private int partnerSn;
        private String name;
        private String phone;
        private String callPhone;
        private String memo;
        private String source;
        private JSONArray otherFees;
        private String appCategory;
        private HashMap<Integer, String> receiverInfoMap;
        private String aPUCarType;
        private String airportTerminal;
        private String promoCode;
        private String flightNumber;
        private boolean payMethodEnable;
        private boolean isPartner;
        private PayMethod selectedPaymethod;
        private String welcomeSingTitle;
        private String welcomeSingMsg;

        /**
         * Same as the other constructor but also stores partnerSn; without it the partner serial
         * stays 0 in the request.
         */
        public Request(String type, String date, ArrayList<Address> point, int hours, String name, String phone, String callPhone, String memo, int passengers, int baggage, int carTypeId, JSONArray otherFees, String source, String inTime, HashMap<Integer, String> receiverInfoMap, int partnerSn, String aPUCarType, String airportTerminal, PayMethod selectedPaymethod, boolean payMethodEnable,boolean isPartner, String promoCode, String flightNumber, String welcomeSingTitle, String welcomeSingMsg) {
            this(type, date, point, hours, name, phone, callPhone, memo, passengers, baggage, carTypeId, otherFees, source, inTime, receiverInfoMap, aPUCarType, airportTerminal, selectedPaymethod, payMethodEnable,isPartner, promoCode, flightNumber, welcomeSingTitle, welcomeSingMsg);
            this.partnerSn = partnerSn;
            this.promoCode = promoCode;
            this.welcomeSingTitle = welcomeSingTitle;
            this.welcomeSingMsg = welcomeSingMsg;
        }

        /**
         * source must be non-null, since the switch on it throws otherwise.
         */
        public Request(String type, String date, ArrayList<Address> point, int hours, String name, String phone, String callPhone, String memo, int passengers, int baggage, int carTypeId, JSONArray otherFees, String source, String inTime, HashMap<Integer, String> receiverInfoMap, String aPUCarType, String airportTerminal, PayMethod selectedPaymethod, boolean payMethodEnable,boolean isPartner, String promoCode, String flightNumber, String welcomeSingTitle, String welcomeSingMsg) {
            this.type = type;
            this.date = date;
            this.point = point;
            this.hours = hours;
            this.name = name;
            this.phone = phone;
            this.callPhone = callPhone;
            this.memo = memo;
            this.passengers = passengers;
            this.baggage = baggage;
            this.carTypeId = carTypeId;
            this.otherFees = otherFees;
            this.source = source;
            // Several sources share category "178"; a source not listed leaves appCategory null,
            // and org.json drops a key put with a null value, so "Class" is then absent from the
            // body.
            switch (source) {
                case "tmcCallCar":
                case "123":
                case "178":
                case "ataxi":
                case "ftaxi":
                case "mtaxi":
                    this.appCategory = "178";
                    break;
                case "168":
                    this.appCategory = "168";
                    break;
                case "173":
                    this.appCategory = "173";
                    break;
            }
            this.inTime = inTime;
            this.receiverInfoMap = receiverInfoMap;
            this.aPUCarType = aPUCarType;
            this.airportTerminal = airportTerminal;
            this.selectedPaymethod = selectedPaymethod;
            this.payMethodEnable = payMethodEnable;
            this.isPartner = isPartner;
            this.promoCode = promoCode;
            this.flightNumber = flightNumber;
            this.welcomeSingTitle = welcomeSingTitle;
            this.welcomeSingMsg = welcomeSingMsg;
        }

        /**
         * Looks up the contact, phone or floor for one waypoint index, returning an empty string
         * when the map has no non-empty entry for that index or the value has too few parts.
         */
        private String getReceiverInfo(int wayPoint, String target) {
            String contact = "";
            String phone = "";
            String floor = "";

            if (receiverInfoMap != null && receiverInfoMap.size() > 0) {
                Set<Integer> keys = receiverInfoMap.keySet();
                for (Integer i : keys) {
                    int key = i;
                    String value = receiverInfoMap.get(i);
                    if (key == wayPoint && value.length() > 0) {
                        // A value "A︱B︱C" gives contact A, phone B and floor C; "A" alone gives
                        // contact A with empty phone and floor.
                        String split[] = value.split("︱");
                        contact = (split.length > 0) ? split[0] : "";
                        phone = (split.length > 1) ? split[1] : "";
                        floor = (split.length > 2) ? split[2] : "";
                    }
                }
            }

            // The argument is replaced by the matching part, so "contact", "phone" and "floor" are
            // the names callers use.
            switch (target) {
                case "contact":
                    target = contact;
                    break;
                case "phone":
                    target = phone;
                    break;
                case "floor":
                    target = floor;
                    break;
            }

            return target;
        }

        /**
         * Serializes point 0 with receiver details from map key 0; the list must be non-empty or
         * this throws. The display text fills both Name and Address, while the plain address goes
         * to short_address.
         */
        public JSONObject originToJson(ArrayList<Address> point) throws Exception {
            JSONObject input = new JSONObject();
            input.put("Name", point.get(0).getDisplay());
            input.put("Address", point.get(0).getDisplay());
            input.put("City", point.get(0).getCountry());
            input.put("Area", point.get(0).getDistrict());
            input.put("Street", point.get(0).getStreet());
            input.put("Floor", getReceiverInfo(0, "floor"));
            input.put("PostalCode", point.get(0).getPostalCode());
            input.put("Lat", point.get(0).getLocation().latitude);
            input.put("Lng", point.get(0).getLocation().longitude);
            input.put("Contact", getReceiverInfo(0, "contact"));
            input.put("Phone", getReceiverInfo(0, "phone"));
            input.put("visible", point.get(0).isVisible());
            input.put("short_address", point.get(0).getAddress());

            return input;
        }

        /**
         * Serializes the last point with receiver details keyed by its index. With a single point,
         * pickup and drop-off are both point 0 and share the same map entry.
         */
        public JSONObject destinationToJson(ArrayList<Address> point) throws Exception {
            JSONObject input = new JSONObject();
            input.put("Name", point.get(point.size() - 1).getDisplay());
            input.put("Address", point.get(point.size() - 1).getDisplay());
            input.put("City", point.get(point.size() - 1).getCountry());
            input.put("Area", point.get(point.size() - 1).getDistrict());
            input.put("Street", point.get(point.size() - 1).getStreet());
            input.put("Floor", getReceiverInfo(point.size() - 1, "floor"));
            input.put("PostalCode", point.get(point.size() - 1).getPostalCode());
            input.put("Lat", point.get(point.size() - 1).getLocation().latitude);
            input.put("Lng", point.get(point.size() - 1).getLocation().longitude);
            input.put("Contact", getReceiverInfo(point.size() - 1, "contact"));
            input.put("Phone", getReceiverInfo(point.size() - 1, "phone"));
            input.put("visible", point.get(point.size() - 1).isVisible());
            input.put("short_address", point.get(point.size() - 1).getAddress());

            return input;
        }

        /**
         * Returns an empty array for two points or fewer; with four points, indexes 1 and 2 become
         * the midways.
         */
        public JSONArray midwaysToJson(ArrayList<Address> point) throws Exception {
            JSONArray input = new JSONArray();
            ArrayList<Address> midways = new ArrayList<>();
            if (point.size() > 2)
                for (int i = 1; i < point.size() - 1; i++) {
                    midways.add(point.get(i));
                }

            // The loop index is also the receiverInfoMap key, so each stop gets the details stored
            // under its own position.
            for (int i = 1; i < point.size() - 1; i++) {
                Address item = point.get(i);
                JSONObject midway = new JSONObject();
                midway.put("Name", item.getDisplay());
                midway.put("Address", item.getDisplay());
                midway.put("City", item.getCountry());
                midway.put("Area", item.getDistrict());
                midway.put("Street", item.getStreet());
                midway.put("Floor", getReceiverInfo(i, "floor"));
                midway.put("PostalCode", item.getPostalCode());
                midway.put("Lat", item.getLocation().latitude);
                midway.put("Lng", item.getLocation().longitude);
                midway.put("Contact", getReceiverInfo(i, "contact"));
                midway.put("Phone", getReceiverInfo(i, "phone"));
                midway.put("visible", item.isVisible());
                midway.put("short_address", item.getAddress());
                input.put(midway);
            }

            return input;
        }

        /**
         * Reduces fee objects to their ids in list order, so fees with ids 3 and 7 become [3,7];
         * an empty list gives an empty array.
         */
        public JSONArray otherFeeToJson(ArrayList<BookingOtherFee> otherFees) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < otherFees.size(); i++) {
                ids.add(otherFees.get(i).getId());
            }

            JSONArray newOtherFees = new JSONArray();
            for (int i : ids) {
                newOtherFees.put(i);
            }

            return newOtherFees;
        }
    }
}
