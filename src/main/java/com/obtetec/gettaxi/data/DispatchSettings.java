/*
 * Holds the dispatch settings for the app, built from a server JSON object on top of built-in
 * defaults. The JSON constructor first runs the no-argument constructor. That constructor sets
 * tips, phone numbers chosen by the app type resource, and a car limit that may come from stored
 * call-car info. The JSON constructor then overwrites fields from their keys, and most keys fall
 * back to the current value when absent. Coupon, busy and no-car switch arrays are indexed into
 * maps for lookup by type or busy flag. Setters later replace the service, business or call-car
 * data, and an inner class parses the in-dispatch button and its date range.
 */
package com.obtetec.gettaxi.data;

import android.content.Context;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchSettings {
    private  ArrayList<Service> service;
    private  ArrayList<Business> business;
    private  ArrayList<String> tips;
    private  HashMap<String, CouponSwitch> couponSwitch;// type, coupon switch
    private  HashMap<String, BusySwitch> busySwitch;// type, busy switch
    private  HashMap<String, NoCarSwitch> noCarSwitch;// busy flag, noCar switch
    /**
     * These literals are only defaults; the JSON constructor passes each one as the fallback of
     * its optString call, so it survives when the server omits the key.
     */
    private String cancelMsg = "叫到車後取消多次，會被停APP叫車14天。";
    private String abortMsg = "派車中取消多次，會影響您未來APP派車權益。";
    private String lateCancelMsg = "派到車輛超過3分鐘才按取消鍵，收「出車費$20元」，補償司機白跑損失，懇請一起體諒司機辛勞。";
    private String noshowStopMsg = "因之前叫車成功後沒上車，您App停用至";
    private String cancelStopMsg = "確定取消嗎? 多次取消，司機不敢接這個地點叫車。當然不搭，還是要取消，避滿司機白跑，感謝您體諒司機辛勞。";
    private String latecancelStopMsg = "司機還沒到嗎? 要不要先按鍵與司機通話? 取消後如需用車，請重叫。您取消後，依照規定司機未到是信用不好，系統會停止派車給司機。";
    private int mapGpsDistance = 1000;
    private int rideCepDuration = 5;
    private int rideCepDurationOnCar = 5;
    private String shareSbuject;
    private String shareUrl;
    private String csPhone;
    private String changePayHelpUrl;
    /**
     * Starts at 3 in the no-argument constructor and is raised or lowered only from stored
     * call-car info or through setMaxCar.
     */
    private int maxCar;
    private CallCarInfo callCarInfo;
    private String showDrvFleetName;
    private String faq;
    private String csd;
    private String eBillUrl;
    private int historyAddrDist;
    private String purseMinusMsg;
    private ArrayList<String> disableBusinessList;
    private String dispFee;
    private String payTelephone;
    private ArrayList<String> dispFeeDlagList;
    private String purseMinAmt;
    private String couponPrompt;
    private String mpointCallCarLimit;
    private InDispatchButton inDispatchButton;
    private int historySavingCounts;
    private String bookingCarFoundMsg;

    /**
     * Defaults come first through this(), so every optString/optInt fallback below sees the
     * default value rather than null or zero.
     */
    public DispatchSettings(JSONObject json) {
        this();
        service = Service.initByDict(json.optJSONObject("service"));
        business = Business.initByJsonArray(json.optJSONArray("business"));
        // Turns the two-character sequence backslash-n sent by the server into a real line break
        // before display.
        cancelMsg = json.optString("cancel_msg", cancelMsg).replace("\\n", "\n");
        lateCancelMsg = json.optString("late_cancel_msg", lateCancelMsg).replace("\\n", "\n");
        abortMsg = json.optString("abort_msg", abortMsg);
        noshowStopMsg = json.optString("noshow_stop_msg", noshowStopMsg).replace("\\n", "\n");
        cancelStopMsg = json.optString("cancel_stop_msg", cancelStopMsg).replace("\\n", "\n");
        latecancelStopMsg = json.optString("latecancel_stop_msg", latecancelStopMsg).replace("\\n", "\n");
        mapGpsDistance = json.optInt("map_gps_distance", mapGpsDistance);
        rideCepDuration = json.optInt("ride_cep_dur", rideCepDuration);
        rideCepDurationOnCar = json.optInt("ridecep_dur_on_car", rideCepDurationOnCar);
        // Expected as [min, max, step]; for example [0, 50, 10] yields
        // "0","10","20","30","40","50". A shorter array, a non-integer entry or a zero step
        // throws; the exception is logged and the default tips stay.
        JSONArray tipRange = json.optJSONArray("tip_range");
        if (tipRange != null) {
            try {
                int min = tipRange.getInt(0);
                int max = tipRange.getInt(1);
                int step = tipRange.getInt(2);
                setTips(min, max, step);
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }
        shareSbuject = json.optString("safe_ride_subject", shareSbuject);
        shareUrl = json.optString("safe_ride_url", shareUrl);
        // Reads the same "payTelephone" key as payTelephone below, so when present both fields end
        // up equal.
        csPhone = json.optString("payTelephone", csPhone);
        setCouponSwitch(json.optJSONArray("coupon_switch"));
        setBusySwitch(json.optJSONArray("busy_switch"));
        setNoCarSwitch(json.optJSONArray("nocar_switch"));
        changePayHelpUrl = json.optString("payHelp", changePayHelpUrl);
        showDrvFleetName = json.optString("showDrvFleetName", showDrvFleetName);
        faq = json.optString("faq", faq);
        csd = json.optString("csd", csd);
        eBillUrl = json.optString("ebill", eBillUrl);
        historyAddrDist = json.optInt("history_addr_dist", historyAddrDist);
        purseMinusMsg = json.optString("purse_minus_msg", purseMinusMsg);

        // optString with a fallback never returns null here. A missing key yields "0", passes the
        // length test and then falls back to dispFee (default "0"). An empty string keeps dispFee,
        // and "20" becomes "20".
        dispFee = (json.optString("new_disp_fee", "0") != null && json.optString("new_disp_fee", "0").length() > 0 ? json.optString("new_disp_fee", dispFee) : dispFee);

        // comma-separated flag list
        if ((json.optString("disp_fee_dflag") != null) && (json.optString("disp_fee_dflag").length() > 0)) {
            // A single space counts as no flags. For "A,B" the list is ["A","B"]; "A,,B" keeps an
            // empty middle entry, and the list stays null when the key is absent or empty.
            String dispFeeFlag = json.optString("disp_fee_dflag");
            if ((dispFeeFlag != null) && (dispFeeFlag.length() > 0) && (!dispFeeFlag.equals(" "))) {
                dispFeeDlagList = new ArrayList<String>();
                for (String part : dispFeeFlag.split(",")) {
                    dispFeeDlagList.add(part);
                }
            }
        }


        // "purse_minamt" wins when present, otherwise "dphPayChangeflag" is read. With neither
        // key, optString returns "", which getPurseMinAmt turns into -100.
        purseMinAmt = json.optString((json.has("purse_minamt")) ? "purse_minamt" : "dphPayChangeflag");
        couponPrompt = json.optString("coupon_prompt", couponPrompt);
        mpointCallCarLimit = json.optString("safe_ride_enable", mpointCallCarLimit);

        /* "payTelephone" **/
        payTelephone = json.optString("payTelephone", payTelephone);


        /* InDisptchButton*/
        inDispatchButton = new InDispatchButton(json.optJSONObject("in_dispatch_button"));
        // Uses the literal 100 as fallback, which matches the default set in the no-argument
        // constructor.
        historySavingCounts = json.optInt("history_saving_counts", 100);
        bookingCarFoundMsg = json.optString("booking_car_found_msg", bookingCarFoundMsg);
    }

    /**
     * Needs TaxiApp's application context for the string resource and shared preferences. service,
     * business, noCarSwitch and disableBusinessList are left null here, and callCarInfo is null
     * unless stored info loads.
     */
    public DispatchSettings() {
        // Produces the six defaults "0","20","40","60","80","100".
        setTips(0, 100, 20);
        shareSbuject = "安心乘車訊息發送方式:";
        shareUrl = "";
        couponSwitch = new HashMap<>();
        busySwitch = new HashMap<>();
        // Any appTypeNew value other than the three listed cases gets the default number.
        switch (TaxiApp.getAppContext().getString(R.string.appTypeNew)) {
            case "168":
                csPhone = "030000002";
                break;
            case "123":
                csPhone = "0200000001";
                break;
            case "173":
                csPhone = "0200000003";
                break;
            default:
                csPhone = "10001";
                break;
        }
        changePayHelpUrl = "";
        maxCar = 3;
        // Stored call-car info applies only in the com.obtetec.callcar package. Parse failures are
        // ignored and leave maxCar at 3.
        if ("com.obtetec.callcar".equals(TaxiApp.getAppContext().getPackageName()) && TaxiApp.getAppContext().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).contains("callcar_info")) {
            try {
                // If the stored string is not valid JSON, the constructor throws before
                // assignment, so callCarInfo stays null as well as maxCar staying 3.
                callCarInfo = new CallCarInfo(new JSONObject(TaxiApp.getAppContext().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("callcar_info", "")), false);
                maxCar = callCarInfo.getMaxCar();
            } catch (Exception ignore) {
            }
        }
        showDrvFleetName = "N";
        faq = "";
        eBillUrl = "";
        historyAddrDist = 0;
        purseMinusMsg = "";
        dispFee = "0";
        dispFeeDlagList = null;
        purseMinAmt = "0";
        couponPrompt = "";
        mpointCallCarLimit = "";
        // This switch has no "168" case, so that app type takes the default payTelephone while its
        // csPhone above differs.
        switch (TaxiApp.getAppContext().getString(R.string.appTypeNew)) {
            case "173":
                payTelephone = "0200000003";
                break;
            case "123":
                payTelephone = "0200000001";
                break;
            default:
                payTelephone = "10001";
                break;
        }
        inDispatchButton = null;
        historySavingCounts = 100;
        bookingCarFoundMsg = "";

    }


    /**
     * The loop is inclusive of max and amount only sizes the list. With 0, 100, 20 it adds six
     * entries, and with 0, 50, 20 it adds "0","20","40". A zero step or negative capacity throws
     * before tips is assigned, leaving the old list intact.
     */
    private void setTips(int min, int max, int step) {
        int amount = (max - min)/step;
        tips = new ArrayList<String>(amount);
        int tip = min;
        while (tip <= max) {
            tips.add(String.valueOf(tip));
            tip += step;
        }
    }

    /**
     * A null array gives an empty map. Each element becomes a CouponSwitch keyed by its type, so a
     * later duplicate type replaces an earlier one. A bad element is logged with its text and
     * skipped without stopping the loop.
     */
    private void setCouponSwitch(JSONArray jsonArray) {
        if (jsonArray == null) {
            couponSwitch = new HashMap<>();
            return;
        }
        int length = jsonArray.length();
        couponSwitch = new HashMap<>(length);
        CouponSwitch node;
        for (int i=0; i<length; ++i) {
            try {
                node = new CouponSwitch(jsonArray.getJSONObject(i));
                couponSwitch.put(node.getType(), node);
            } catch (Exception e) {
                CrashUtil.logException(e, "coupon switch", jsonArray.optString(i));
            }
        }
    }

    /**
     * Same scheme as setCouponSwitch: an empty map on null, keys from getType, later duplicates
     * win, and failing elements are logged and skipped.
     */
    private void setBusySwitch(JSONArray jsonArray) {
        if (jsonArray == null) {
            busySwitch = new HashMap<>();
            return;
        }
        int length = jsonArray.length();
        busySwitch = new HashMap<>(length);
        BusySwitch node;
        for (int i=0; i<length; ++i) {
            try {
                node = new BusySwitch(jsonArray.getJSONObject(i));
                busySwitch.put(node.getType(), node);
            } catch (Exception e) {
                CrashUtil.logException(e, "busy switch", jsonArray.optString(i));
            }
        }
    }

    /**
     * A null array leaves noCarSwitch as it was, null after the no-argument constructor. One
     * NoCarSwitch is stored under every busyFlag string; {"busyFlag":["1","2"]} maps both "1" and
     * "2" to it. A missing or empty busyFlag stores it under "". Any exception ends parsing
     * silently, keeping the entries already put.
     */
    private void setNoCarSwitch(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            int length = jsonArray.length();
            noCarSwitch = new HashMap<String, NoCarSwitch>(length);
            NoCarSwitch node;
            JSONArray busyFlagArray;
            for (int i = 0; i < length; ++i) {
                node = new NoCarSwitch(jsonArray.optJSONObject(i));
                busyFlagArray = jsonArray.optJSONObject(i).optJSONArray("busyFlag");
                if (busyFlagArray != null && busyFlagArray.length() > 0) {
                    for (int j = 0; j < busyFlagArray.length(); ++j) {
                        noCarSwitch.put(busyFlagArray.optString(j), node);

                    }
                } else {
                    noCarSwitch.put("", node);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Null or empty input is ignored, so the current list is kept.
     */
    public void setService(ArrayList<Service> service) {
        if (service != null && !service.isEmpty()) {
            this.service = service;
        }
    }

    public ArrayList<Service> getService() {
        return service;
    }

    /**
     * Throws if the list is null or the index is out of range.
     */
    public Service getService(int index) {
        return service.get(index);
    }

    /**
     * Null is ignored. An empty list is replaced by a one-element list holding a default Business,
     * so after a non-null call the list is never empty.
     */
    public void setBusiness(ArrayList<Business> business) {
        if (business != null) {
            this.business = business.isEmpty() ? new ArrayList<>(Collections.singletonList(new Business())) : business;
        }
    }

    public ArrayList<Business> getBusiness() {
        return business;
    }

    public Business getBusiness(int index) {
        return business.get(index);
    }

    public HashMap<String, CouponSwitch> getCouponSwitch() {
        return couponSwitch;
    }

    public HashMap<String, BusySwitch> getBusySwitch() {
        return busySwitch;
    }

    /**
     * Returns null when the server sent no "nocar_switch" array.
     */
    public HashMap<String, NoCarSwitch> getNoCarSwitchSwitch() {
        return noCarSwitch;
    }

    public ArrayList<String> getTips() {
        return tips;
    }

    public String getCancelMsg() {
        return cancelMsg;
    }

    public String getLateCancelMsg() {
        return lateCancelMsg;
    }

    public String getAbortMsg() {
        return abortMsg;
    }

    public int getMapGpsDistance() {
        return mapGpsDistance;
    }

    public int getRideCepDuration() {
        return rideCepDuration;
    }

    public int getRideCepDurationOnCar() {
        return rideCepDurationOnCar;
    }

    public String getShareSbuject() {
        return shareSbuject;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCsPhone() { return csPhone; }

    public String getChangePayHelpUrl() {
        return changePayHelpUrl;
    }

    public String getNoshowStopMsg() {
        return noshowStopMsg;
    }

    public String getCancelStopMsg() {
        return cancelStopMsg;
    }

    public String getLatecancelStopMsg() {
        return latecancelStopMsg;
    }

    public CallCarInfo getCallCarInfo() {
        return callCarInfo;
    }

    public int getMaxCar() {
        return maxCar;
    }

    public void setMaxCar(int maxCar) {
        this.maxCar = maxCar;
    }

    /**
     * Unlike setBusiness, this assigns the list as given, null or empty included, and leaves
     * maxCar unchanged. callCarInfo must be non-null because its member id is copied into the
     * member profile's phone.
     */
    public void setCallCarInfo(CallCarInfo callCarInfo, ArrayList<Business> businessList) {
        this.callCarInfo = callCarInfo;
        this.business = businessList;
        ((TaxiApp)TaxiApp.getAppContext()).getMemberProfile().setPhone(callCarInfo.getMemId());
    }

    public String getShowDrvFleetName() {
        return showDrvFleetName;
    }

    public String getFaq() {
        return faq;
    }

    public void setCsd(String csd) {this.csd = csd; }

    public String getCsd() {return csd; }

    public String geteBillUrl() {
        return eBillUrl;
    }

    public int getHistoryAddrDist() {
        return historyAddrDist;
    }

    public String getPurseMinusMsg() {
        return purseMinusMsg;
    }

    public void setDisableBusinessList(ArrayList<String> disableBusinessList) {
        this.disableBusinessList = disableBusinessList;
    }

    public ArrayList<String> getDisableBusinessList() {
        return disableBusinessList;
    }

    public String getDispFee() {
        return dispFee;
    }

    public ArrayList<String> getDispFeeDlagList() {
        return dispFeeDlagList;
    }

    /**
     * The result is never above -100. For example, "-300" gives -300, while "50" or "" gives -100.
     * A non-numeric string throws NumberFormatException.
     */
    public int getPurseMinAmt(){
        return (purseMinAmt.length() != 0 && Integer.valueOf(purseMinAmt) < -100 ? Integer.valueOf(purseMinAmt) : -100);
    }

    public String getCouponPrompt() {
        return couponPrompt;
    }

    public String getMpointCallCarLimit(){
        return mpointCallCarLimit;
    }

    public String getPayTelephone() {
        return payTelephone;
    }

    public InDispatchButton getInDispatchButton() {
        return inDispatchButton;
    }

    public String getBookingCarFoundMsg() {
        return bookingCarFoundMsg;
    }

    public int getHistorySavingCounts() {
        return historySavingCounts;
    }

    /* Parsed from "in_dispatch_button": display, color, action, target,
     * startDate / endDate (yyyy-MM-dd) and enabled. */
    public class InDispatchButton {

        private String display;
        private String color;
        private String action;
        private String target;
        private String startDate;
        private String endDate;
        private boolean enabled;

        public static final String TYPE_PAGEID = "2";
        public static final String TYPE_URL = "3";
        public static final String TYPE_WEBVIEW = "4";


        /**
         * A null object leaves every string null and enabled false. As a non-static inner class,
         * it needs an enclosing DispatchSettings instance.
         */
        public InDispatchButton(JSONObject json) {
            if(json != null){
                this.display = json.optString("display", "");
                this.color = json.optString("color", "");
                this.action = json.optString("action", "");
                this.target = json.optString("target", "");
                this.startDate = json.optString("startDate", "");
                this.endDate = json.optString("endDate", "");
                this.enabled = json.optBoolean("enabled", false);
            }
        }

        public String getDisplay() {
            return display;
        }

        public String getColor() {
            return color;
        }

        public String getAction() {
            return action;
        }

        public String getTarget() {
            return target;
        }

        /**
         * Parses with the default time zone and locale, so the result is local midnight of that
         * day. A null, empty or malformed string makes parse throw and the method return null. The
         * Calendar step gives back the same instant it was set to.
         */
        public Date getStartDate(){
            Calendar mCal = null;
            Date mDate = null;
            try {
                mDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
                mCal = Calendar.getInstance();
                mCal.setTime(mDate);
            } catch (Exception e) {}

            return mCal != null ? mCal.getTime() :null;
        }

        /**
         * Same parsing as getStartDate, applied to endDate, and it returns null on any parse
         * failure.
         */
        public Date getEndDate(){
            Calendar mCal = null;
            Date mDate = null;
            try {
                mDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
                mCal = Calendar.getInstance();
                mCal.setTime(mDate);
            } catch (Exception e) {}

            return mCal != null ? mCal.getTime() :null;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }


}
