package com.obtetec.gettaxi;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;

import com.danikula.videocache.HttpProxyCacheServer;
import com.obtetec.gettaxi.asynctask.CustomerCancelCntNeedUseCardInfo;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.GpsRangeBean;
import com.obtetec.gettaxi.bean.NeedCard;
import com.obtetec.gettaxi.bean.OffCarAudio;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.SigningAccountId;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.bean.TmpPageBean;
import com.obtetec.gettaxi.bean.TmpPayBean;
import com.obtetec.gettaxi.bean.TmpVar;
import com.obtetec.gettaxi.bean.UpdateAlert;
import com.obtetec.gettaxi.bean.VirtualCouponTitle;
import com.obtetec.gettaxi.bean.WebCallCarConfig;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.gettaxi.data.DispatchSettings;
import com.obtetec.gettaxi.data.MPayMethod;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.MemberProfile;
import com.obtetec.gettaxi.data.PaySettings;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.ws.Recommend;
import com.obtetec.net.Coder1;
import com.obtetec.util.MapApiType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The application: holds the state that screens share for the life of the process (login result,
 * settings from the login, the member, the works in progress and the one in focus, scheme data
 * handed in from a link, and the temporary payment beans). What must outlive the process is kept
 * in the "PickTeam" preferences (member, uuid, verify flags).
 */
public class TaxiApp extends Application {

    /** Base urls of the service gateway; [0] is the one in use. */
    public static String[] url0 = {"https://paygw.cabservice.example/redir/get.do"};

    /** The driver canned messages picked last (MsgsActivity), shared by the dispatch screens. */
    public static ArrayList<DriverCannedMsg> mDriverCannedMsgs = new ArrayList<>();

    private static TaxiApp instance;

    public TmpMpayBean mTmpMpayBean = new TmpMpayBean();
    public TmpPayBean mTmpPayBean = new TmpPayBean();
    public TmpVar mTmp = new TmpVar();
    public MPayMethod mMpayMethod;
    public WebService webService;
    /** Session handle given by the web service. */
    public String handle = "";
    public String devString = "";
    public String uuid = "";
    public boolean isCallMoreCarVerify;
    public boolean isSyncRedoWid;
    public boolean isBrandAmbassador;
    public boolean isShowRecommend;

    private boolean loginSuccess;
    private MemberProfile memberProfile;
    private DispatchSettings dispatchSettings;
    private PaySettings paySettings;
    private LoginSettings loginSettings;
    private MapApiSetting mapApiSetting;
    private final AdSettings adSettings = new AdSettings();
    private final LinkedHashMap<String, Work> workList = new LinkedHashMap<>();
    private Work focusWork;
    private Bundle schemeData;
    private TmpPageBean tmpPageBean;
    private String idTrace = "";
    private String selectedTicketId = "";
    private String fcmToken = "";
    private boolean simCountryTW = true;
    private boolean answerOnCar;
    private boolean showPreFareAlert;
    private boolean shownAdPopup;
    private boolean partner;
    private HttpProxyCacheServer proxy;
    private Recommend recommend;
    private UpdateAlert updateAlert;
    private NeedCard needCard = new NeedCard();
    private CustomerCancelCntNeedUseCardInfo.NeedUseCardInfo needUseCardInfo;
    private OffCarAudio offCarAudio;
    private MPointBalance mPointBalance;
    private ArrayList<WebCallCarConfig> webCallCarConfigList;
    private ArrayList<SigningAccountId> signingAccountIdList;
    private ArrayList<BookingSetting> bookingSettingList;
    private BookingTour bookingTour;
    private ArrayList<Address> airportPickupList;
    private ArrayList<String> busyBusiness;
    private ArrayList<PayCouponBean> couponList;
    private final LinkedHashMap<String, String> couponAlert = new LinkedHashMap<>();
    private final HashMap<String, ArrayList<String>> adClickEventMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        webService = new WebService(this);
        devString = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        SharedPreferences pickTeam = getSharedPreferences("PickTeam", MODE_PRIVATE);
        uuid = pickTeam.getString("new_uuid", "");
        isCallMoreCarVerify = pickTeam.getBoolean("isCallMoreCarVerify", false);
        isBrandAmbassador = pickTeam.getBoolean("isBrandAmbassador", false);
        fcmToken = pickTeam.getString("fcm_token", "");
    }

    public static Context getAppContext() {
        return instance;
    }

    /** Builds of the company call-car variant (flavor name holding "callcar"). */
    public static boolean isCallCar() {
        return BuildConfig.FLAVOR.toLowerCase(Locale.ROOT).contains("callcar");
    }

    /** The TMC call-car build, a call-car variant. */
    public static boolean isTmcCallCar() {
        return BuildConfig.FLAVOR.toLowerCase(Locale.ROOT).startsWith("tmc");
    }

    public static String getUserAgent() {
        return BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME + " " + System.getProperty("http.agent", "");
    }

    public static String getEncodePhone(String phone) {
        return phone == null ? "" : Coder1.Encode(phone);
    }

    /** Asks to become the default SMS app (only that app may delete messages). */
    public static void changeDefaultSms(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Clears the SMS inbox (the password messages of a company phone). */
    public static void deleteSms() {
        try {
            instance.getContentResolver().delete(Telephony.Sms.Inbox.CONTENT_URI, null, null);
        } catch (Exception ignore) {
        }
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    /** The saved member (built from the "PickTeam" preferences on first use). */
    public MemberProfile getMemberProfile() {
        if (memberProfile == null) {
            memberProfile = new MemberProfile(getResources());
        }
        return memberProfile;
    }

    public void setMemberProfile(MemberProfile memberProfile) {
        this.memberProfile = memberProfile;
    }

    public String getPhone() {
        return getMemberProfile().getPhone();
    }

    public String getShortPhone() {
        return getMemberProfile().getShortPhone();
    }

    public String getGroup() {
        return getMemberProfile().getGroup();
    }

    public DispatchSettings getDispatchSettings() {
        if (dispatchSettings == null) {
            dispatchSettings = new DispatchSettings();
        }
        return dispatchSettings;
    }

    public void setDispatchSettings(DispatchSettings dispatchSettings) {
        this.dispatchSettings = dispatchSettings;
    }

    public PaySettings getPaySettings() {
        if (paySettings == null) {
            paySettings = new PaySettings();
        }
        return paySettings;
    }

    public void setPaySettings(PaySettings paySettings) {
        this.paySettings = paySettings;
    }

    public LoginSettings getLoginSettings() {
        if (loginSettings == null) {
            loginSettings = new LoginSettings();
        }
        return loginSettings;
    }

    public void setLoginSettings(LoginSettings loginSettings) {
        this.loginSettings = loginSettings;
    }

    public MapApiSetting getMapApiSetting() {
        if (mapApiSetting == null) {
            mapApiSetting = new MapApiSetting();
        }
        return mapApiSetting;
    }

    public void setMapApiSetting(MapApiSetting mapApiSetting) {
        this.mapApiSetting = mapApiSetting;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    /** Works in progress by work id, in the order they were added. */
    public LinkedHashMap<String, Work> getWorkList() {
        return workList;
    }

    public Work getFocusWork() {
        return focusWork;
    }

    public void setFocusWork(Work focusWork) {
        this.focusWork = focusWork;
    }

    public boolean isSyncRedoWid() {
        return isSyncRedoWid;
    }

    public void setSyncRedoWid(boolean syncRedoWid) {
        isSyncRedoWid = syncRedoWid;
    }

    public Bundle getSchemeData() {
        return schemeData;
    }

    public void setSchemeData(Bundle schemeData) {
        this.schemeData = schemeData;
    }

    public void setTmpPageBean(TmpPageBean tmpPageBean) {
        this.tmpPageBean = tmpPageBean;
    }

    public void setIdTrace(String idTrace) {
        this.idTrace = idTrace;
    }

    public boolean isShownAdPopup() {
        return shownAdPopup;
    }

    public void setIsShownAdPopup(boolean shownAdPopup) {
        this.shownAdPopup = shownAdPopup;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public void setOffCarAudio(OffCarAudio offCarAudio) {
        this.offCarAudio = offCarAudio;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    /** The registration token Firebase gave (PushMessagingService), kept for the next start. */
    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putString("fcm_token", fcmToken).apply();
    }

    /** "en" for an English device, otherwise "zh_TW". */
    public String getLocaleStr() {
        return "en".equals(getResources().getConfiguration().locale.getLanguage()) ? "en" : "zh_TW";
    }

    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public boolean isTelephonyFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public boolean isSimCountryTW() {
        return simCountryTW;
    }

    public void setSimCountryTW(boolean simCountryTW) {
        this.simCountryTW = simCountryTW;
    }

    /** The brand-ambassador state is asked for members only. */
    public boolean enableGetBrandAmbassador() {
        return getPhone().length() > 0 && !getMemberProfile().isGuest();
    }

    public boolean isAnswerOnCar() {
        return answerOnCar;
    }

    public void setAnswerOnCar(boolean answerOnCar) {
        this.answerOnCar = answerOnCar;
    }

    public boolean isShowPreFareAlert() {
        return showPreFareAlert;
    }

    public void setShowPreFareAlert(boolean showPreFareAlert) {
        this.showPreFareAlert = showPreFareAlert;
    }

    public String getSelectedTicketId() {
        return selectedTicketId;
    }

    public void setSelectedTicketId(String selectedTicketId) {
        this.selectedTicketId = selectedTicketId == null ? "" : selectedTicketId;
    }

    public HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(this);
        }
        return proxy;
    }

    public Recommend getRecommend() {
        if (recommend == null) {
            recommend = new Recommend();
        }
        return recommend;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    public UpdateAlert getUpdateAlert() {
        return updateAlert;
    }

    public void setUpdateAlert(UpdateAlert updateAlert) {
        this.updateAlert = updateAlert;
    }

    public NeedCard getNeedCard() {
        return needCard;
    }

    public void setNeedCard(NeedCard needCard) {
        this.needCard = needCard;
    }

    public CustomerCancelCntNeedUseCardInfo.NeedUseCardInfo getNeedUseCardInfo() {
        return needUseCardInfo;
    }

    public void setNeedUseCardInfo(CustomerCancelCntNeedUseCardInfo.NeedUseCardInfo needUseCardInfo) {
        this.needUseCardInfo = needUseCardInfo;
    }

    public MPointBalance getmPointBalance() {
        return mPointBalance;
    }

    public void setmPointBalance(MPointBalance mPointBalance) {
        this.mPointBalance = mPointBalance;
    }

    public ArrayList<WebCallCarConfig> getWebCallCarConfigList() {
        return webCallCarConfigList;
    }

    public void setWebCallCarConfigList(ArrayList<WebCallCarConfig> webCallCarConfigList) {
        this.webCallCarConfigList = webCallCarConfigList;
    }

    public ArrayList<SigningAccountId> getSigningAccountIdList() {
        return signingAccountIdList;
    }

    public void setSigningAccountIdList(ArrayList<SigningAccountId> signingAccountIdList) {
        this.signingAccountIdList = signingAccountIdList;
    }

    public ArrayList<BookingSetting> getBookingSettingList() {
        return bookingSettingList;
    }

    public void setBookingSettingList(ArrayList<BookingSetting> bookingSettingList) {
        this.bookingSettingList = bookingSettingList;
    }

    public BookingTour getBookingTour() {
        return bookingTour;
    }

    public void setBookingTour(BookingTour bookingTour) {
        this.bookingTour = bookingTour;
    }

    public ArrayList<Address> getAirportPickupList() {
        return airportPickupList;
    }

    public void setAirportPickupList(ArrayList<Address> airportPickupList) {
        this.airportPickupList = airportPickupList;
    }

    public ArrayList<String> getBusyBusiness() {
        return busyBusiness;
    }

    public void setBusyBusiness(ArrayList<String> busyBusiness) {
        this.busyBusiness = busyBusiness;
    }

    public ArrayList<PayCouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<PayCouponBean> couponList) {
        this.couponList = couponList;
    }

    /** Coupon flag to the message shown when that coupon cannot be used here (none known yet). */
    public LinkedHashMap<String, String> getCouponAlert() {
        return couponAlert;
    }

    /** Virtual coupon titles (the built-in ones; the login brings none). */
    public LinkedHashMap<String, String> getVirtualCouponTitleHashMap() {
        return VirtualCouponTitle.getTmpVirtualCouponTitle(this);
    }

    /** Coupon regions (the built-in ones: north, central, south, other). */
    public ArrayList<GpsRangeBean> getRegionList() {
        return GpsRangeBean.regionList();
    }

    /** Ad id to the pages on which its show event was already sent. */
    public HashMap<String, ArrayList<String>> getAdClickEventMap() {
        return adClickEventMap;
    }

    /** Texts and numbers of the login screens, from the login answer. */
    public static class LoginSettings {
        private String prompt = "";
        private String abortBtn = "";
        private String smsPrompt = "";
        private String smsAbortBtn = "";
        private String desc = "";
        private String noSimPrompt = "";
        private String welcomeMsg = "";
        private String loginHelp = "";
        private String loginTerm = "";
        private String purpose = "";
        private String regPhone = "";
        private String regPhoneIntl = "";
        private String smsRegPhone = "";
        private String smsRegPhoneIntl = "";
        private int smsRegMaxTimes = 5;
        private int phoneRegMaxTimes = 5;
        private int phoneRegDur = 4;

        public LoginSettings() {
        }

        /** Keys as in the login answer; a missing key keeps its default. */
        public LoginSettings(JSONObject json) {
            prompt = json.optString("prompt", prompt);
            abortBtn = json.optString("abort_btn", abortBtn);
            smsPrompt = json.optString("sms_prompt", smsPrompt);
            smsAbortBtn = json.optString("sms_abort_btn", smsAbortBtn);
            desc = json.optString("desc", desc);
            noSimPrompt = json.optString("no_sim_prompt", noSimPrompt);
            welcomeMsg = json.optString("welcome_msg", welcomeMsg);
            loginHelp = json.optString("login_help", loginHelp);
            loginTerm = json.optString("login_term", loginTerm);
            purpose = json.optString("purpose", purpose);
            regPhone = json.optString("reg_phone", regPhone);
            regPhoneIntl = json.optString("reg_phone_intl", regPhoneIntl);
            smsRegPhone = json.optString("sms_reg_phone", smsRegPhone);
            smsRegPhoneIntl = json.optString("sms_reg_phone_intl", smsRegPhoneIntl);
            smsRegMaxTimes = json.optInt("sms_reg_max_times", smsRegMaxTimes);
            phoneRegMaxTimes = json.optInt("phone_reg_max_times", phoneRegMaxTimes);
            phoneRegDur = json.optInt("phone_reg_dur", phoneRegDur);
        }

        public String getPrompt() { return prompt; }
        public String getAbortBtn() { return abortBtn; }
        public String getSmsPrompt() { return smsPrompt; }
        public String getSmsAbortBtn() { return smsAbortBtn; }
        public String getDesc() { return desc; }
        public String getNoSimPrompt() { return noSimPrompt; }
        public String getWelcomeMsg() { return welcomeMsg; }
        public String getLoginHelp() { return loginHelp; }
        public String getLoginTerm() { return loginTerm; }
        public String getPurpose() { return purpose; }
        public String getRegPhone() { return regPhone; }
        public String getRegPhoneIntl() { return regPhoneIntl; }
        public String getSmsRegPhone() { return smsRegPhone; }
        public String getSmsRegPhoneIntl() { return smsRegPhoneIntl; }
        public int getSmsRegMaxTimes() { return smsRegMaxTimes; }
        public int getPhoneRegMaxTimes() { return phoneRegMaxTimes; }
        public int getPhoneRegDur() { return phoneRegDur; }
    }

    /** Which map/place service the address lookups use. */
    public static class MapApiSetting {
        private MapApiType type = MapApiType.google;
        private String hearApiAppId = "";
        private String hearApiAppCode = "";
        private boolean googleMapEnable = true;

        public MapApiSetting() {
        }

        public MapApiSetting(MapApiType type, String hearApiAppId, String hearApiAppCode, boolean googleMapEnable) {
            this.type = type;
            this.hearApiAppId = hearApiAppId;
            this.hearApiAppCode = hearApiAppCode;
            this.googleMapEnable = googleMapEnable;
        }

        public MapApiType getType() { return type; }
        public String getHearApiAppId() { return hearApiAppId; }
        public String getHearApiAppCode() { return hearApiAppCode; }
        public boolean isGoogleMapEnable() { return googleMapEnable; }
    }

    /** Ads fetched once per run, by the place they are shown. */
    public static class AdSettings {
        private ArrayList<AdvertisementDatas> adPopup;
        private ArrayList<AdvertisementDatas> adHaveCarMap;
        private ArrayList<AdvertisementDatas> adHaveCarCarComing;
        private ArrayList<AdvertisementDatas> adHaveCarOnCar;
        private ArrayList<AdvertisementDatas> adHaveCarBooking;
        private ArrayList<AdvertisementDatas> adBenefit;
        private String[] titleBarBackground;

        public ArrayList<AdvertisementDatas> getAdPopup() { return adPopup; }
        public void setAdPopup(ArrayList<AdvertisementDatas> adPopup) { this.adPopup = adPopup; }
        public ArrayList<AdvertisementDatas> getAdHaveCarMap() { return adHaveCarMap; }
        public void setAdHaveCarMap(ArrayList<AdvertisementDatas> adHaveCarMap) { this.adHaveCarMap = adHaveCarMap; }
        public ArrayList<AdvertisementDatas> getAdHaveCarCarComing() { return adHaveCarCarComing; }
        public void setAdHaveCarCarComing(ArrayList<AdvertisementDatas> adHaveCarCarComing) { this.adHaveCarCarComing = adHaveCarCarComing; }
        public ArrayList<AdvertisementDatas> getAdHaveCarOnCar() { return adHaveCarOnCar; }
        public void setAdHaveCarOnCar(ArrayList<AdvertisementDatas> adHaveCarOnCar) { this.adHaveCarOnCar = adHaveCarOnCar; }
        public ArrayList<AdvertisementDatas> getAdHaveCarBooking() { return adHaveCarBooking; }
        public void setAdHaveCarBooking(ArrayList<AdvertisementDatas> adHaveCarBooking) { this.adHaveCarBooking = adHaveCarBooking; }
        public ArrayList<AdvertisementDatas> getAdBenefit() { return adBenefit; }
        public void setAdBenefit(ArrayList<AdvertisementDatas> adBenefit) { this.adBenefit = adBenefit; }
        /** Title bar images: [0] for the map screens, [1] for the others. */
        public String[] getTitleBarBackground() { return titleBarBackground; }
        public void setTitleBarBackground(String[] titleBarBackground) { this.titleBarBackground = titleBarBackground; }
    }
}
