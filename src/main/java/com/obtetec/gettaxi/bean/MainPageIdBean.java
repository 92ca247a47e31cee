/*
 * Holds one entry parsed from a JSON object (id, type, image, links, payment and web settings),
 * plus string constants used as page and target identifiers. initByJsonArray turns a JSON array
 * into a list, logging and skipping elements that are not objects. The JSON constructor reads
 * every field with optString, so a missing key becomes "" rather than null, while the no-argument
 * constructor leaves every field null. linkAndroid is the only derived field, computed once from
 * type and link.
 */
package com.obtetec.gettaxi.bean;

import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageIdBean {

    /**
     * Identifier values do not follow one naming style (compare "booklong", "PayMpayMainPage",
     * "taxi_order_detail"), so each value has to be read from its constant rather than inferred
     * from the constant's name. Nothing in this class reads these constants.
     */
    public static final String PAGE_PROFILE = "profile";
    public static final String PAGE_FAVORITE_ADDRESS = "favoriteaddress";
    public static final String PAGE_OPENCOUPON = "opencoupon";
    public static final String PAGE_CHKCOUPON = "chkcoupon";
    public static final String PAGE_PAYMETHOD = "paymethod";
    public static final String PAGE_REMIND = "remind";
    public static final String PAGE_PAYCONFIRM = "payconfirm";
    public static final String PAGE_SIRI = "siri";

    public static final String PAGE_BOOKING = "booklong";
    public static final String PAGE_MPAY = "mpay";
    public static final String PAGE_SETEMAIL = "setemail";
    public static final String PAGE_CSPHONE = "csphone";

    public static final String PAGE_MPAY_PAGE = "PayMpayMainPage";

    public static final String PAGE_SETCREDIT = "setcredit";

    public static final String PAGE_BOOKING_TOUR = "bookingtour";

    public static final String PAGE_BOOKING_TOUR_LIST = "traveltour";

    public static final String PAGE_BOOKING_STATE_LIST = "bookingstatelist";

    public static final String PAGE_BOOKING_AIRPORT_PICKUP = "bookingairportpickup";
    public static final String PAGE_BOOKING_AIRPORT_SEE_OFF = "bookingairportseeoff";
    public static final String PAGE_BOOKING_GENERAL = "bookinggeneral";
    public static final String PAGE_BOOKING_ESTIMATE = "bookingestimate";

    public static final String PAGE_BOOKING_DELIVERY = "bookingdelivery";
    public static final String PAGE_MPOINTPAYCONFIRM = "mpointpaycomfirm";
    public static final String PAGE_BOOKING_NO_CAR = "bookingnocar";
    public static final String PAGE_TRAVEL_DETAIL = "taxi_order_detail";

    public static final String PAGE_WID_LIST_GET = "widListGet";
    public static final String PAGE_WID_STATE_GET = "widStateGet";
    public static final String PAGE_REFERPAGE = "referpage";
    public static final String PAGE_MPOINT_RECORD = "mpoint_record";

    public static final String PAGE_MGM_DIPLOMAT = "mgm_diplomat";

    public static final String PAGE_SIGNING = "voucherCharge";
    public static final String PAGE_SIGNING_USABLE = "voucher_usable";
    public static final String PAGE_MPOINT_ADD = "mpoint_add";
    public static final String PAGE_DISCOUNT_ADD = "discount_add";
    public static final String PAGE_DISCOUNT_USABLE = "discount_usable";
    public static final String PAGE_DISCOUNT_RECORD = "discount_record";
    public static final String PAGE_DISCOUNT_BILL_OPEN = "discount_bill_open";
    public static final String TARGET_DISCOUNT_USABLE = "usable";

    public static final String PAGE_BLACKLIST_DRV = "blacklist_drv";
    public static final String PAGE_MPAYVOUCHER = "mpayvoucher";
    public static final String PAGE_MPAY_QR = "mpayqr";
    public static final String PAGE_DPURSE_BUY = "dpurse_buy";

    public static final String PAGE_EBQR_REDEEM = "ebqr_redeem";
    public static final String PAGE_WEB_CALL_CAR = "webcallcar";
    public static final String PAGE_WEBVIEW = "web";

    public static final String PAGE_HELP = "csr_entry";
    public static final String PAGE_CHATROOM = "chatroom";
    public static final String PAGE_OPEN_SIGNING = "open_signing";

    public static final String PAGE_CAR_ARRIVE = "carArrive";

    /**
     * TARGET_ values form a separate set from the PAGE_ values, together with
     * TARGET_DISCOUNT_USABLE above.
     */
    public static final String TARGET_PENDING_DISCOUNT_EXPAND = "pending_discount_expand";
    public static final String TARGET_PENDING_TICKET_EXPAND = "pending_ticket_expand";
    public static final String TARGET_RECORD_DISCOUNT_EXPAND = "record_discount_expand";
    public static final String TARGET_RECORD_TICKET_EXPAND = "record_ticket_expand";

    /**
     * Filled from the JSON key "id" and exposed through getId and setId.
     */
    private String _id;
    private String type;
    private String img;
    private String link;
    /**
     * Derived in the JSON constructor rather than read from JSON.
     */
    private String linkAndroid;
    private String alink;
    private String astore;
    private String paymentOnly;
    private String paymentType;
    private String encrypt;
    private String storeId;

    private String webMode;
    private String phone;
    private String gps;
    /**
     * Read from JSON but has a getter only, so after construction its value cannot be changed
     * through this class.
     */
    private String pageId;

    public MainPageIdBean() {
    }

    public MainPageIdBean(JSONObject jo) throws JSONException {
        // optString returns "" for a missing key, so every field read here ends up non-null.
        _id = jo.optString("id");
        type = jo.optString("type");
        img = jo.optString("img");
        link = jo.optString("link");
        linkAndroid = "2".equals(type) ? "file:///android_asset/" + link : "";
        alink = jo.optString("alink");
        astore = jo.optString("astore");
        paymentOnly = jo.optString("paymentOnly");
        paymentType = jo.optString("paymentType");
        encrypt = jo.optString("encrypt");
        storeId = jo.optString("storeId");
        webMode = jo.optString("webMode");
        phone = jo.optString("phone");
        gps = jo.optString("gps");
        pageId = jo.optString("pageId");
    }

    /**
     * Preallocates room for ja.length() entries. An element that is not a JSON object makes
     * getJSONObject throw; the catch logs it through CrashUtil with the index and the whole array
     * text, then moves on. The returned list can therefore be shorter than the array, and after a
     * skipped element list positions no longer match array indexes.
     */
    public static ArrayList<MainPageIdBean> initByJsonArray(JSONArray ja) {
        int size = ja.length();
        ArrayList<MainPageIdBean> dataList = new ArrayList<MainPageIdBean>(size);
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jo = ja.getJSONObject(i);
                dataList.add(new MainPageIdBean(jo));
            }
            catch (Exception ex) {
                CrashUtil.logException(ex, "Main page bean",
                        String.format(Locale.TAIWAN,"(%d)    %s", i, ja.toString()));
            }
        }
        return dataList;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkAndroid() {
        return linkAndroid;
    }

    public void setLinkAndroid(String linkAndroid) {
        this.linkAndroid = linkAndroid;
    }

    public String getAlink() {
        return alink;
    }

    public void setAlink(String alink) {
        this.alink = alink;
    }

    public String getAstore() {
        return astore;
    }

    public void setAstore(String astore) {
        this.astore = astore;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentOnly() {
        return paymentOnly;
    }

    public void setPaymentOnly(String paymentOnly) {
        this.paymentOnly = paymentOnly;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getWebMode() {
        return webMode;
    }

    public void setWebMode(String webMode) {
        this.webMode = webMode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getPageId() {
        return pageId;
    }
}
