/*
 * Runs the app's startup screen. On every resume that finds no fragment tagged "register", it
 * starts background work (the English string file, brand-ambassador status and ads, the cached GPS
 * position, a persistent UUID). It then turns any incoming dynamic link, URI query or intent
 * extras into a scheme Bundle stored on the app, and only after that logs in with the phone and
 * password kept in the "PickTeam" preferences. A successful login continues to Controller, passing
 * through a partner-filter check in call-car builds; other results open ActivityRegister. In TMC
 * call-car mode, failures may instead keep this screen up with a retry message, a ten-second
 * countdown timer, or a retry triggered when the network comes back. The "PickTeam" preferences
 * are shared state between these steps: ad requests read the coordinates that checkGPS writes, and
 * doLogin reads the stored credentials.
 */
package com.obtetec.gettaxi.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.CallCarFilterGet;
import com.obtetec.gettaxi.asynctask.DoLogin;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.asynctask.GetMGMPid;
import com.obtetec.gettaxi.asynctask.GetWorkIdList;
import com.obtetec.gettaxi.asynctask.LocaleGetFile;
import com.obtetec.gettaxi.asynctask.OpenCoupon;
import com.obtetec.gettaxi.asynctask.SetScoreLog;
import com.obtetec.gettaxi.asynctask.ShareWidJoin;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.bean.TmpPageBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.NotificationTool;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Activity with no UI flow of its own beyond the relogin panel; its job ends by starting
 * Controller or ActivityRegister and finishing itself.
 */
public class PickTeam extends BaseActivity {

    /**
     * Holds the CallCarFilterGet response only after a non-null reply in onLoginSuccess; in every
     * other path it is still null when actionLogin hands it to DoLogin.onLoginSuccess.
     */
    private CallCarFilterGet.Response callCarFilter;

    /**
     * Most recent login task; each doLogin call replaces it, so onStop can only cancel the latest
     * attempt.
     */
    private DoLogin doLogin;

    /**
     * Relogin panel, shown only in the TMC call-car path when the server answers "299" or when no
     * reply arrives while a network is connected.
     */
    private View layoutRelogin;

    /**
     * Shows either the fixed "299" failure text or the countdown seconds written by reloginTimer.
     */
    private TextView textMsg;

    /**
     * Becomes true in the TMC branch of loginHandler after a failure that does not return early,
     * such as a null reply with no network; it is never reset, so from then on every
     * network-available callback starts another login.
     */
    private boolean isLogin = false;

    @Override
    protected void onNetWorkConcretionChange(boolean isNetworkAvaliable) {
        super.onNetWorkConcretionChange(isNetworkAvaliable);
        if (isNetworkAvaliable) {
            if (isLogin) {
                layoutRelogin.setVisibility(View.VISIBLE);
                doLogin();
            }
        } else {
            reloginTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Login is not started here; onResume drives init so startup also re-runs after the
        // activity returns to the foreground.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_team);
        // Hardware volume keys on this screen adjust the media stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        NotificationTool.setNotificationChannel(this);

        // Views must be bound here, before onResume calls init, because login callbacks write to
        // layoutRelogin and textMsg.
        findView();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // While a fragment tagged "register" is attached, init is skipped, so the startup tasks
        // and the login are not restarted underneath it; otherwise init runs on each resume and
        // repeats every request.
        if (getSupportFragmentManager().findFragmentByTag("register") == null){
            init();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The running login is cancelled and the countdown stopped so neither can open another
        // screen after the activity is no longer visible; the next onResume starts over through
        // init.
        if (doLogin != null && doLogin.getStatus() == AsyncTask.Status.RUNNING) {
            doLogin.cancel(true);
        }
        reloginTimer.cancel();
    }

    private void setListener() {
    }

    private void findView() {
        layoutRelogin = findViewById(R.id.layout_relogin);
        textMsg = (TextView) findViewById(R.id.text_msg);
    }

    private void init() {

        // Ordering matters: everything from here up to the dynamic-link lookup runs asynchronously
        // and in parallel, while checkScheme and doLogin are chained at the end so the scheme
        // Bundle is already set when a successful login opens Controller.
        getLocaleFile();

        // Clears the app's popup-shown flag before getMGMPid requests fresh popup data.
        app.setIsShownAdPopup(false);
        // 取得推廣大使狀態
        getMGMPid();
        checkGPS();
        checkUuid();
        uploadInstalledApplication();
        // Receive Google Dynamic Links
        if (!TaxiApp.isTmcCallCar()) {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            if (pendingDynamicLinkData != null){
                                FirebaseDynamicLinks.getInstance();
                                String scheme = pendingDynamicLinkData.toString();
                                Log.d("scheme", scheme);
                                // A resolved dynamic link takes precedence; with no pending link
                                // the launching intent's own URI is parsed instead.
                                checkScheme(pendingDynamicLinkData.getLink());
                            }else{
                                checkScheme(getIntent().getData());
                            }
                            // Called only after checkScheme returns, which keeps scheme data ahead
                            // of the login result in every branch.
                            doLogin();

                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed Firebase lookup still parses the intent URI and logs in, so
                            // startup does not stall on link resolution.
                            checkScheme(getIntent().getData());
                            CrashUtil.logException(e);
                            doLogin();
                        }
                    });
        }else{
            checkScheme(getIntent().getData());
            doLogin();
        }

    }

    /**
     * If the user is not yet marked as a brand ambassador and fetching is enabled, GetMGMPid runs
     * first and the four ad requests start in its callback whatever Boolean it returns. Otherwise
     * ads are requested directly, but only when a phone number is already known; with an empty
     * phone number no ads are fetched at all.
     */
    private void getMGMPid() {
        //get Brand Ambassador
        if (!app.isBrandAmbassador && app.enableGetBrandAmbassador()) {
            GetMGMPid task = new GetMGMPid(this.app, new OnTaskCompleted<Boolean>() {
                @Override
                public void onTaskCompleted(Boolean mgmPid) {
                    getAdHaveCar("map");
                    getPopup();
                    getAdHaveCar("carComing");
                    getAdHaveCar("onCar");
                }
            });
            // Giving each task its own single-thread executor lets it run on its own thread
            // instead of queuing behind other AsyncTasks on the default serial executor.
            task.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else if (!app.getPhone().isEmpty()) {
            getAdHaveCar("map");
            getPopup();
            getAdHaveCar("carComing");
            getAdHaveCar("onCar");
        }
    }

    /**
     * 取得廣告popup
     */

    private void getPopup() {

        // Coordinates come from an earlier checkGPS callback and are empty strings until one has
        // succeeded, in which case the request below uses LocationUtil's default point.
        String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        GetAdvertisementData getAdvertisementData = new GetAdvertisementData(app, this, new OnTaskCompleted<ArrayList<AdvertisementDatas>>() {
            @Override
            public void onTaskCompleted(ArrayList<AdvertisementDatas> adPopup) {
                // A null or empty reply leaves the app's existing popup list untouched, so a
                // failed request does not erase older ads.
                if (adPopup != null && adPopup.size() > 0) {
                    app.getAdSettings().setAdPopup(adPopup);
                }
            }
        });
        // The cached strings are sent as-is, e.g. "25.03"; only when nothing is cached is the
        // default latitude converted with String.valueOf. The empty last argument means popup ads
        // carry no sub-type.
        GetAdvertisementData.Request r = getAdvertisementData.new Request( "popup",
                latitude.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().latitude) : latitude,
                longitude.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().longitude) : longitude,
                "");
        getAdvertisementData.executeOnExecutor(Executors.newSingleThreadExecutor(), r);
    }


    /**
     * 獲取廣告
     */
    private void getAdHaveCar(final String type) {
        // Requests "have_car" ads with the given type as the sub-type. The callback stores the
        // list in the slot whose name matches that same string. A type other than map, carComing
        // or onCar would be fetched but discarded, because the switch has no default.
        String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        GetAdvertisementData getAdvertisementData = new GetAdvertisementData(app, this, new OnTaskCompleted<ArrayList<AdvertisementDatas>>() {
            @Override
            public void onTaskCompleted(ArrayList<AdvertisementDatas> Ad) {

                if (Ad != null && Ad.size() > 0) {
                    // type is captured as a final variable, so each callback files its result
                    // under the sub-type it asked for, even though the three requests complete in
                    // any order.
                    switch (type) {
                        case "map":
                            app.getAdSettings().setAdHaveCarMap(Ad);
                            break;
                        case "carComing":
                            app.getAdSettings().setAdHaveCarCarComing(Ad);
                            break;
                        case "onCar":
                            app.getAdSettings().setAdHaveCarOnCar(Ad);
                            break;
                    }

                }
            }
        });
        GetAdvertisementData.Request r = getAdvertisementData.new Request( "have_car",
                latitude.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().latitude) : latitude,
                longitude.length() <= 0 ? String.valueOf(LocationUtil.getDefaultLatLng().longitude) : longitude,
                type);

        getAdvertisementData.executeOnExecutor(Executors.newSingleThreadExecutor(), r);
    }

    /**
     * Does nothing without location permission. With it, the fused provider's last known fix is
     * written as strings for later ad requests. A null fix, for example when no location has been
     * recorded yet, keeps the previous values.
     */
    private void checkGPS() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (checkLocationPermission()) {
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Latitude and longitude are committed in two separate asynchronous edits.
                        getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("default_latitude", String.valueOf(latLng.latitude)).apply();
                        getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("default_longitude", String.valueOf(latLng.longitude)).apply();
                    }
                }
            });
        }
    }

    /**
     * Creates a random UUID once and stores it under "new_uuid", so later launches reuse the same
     * value; an empty stored string counts as missing and causes a new one to be generated.
     */
    private void checkUuid() {
        SharedPreferences preferences = getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        String tmpUuid = preferences.getString("new_uuid", "");
        if (tmpUuid.length() == 0) {
            tmpUuid = UUID.randomUUID().toString();
            preferences.edit().putString("new_uuid", tmpUuid).apply();
        }

        // The app object is updated on every start, whether the value was newly made or reused.
        app.setUuid(tmpUuid);
    }

    private void uploadInstalledApplication() {
    }

    private JSONArray getInstalledApplication() {
        JSONArray pkgList = new JSONArray();
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        if (packages != null && packages.size() > 0) {
            for (ApplicationInfo packageInfo : packages) {

                pkgList.put(packageInfo.packageName);
            }
        }
        return pkgList;
    }

    /**
     * Copies each query parameter of a hierarchical URI into a Bundle as a string, e.g.
     * "?v=CP&n=123" gives v="CP" and n="123". For a repeated key only the first value is kept.
     * Opaque URIs such as "mailto:" ones are skipped because Uri rejects query access on them. A
     * null or parameterless URI yields an empty Bundle, which makes the next overload fall back to
     * the intent extras.
     */
    private void checkScheme(Uri data) {
        Bundle extra = new Bundle();
        if (data != null && !data.isOpaque()) {
            for (String key : data.getQueryParameterNames()) {
                extra.putString(key, data.getQueryParameter(key));
            }
        }
        checkScheme(extra);
    }

    /**
     * Understands four formats, tested in this order: clear_data="1", a non-empty cmd carrying an
     * injson payload, a short code in v, and otherwise page plus optional para JSON. Any
     * exception, including malformed JSON, a missing injson or type, or a non-numeric coordinate,
     * is logged by the outer catch and stops parsing before setSchemeData is reached, so no scheme
     * data is stored for that launch.
     */
    private void checkScheme(Bundle extra) {
        if (null == extra || extra.size() == 0 )
            extra = getIntent().getExtras();
        if (null == extra || extra.size() == 0)
            return;
        Log.e(TAG, String.format("scheme: %s",extra.toString()));
        Bundle tmpdata = new Bundle();
        try{
            // With "1" the app's user data is wiped through ActivityManager and every other key is
            // ignored; any other value, or no value, falls through to the normal parsing.
            String clearData = extra.getString("clear_data", "0");
            if (clearData.equals("1")) {//清除應用資料
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
            }else {
                // Only the presence of cmd is tested; its text is not used, and all fields come
                // from the injson JSON string.
                String jsondata = extra.getString("cmd");
                if (jsondata != null && jsondata.length() > 0) {
                    tmpdata.putLong("time", (System.currentTimeMillis()));
                    // getString throws when type is absent, so an injson without a type never
                    // produces scheme data.
                    JSONObject injson = new JSONObject(extra.getString("injson"));
                    String type = injson.getString("type");
                    String subtype = "";
                    // For booklong links most keys get a "booking_" prefix, e.g. sn becomes
                    // "booking_sn". The keys "type", "time" (the arrival timestamp), "page" and
                    // the keys written by schemePageChange stay unprefixed.
                    if (type.equals("booklong"))
                        subtype = "booking_";
                    tmpdata.putString("type", type);
                    // The raw injson and the moment it arrived are persisted before the nested
                    // objects are parsed, so they are saved even if a later step throws.
                    getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putLong("scheme_time", (System.currentTimeMillis())).putString("scheme_data", injson.toString()).apply();
                    JSONObject jsondata0;
                    jsondata0 = injson.optJSONObject("parajson");
                    if (jsondata0 != null) {
                        String time = jsondata0.optString("time", "");
                        if (time.length() > 0)
                            tmpdata.putString(subtype + "time", time);
                        String page = jsondata0.optString("page", "");
                        // Page keys are written into the same Bundle without the booking prefix; a
                        // "paymethod" page with bad coordinates throws here and aborts the whole
                        // link.
                        schemePageChange(tmpdata, page, jsondata0);
                        String mid = jsondata0.optString("mid", "");
                        String carno = jsondata0.optString("carno", "");
                        // The driver member id is kept only for links whose type is "driver".
                        if (mid.length() > 0 && "driver".equals(type))
                            tmpdata.putString(subtype + "driver_mid", mid);
                        String sn = jsondata0.optString("sn", "");
                        if (sn.length() > 0)
                            tmpdata.putString(subtype + "sn", sn);
                        String tag = jsondata0.optString("tag", "");
                        if (tag.length() > 0)
                            tmpdata.putString(subtype + "tag", tag);
                        String com = jsondata0.optString("com", "");
                        if (com.length() > 0) {
                            tmpdata.putString(subtype + "com", com);
                        }
                        String ref = jsondata0.optString("ref", "");
                        if (ref.length() > 0)
                            tmpdata.putString(subtype + "ref", ref);

                        // The trace id goes straight onto the app object rather than into the
                        // Bundle.
                        String idTrace = jsondata0.optString("idtrace", "");
                        if (idTrace.length() > 0)
                            app.setIdTrace(idTrace);
                        // 以 wid 加入後重新取得工作清單
                        String wid = jsondata0.optString("wid", "");
                        // A wid is stored under the same key as ref and overwrites it. It also
                        // joins the shared work id; only when the server replies "OK" is the work
                        // id list reloaded, and that result is ignored.
                        if (wid.length() > 0) {
                            tmpdata.putString(subtype + "ref", wid);
                            ShareWidJoin task = new ShareWidJoin(app, result -> {
                                if (result != null && result.equals("OK")) {
                                    GetWorkIdList widTask = new GetWorkIdList(app, new OnTaskCompleted<Boolean>() {
                                        @Override
                                        public void onTaskCompleted(Boolean isSuccess) {  }});
                                    widTask.executeOnExecutor(Executors.newSingleThreadExecutor());
                                }
                            });
                            ShareWidJoin.Request r = task.new Request(wid);
                            task.executeOnExecutor(Executors.newSingleThreadExecutor(), r);
                        }
                    }

                    // The whole sidjson object is passed on as its JSON text rather than field by
                    // field.
                    jsondata0 = injson.optJSONObject("sidjson");
                    if (jsondata0 != null)
                        tmpdata.putString(subtype + "sid", jsondata0.toString());

                    jsondata0 = injson.optJSONObject("onjson");
                    if (jsondata0 != null) {
                        // The address mode picks "_only" keys for "only" and plain keys for
                        // "changeable"; any other mode drops the address. The point needs
                        // non-empty text and non-zero coordinates, so a coordinate of exactly 0
                        // counts as missing. Longitude falls back to the key on_long, e.g.
                        // {"on_addr":"A","on_lat":25.0,"on_long":121.5} yields origin_address at
                        // (25.0, 121.5).
                        String on_addr_mode = jsondata0.optString("on_addr_mode", "changeable");//only 不可改, changeable 可改
                        String on_addr = jsondata0.optString("on_addr", "");
                        double on_lat = jsondata0.optDouble("on_lat", 0);
                        double on_lng = 0;
                        on_lng = jsondata0.optDouble(jsondata0.has("on_lng") ? "on_lng" : "on_long", 0);
                        String auto_next = jsondata0.optString("auto_next", "");
                        if (on_addr.length() > 0 && on_lat != 0 && on_lng != 0) {
                            Address addr = new Address(on_addr, new LatLng(on_lat, on_lng));
                            switch (on_addr_mode) {
                                case "only":
                                    tmpdata.putSerializable(subtype + "origin_address_only", addr);
                                    break;
                                case "changeable":
                                    tmpdata.putSerializable(subtype + "origin_address", addr);
                                    break;
                            }
                        }
                        String todrv = jsondata0.optString("todrv", "");
                        if (todrv.length() > 0)
                            tmpdata.putString(subtype + "driver_msg", todrv);
                        // auto_next is kept independently of whether the pickup address was valid.
                        if (auto_next.length() > 0)
                            tmpdata.putString(subtype + "auto_next", auto_next);
                    }
                    jsondata0 = injson.optJSONObject("offjson");
                    // Same rules as onjson, using off_* keys, the off_long fallback and
                    // destination keys.
                    if (jsondata0 != null) {
                        String off_addr_mode = jsondata0.optString("off_addr_mode", "changeable");//only 不可改, changeable 可改
                        String off_addr = jsondata0.optString("off_addr", "");
                        double off_lat = jsondata0.optDouble("off_lat", 0);
                        double off_lng = 0;
                        off_lng = jsondata0.optDouble(jsondata0.has("off_lng") ? "off_lng" : "off_long", 0);
                        if (off_addr.length() > 0 && off_lat != 0 && off_lng != 0) {
                            Address addr = new Address(off_addr, new LatLng(off_lat, off_lng));
                            switch (off_addr_mode) {
                                case "only":
                                    tmpdata.putSerializable(subtype + "destination_address_only", addr);
                                    break;
                                case "changeable":
                                    tmpdata.putSerializable(subtype + "destination_address", addr);
                                    break;
                            }
                        }
                    }
                    jsondata0 = injson.optJSONObject("carjson");
                    // car_mode picks between "_only" and plain keys for fleet and condition. pay2
                    // is kept only together with a non-empty pay. A non-empty car_mode is stored
                    // even when it matches neither case, though fleet and condition are then
                    // dropped.
                    if (jsondata0 != null) {
                        String car_mode = jsondata0.optString("car_mode", "changeable");//only 不可改, changeable 可改
                        String business = jsondata0.optString("bfleet_id", "");
                        String condition = jsondata0.optString("condition", "");
                        String pay = jsondata0.optString("pay", "");
                        String pay2 = jsondata0.optString("pay2", "");
                        String autocoupon = jsondata0.optString("autocoupon", "");//自動開啟 by coupon id
                        String autocoupon_sub = jsondata0.optString("autocoupon_sub", "");//自動開啟
                        switch (car_mode) {
                            case "only":
                                if (business.length() > 0)
                                    tmpdata.putString(subtype + "business_only", business);
                                if (condition.length() > 0)
                                    tmpdata.putString(subtype + "condition_only", condition);
                                break;
                            case "changeable":
                                if (business.length() > 0)
                                    tmpdata.putString(subtype + "business", business);
                                if (condition.length() > 0)
                                    tmpdata.putString(subtype + "condition", condition);
                                break;
                        }
                        if (pay.length() > 0) {
                            tmpdata.putString(subtype + "pay", pay);
                            if (pay2.length() > 0)
                                tmpdata.putString(subtype + "pay2", pay2);
                        }
                        if (autocoupon.length() > 0) {
                            // The coupon is opened on the server right away, before login
                            // finishes, and the reply is ignored; the id is also passed on in the
                            // Bundle.
                            new OpenCoupon(app, new OnTaskCompletedOld() {
                                @Override
                                public void onTaskCompleted(String result) {
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), autocoupon);
                            tmpdata.putString(subtype + "autocoupon", autocoupon);
                        }
                        if (autocoupon_sub.length() > 0)
                            tmpdata.putString(subtype + "autocoupon_sub", autocoupon_sub);
                        if (car_mode.length() > 0)
                            tmpdata.putString(subtype + "car_mode", car_mode);
                    }
                    jsondata0 = injson.optJSONObject("couponjson");
                    if (jsondata0 != null) {
                        String activity = jsondata0.optString("activity", "");
                        if (activity.length() > 0)
                            tmpdata.putString(subtype + "activity", activity);
                        String refer = jsondata0.optString("refer", "");
                        if (refer.length() > 0)
                            tmpdata.putString(subtype + "refer", refer);
                    }
                    // These are top-level injson fields; the tag here overwrites any tag taken
                    // from parajson under the same key.
                    String expire = injson.optString("expire");
                    if (expire != null && expire.length() > 0)
                        tmpdata.putString(subtype + "expire", expire);
                    String tag = injson.optString("tag");
                    if (tag != null && tag.length() > 0)
                        tmpdata.putString(subtype + "tag", tag);

                    // booklong always forces page "booking", overriding whatever page parajson
                    // selected.
                    switch (type) {
                        case "booklong":
                            tmpdata.putString("page", "booking");
                            break;
                    }
                    // The finished Bundle is handed to the app; doLogin runs only after this
                    // returns.
                    app.setSchemeData(tmpdata);
                } else {
                    // Short codes: CP and CP2 open the coupon page for coupon n (CP auto-opens it,
                    // CP2 does not), and mpay copies the payment fields. These three store their
                    // data as a TmpPageBean, so setSchemeData below receives the still-empty
                    // Bundle for them and for unknown codes.
                    String v = extra.getString("v");
                    if (v != null && v.length() > 0) {
                        TmpPageBean tb = null;
                        switch (v) {
                            case "CP":
                                tb = new TmpPageBean("PayCouponMgrEnable");
                                tb.setAutoOpenCoupon(true);
                                tb.setCouponNum(extra.getString("n"));
                                app.setTmpPageBean(tb);
                                break;
                            case "CP2":
                                tb = new TmpPageBean("PayCouponMgrEnable");
                                tb.setAutoOpenCoupon(false);
                                tb.setCouponNum(extra.getString("n"));
                                app.setTmpPageBean(tb);
                                break;
                            case "mpay":
                                tb = new TmpPageBean("PayMpayMainPage");
                                tb.setEncode(extra.getString("encode"));
                                tb.setQrid(extra.getString("Qrid"));
                                tb.setAmount(extra.getString("amount"));
                                tb.setOldFare(extra.getString("old"));
                                app.setTmpPageBean(tb);
                                break;
                            case "dispatch":
                                // dispatch starts a fresh Bundle marked cmd="dispatch" in place of
                                // the empty one.
                                tmpdata = new Bundle();
                                tmpdata.putString("cmd", "dispatch");//行程控制
                                String address = extra.getString("orig");
                                String lat = extra.getString("orig_gps_lat");//纬度
                                String lng = extra.getString("orig_gps_lng");//经度
                                // An address is added only when its text and both coordinates are
                                // non-empty; a non-numeric coordinate makes Double.valueOf throw,
                                // which abandons the whole link.
                                if (address != null && address.length() > 0 && lat != null && lat.length() > 0 && lng != null && lng.length() > 0) {
                                    Address orign = new Address(address, new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
                                    tmpdata.putSerializable("origin_address", orign);
                                }
                                address = extra.getString("dest");
                                lat = extra.getString("dest_gps_lat");//纬度
                                lng = extra.getString("dest_gps_lng");//经度
                                if (address != null && address.length() > 0 && lat != null && lat.length() > 0 && lng != null && lng.length() > 0) {
                                    Address orign = new Address(address, new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
                                    tmpdata.putSerializable("destination_address", orign);
                                }
                                String business = extra.getString("fleet");
                                String condition = extra.getString("condition");
                                String pay = extra.getString("pay");
                                // The nesting means condition is kept only with a fleet, and pay
                                // only with both, e.g. fleet="7", pay="2" and no condition drops
                                // pay.
                                if (business != null && business.length() > 0) {
                                    tmpdata.putString("business", business);
                                    if (condition != null && condition.length() > 0) {
                                        tmpdata.putString("condition", condition);
                                        if (pay != null && pay.length() > 0) {
                                            try {//以防傳入的pay不是數字類型
                                                // A non-numeric pay is only logged, so the rest of
                                                // the dispatch data still reaches setSchemeData.
                                                tmpdata.putInt("pay", Integer.valueOf(pay));
                                            } catch (Exception e) {
                                                CrashUtil.logException(e);
                                            }
                                        }
                                    }
                                }
                                String coupon = extra.getString("coupon");
                                if (coupon != null && coupon.length() > 0) {
                                    tmpdata.putString("coupon", coupon);
                                }
                                String signing = extra.getString("signing");
                                if (signing != null && signing.length() > 0) {
                                    tmpdata.putString("signing", signing);
                                }
                                String drvmsg = extra.getString("drvmsg");
                                if (drvmsg != null && drvmsg.length() > 0) {
                                    tmpdata.putString("driver_msg", drvmsg);
                                }
                                break;
                            default:
                                break;
                        }
                        app.setSchemeData(tmpdata);
                    } else {
                        // Plain page links optionally carry their parameters as a JSON string in
                        // para; a null page still stores an empty Bundle.
                        String page = extra.getString("page");
                        JSONObject jsondata1 = null;
                        if (extra.containsKey("para"))
                            jsondata1 = new JSONObject(extra.getString("para"));
                        schemePageChange(tmpdata, page, jsondata1);
                        app.setSchemeData(tmpdata);
                    }
                }
            }
        }catch (Exception e){
            CrashUtil.logException(e);
        }
    }



    private void doLogin() {
        // Credentials come from the "PickTeam" preferences, with empty strings when none are
        // saved. Every "_-_" marker is stripped from the stored password before it is sent.
        final String userName = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("phone", "");
        final String userPass = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("password", "").replace("_-_", "");

        // A new task is created per attempt, since an AsyncTask can execute only once; retries
        // from the timer or the network callback all pass through here.
        doLogin = new DoLogin(this.app, loginHandler);
        doLogin.executeOnExecutor(Executors.newSingleThreadExecutor(), userName, userPass);
    }

    /**
     * Non-TMC builds continue on "success" and open registration on any other result or a null
     * reply. TMC builds also continue on success, keep this screen with an error for "299",
     * register on other codes, and for a null reply either start the ten-second retry (when
     * connected) or wait for the network callback.
     */
    private OnTaskCompleted<JSONObject> loginHandler = new OnTaskCompleted<JSONObject>() {

        @Override
        public void onTaskCompleted(JSONObject json) {
            if( !TaxiApp.isTmcCallCar()){
                if (json != null) {
                    String result = DoLogin.initParameters(PickTeam.this, json);
                    switch (result) {
                        case "success":
                            // The full login reply is cached in its own "loginJson" preferences
                            // file before moving on.
                            getSharedPreferences("loginJson", Context.MODE_PRIVATE).edit().putString("loginJson", json.toString()).apply();
                            onLoginSuccess();
                            break;
                        default:
                            toRegister();
                            break;
                    }
                } else {
                    toRegister();
                }
            }else{
                if (json != null) {
                    String result = DoLogin.initParameters(PickTeam.this, json);
                    switch (result) {
                        case "success":
                            getSharedPreferences("loginJson", Context.MODE_PRIVATE).edit().putString("loginJson", json.toString()).apply();
                            onLoginSuccess();
                            return;
                        case "299":
                            layoutRelogin.setVisibility(View.VISIBLE);
                            textMsg.setText("登入失敗，可能帳密不匹配，請連絡業務窗口。");
                            return;
                        default:
                            toRegister();
                            break;
                    }
                } else {
                    // A null reply is assumed to be a timeout when a network is connected, which
                    // starts the countdown retry; without a connection the panel is hidden and
                    // isLogin below lets onNetWorkConcretionChange retry later.
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            layoutRelogin.setVisibility(View.VISIBLE);
                            reloginTimer.start();
                            return;
                        } else {
                            layoutRelogin.setVisibility(View.GONE);
                        }
                    } else {
                        layoutRelogin.setVisibility(View.GONE);
                    }
                }
                // Reached after a failure code other than "299" (after toRegister) or a null reply
                // with no network; success, "299" and the timed retry return before this point.
                isLogin = true;
            }
        }
    };

    private void toRegister() {
        // finish() removes this screen, so back from registration does not return to it.
        startActivity(new Intent(this, ActivityRegister.class));
        finish();
    }

    /**
     * Ten-second countdown ticking each second; onTick shows the whole seconds left, e.g. 9500 ms
     * left shows "9". onFinish logs in again, and another null reply while connected restarts the
     * same timer, so retries repeat about every ten seconds.
     */
    private CountDownTimer reloginTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long l) {
            textMsg.setText("登入逾時，將於" + l / 1000 + "秒後重新登入。");
        }

        @Override
        public void onFinish() {
            doLogin();
        }
    };
    // 只針對call car有效
    private void onLoginSuccess() {

        // Call-car builds must pass the partner filter first. A null response logs the user out
        // and shows a "not a partner member" dialog whose button opens registration. A non-null
        // response is kept for actionLogin, while other builds go straight on with callCarFilter
        // still null.
        if (TaxiApp.isCallCar()) {
            CallCarFilterGet callCarFilterGet = new CallCarFilterGet(app, new OnTaskCompleted<CallCarFilterGet.Response>() {
                @Override
                public void onTaskCompleted(CallCarFilterGet.Response response) {
                    if (response != null) {
                        callCarFilter = response;
                        actionLogin();
                    } else {
                        UiHelper.logout(PickTeam.this, false);
                        JDialog.showDialog(PickTeam.this, null, "您不是合作會員。", -1,
                                app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        toRegister();
                                    }
                                });
                    }
                }
            });
            // The filter request is sent with an empty-string argument.
            callCarFilterGet.executeOnExecutor(Executors.newSingleThreadExecutor(), "");
        } else {
            actionLogin();
        }
    }

    private void actionLogin() {
        // Login bookkeeping happens here, before Controller starts, so Controller sees the
        // completed login state together with any scheme Bundle set earlier.
        DoLogin.onLoginSuccess(app, callCarFilter);
        // The login's wallets go into PayDB, where the pay screens offer them.
        ThirdPay.thirdPayManager(this);
        Intent i = new Intent(this, Controller.class);
        // finish() keeps this screen out of the back stack, so leaving Controller does not rerun
        // the startup login.
        startActivity(i);
        finish();
    }

    /**
     * 依 page 設定跳轉頁面
     * @param tmpdata  寫入跳轉資料的 Bundle
     * @param page     目標頁面
     * @param paraJson 頁面參數
     */
    private void schemePageChange(Bundle tmpdata, String page, JSONObject paraJson) {
        // A null or empty page does nothing, and unknown page names add nothing. Most cases copy
        // the page name, sometimes renamed (booklong to "booking", referpage to "share_coupon",
        // voucherCharge to "prepay_signing"), plus selected parameters. A few act immediately
        // instead: blacklist_drv changes page, widListGet reloads the work id list, and a web link
        // with survey_event sends a score log.
        if (page != null && page.length() != 0) {
            switch (page) {
                case "web":
                    if (paraJson != null) {
                        // The page and url are set only for a non-empty url, but the survey log
                        // below is sent whether or not a url was given, and the title is stored
                        // only when a survey event exists.
                        String url = paraJson.optString("url", "");
                        if (url.length() > 0) {
                            tmpdata.putString("page", "web");
                            tmpdata.putString("url", url);
                        }
                        String s_e = paraJson.optString("survey_event");
                        if (s_e != null && s_e.length() > 0) {
                            String title = paraJson.optString("title", "");
                            if (title.length() > 0)
                                tmpdata.putString("title", title);
                            SetScoreLog task = new SetScoreLog(this.app);
                            SetScoreLog.Request r = task.new Request(s_e);
                            task.executeOnExecutor(Executors.newSingleThreadExecutor(), r);
                        }
                    }
                    break;
                case "siri":
                    tmpdata.putString("page", "siri");
                    break;
                case "booklong":
                    tmpdata.putString("page", "booking");
                    break;
                case "opencoupon":
                    tmpdata.putString("page", "opencoupon");
                    if (paraJson != null) {
                        // coupon is preferred, with cp as the fallback key.
                        tmpdata.putString("coupon", paraJson.optString("coupon", paraJson.optString("cp")));
                    }
                    break;
                case "paymethod":
                    tmpdata.putString("page", "paymethod");
                    if (paraJson != null) {
                        tmpdata.putString("mode", paraJson.optString("mode"));
                        // Missing coordinates default to "0" and become 0.0; a non-numeric value
                        // makes Double.valueOf throw, which ends parsing in checkScheme's catch.
                        // The address and fare keys are then stored even when empty.
                        LatLng latLng = new LatLng(Double.valueOf(paraJson.optString("latitude", "0")), Double.valueOf(paraJson.optString("longitude", "0")));
                        tmpdata.putSerializable("origin_address", new Address(paraJson.optString("originAddr", ""), latLng));
                        tmpdata.putString("business", paraJson.optString("business", ""));
                        tmpdata.putString("condition", paraJson.optString("condition", ""));
                    }
                    break;
                case "profile":
                    tmpdata.putString("page", "profile");
                    break;
                case "bookingairportpickup":
                    tmpdata.putString("page", "bookingairportpickup");
                    String airTerminal;
                    String promoCode;
                    if (paraJson != null) {
                        airTerminal = paraJson.optString("AT", "");
                        if (airTerminal.length() > 0)
                            tmpdata.putString("airportTerminal", airTerminal); // 機場航廈類型
                        promoCode = paraJson.optString("pc", "");
                        // optString with a "" default returns a non-null string, so promoCode is
                        // stored for every pickup link with parameters, possibly as an empty
                        // string.
                        if (promoCode != null)
                            tmpdata.putString("promoCode", promoCode); // 優惠碼
                    }
                    break;

                case "bookingairportseeoff":
                    tmpdata.putString("page", "bookingairportseeoff");
                    if (paraJson != null) {

                        promoCode = paraJson.optString("pc", "");
                        if (promoCode != null)
                            tmpdata.putString("promoCode", promoCode); // 優惠碼
                    }
                    break;

                case "bookingdelivery":
                    tmpdata.putString("page", "bookingdelivery");
                    break;

                case "bookingestimate":
                    tmpdata.putString("page", "bookingestimate");
                    if (paraJson != null)
                        tmpdata.putString("fareId", paraJson.optString("FareId"));
                    break;

                case "bookinggeneral":
                    tmpdata.putString("page", "bookinggeneral");
                    if (paraJson != null) {

                        promoCode = paraJson.optString("pc", "");
                        if (promoCode != null)
                            tmpdata.putString("promoCode", promoCode); // 優惠碼
                    }
                    break;

                case "bookingnocar":
                    tmpdata.putString("page", "bookingnocar");
                    if (paraJson != null)
                        tmpdata.putString("para", paraJson.toString());
                    break;

                case "bookingstatelist":
                    tmpdata.putString("page", "bookingstatelist");
                    break;

                case "bookingtour":
                    tmpdata.putString("page", "bookingtour");
                    if (paraJson != null) {
                        String route = paraJson.optString("route", "");
                        if (route.length() > 0)
                            tmpdata.putString("route", route);
                        promoCode = paraJson.optString("pc", "");
                        if (promoCode != null)
                            tmpdata.putString("promoCode", promoCode); // 優惠碼
                    }
                    break;

                case "traveltour":
                    tmpdata.putString("page", "traveltour");
                    if (paraJson != null) {
                        String route = paraJson.optString("route", "");
                        if (route.length() > 0)
                            tmpdata.putString("route", route);
                        promoCode = paraJson.optString("pc", "");
                        if (promoCode != null)
                            tmpdata.putString("promoCode", promoCode); // 優惠碼
                    }
                    break;

                case "discount_record":
                    tmpdata.putString("page", "discount_record");
                    break;

                case "discount_add":
                    tmpdata.putString("page", "discount_add");
                    break;

                case "discount_usable":
                    tmpdata.putString("page", "discount_usable");
                    break;

                case "chkcoupon":
                    tmpdata.putString("page", "chkcoupon");
                    break;

                case "dpurse_buy":
                    tmpdata.putString("page", "dpurse_buy");
                    tmpdata.putString("type", "dpurse_buy");
                    if (paraJson != null)
                        tmpdata.putString("pid", paraJson.optString("pid"));
                    break;

                case "ebqr_redeem":
                    tmpdata.putString("page", "ebqr_redeem");
                    if (paraJson != null)
                        tmpdata.putString("id", paraJson.optString("id"));
                    break;

                case "mgm_diplomat":
                    tmpdata.putString("page", "mgm_diplomat");
                    if (paraJson != null)
                        tmpdata.putString("webid", paraJson.optString("did"));
                    break;

                case "discount_bill_open":
                    tmpdata.putString("page", "discount_bill_open");
                    if (paraJson != null) {
                        tmpdata.putString("did", paraJson.optString("did"));
                        tmpdata.putString("targetID", paraJson.optString("targetID"));
                    }
                    break;

                case "blacklist_drv":
                    // No page key is written for this case; the blacklist page is opened directly
                    // through changePage.
                    changePage(Page.PAGE_BLACKLIST_DRV, null, null);
                    break;

                case "mpayqr":
                    tmpdata.putString("page", "mpayqr");
                    break;

                case "mpayvoucher":
                    tmpdata.putString("page", "mpayvoucher");
                    break;

                case "setcredit":
                    tmpdata.putString("page", "setcredit");
                    break;

                case "setemail":
                    tmpdata.putString("page", "setemail");
                    break;

                case "csr_entry":
                    tmpdata.putString("page", "csr_entry");
                    break;

                case "webcallcar":
                    tmpdata.putString("page", "webcallcar");
                    break;

                case "mpoint_record":
                    tmpdata.putString("page", "mpoint_record");
                    break;

                case "mpoint_add":
                    tmpdata.putString("page", "mpoint_add");
                    break;

                case "taxi_order_detail":
                    tmpdata.putString("page", "taxi_order_detail");
                    break;

                case "favoriteaddress":
                    tmpdata.putString("page", "favoriteaddress");
                    break;

                case "widListGet":
                    // Only reloads the work id list in the background; no page key is set, and the
                    // completion result is ignored.
                    GetWorkIdList widTask = new GetWorkIdList(app, new OnTaskCompleted<Boolean>() {
                        @Override
                        public void onTaskCompleted(Boolean isSuccess) {  }});
                    widTask.executeOnExecutor(Executors.newSingleThreadExecutor());
                    break;

                case "payconfirm":
                    tmpdata.putString("page", "payconfirm");
                    if (paraJson != null) {
                        tmpdata.putString("mode", paraJson.optString("mode"));
                        tmpdata.putString("mvpn", paraJson.optString("mvpn", ""));
                        tmpdata.putString("amt", paraJson.optString("amt", ""));
                    }
                    break;

                case "mpointpaycomfirm":
                    tmpdata.putString("page", "mpointpaycomfirm");
                    if (paraJson != null) {
                        tmpdata.putString("mode", paraJson.optString("mode"));
                        tmpdata.putString("amt", paraJson.optString("amt", ""));
                    }
                    break;

                case "referpage":
                    tmpdata.putString("page", "share_coupon");
                    break;

                case "remind":
                    tmpdata.putString("page", "remind");
                    if (paraJson != null)
                        tmpdata.putString("Sn", paraJson.optString("Sn"));
                    break;

                case "voucherCharge":
                    tmpdata.putString("page", "prepay_signing");
                    break;

                case "open_signing":
                    tmpdata.putString("page", "open_signing");
                    if (paraJson != null) {
                        tmpdata.putString("ppecomid", paraJson.optString("ppecomid"));
                        // notTel is true only for the exact string "1"; any other value or a
                        // missing key gives false.
                        tmpdata.putBoolean("notTel", paraJson.optString("notTel").equals("1"));
                    }
                    break;

                case "mpay":
                    tmpdata.putString("page", "PayMpayMainPage");
                    if (paraJson != null) {
                        String encode = paraJson.optString("encode", "");
                        if (encode.length() > 0)
                            tmpdata.putString("encode", encode);
                        String qrid = paraJson.optString("Qrid", "");
                        if (qrid.length() > 0)
                            tmpdata.putString("qrid", qrid);
                        // amount is preferred, with amt as the fallback key. Each dynamicMap value
                        // is turned into a string, e.g. {"a":1} becomes "a"->"1"; keys whose
                        // lookup fails are skipped. The map goes into the Bundle as a Serializable
                        // HashMap.
                        String amt = paraJson.optString("amount", paraJson.optString("amt", ""));
                        if (amt.length() > 0)
                            tmpdata.putString("amt", amt);
                        JSONObject dynamicMap = paraJson.optJSONObject("dynamicMap");
                        if (dynamicMap != null) {
                            Iterator<String> iter = dynamicMap.keys();
                            Map<String, String> dynamicMapdata = new HashMap<>();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                try {
                                    Object value = dynamicMap.get(key);
                                    dynamicMapdata.put(key, value.toString());
                                } catch (JSONException e) {
                                }
                            }
                            tmpdata.putSerializable("dynamicMap", (Serializable) dynamicMapdata);
                        }
                        if (amt.length() > 0)
                            tmpdata.putString("amt", amt);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // 起始頁的語言設置
    private void getLocaleFile() {
        // 英文語系時取得語系檔
        if (app.getLocaleStr().equals("en")) {
            // Only the "en" locale downloads a string file, requested with the fixed arguments
            // shown. A reply with status "OK" is Base64-decoded, read as UTF-8 text and parsed as
            // XML into the locale preferences; any other reply leaves earlier translations in
            // place.
            LocaleGetFile localeGetFile = new LocaleGetFile(app,
                    response -> {
                        // 語系檔案
                        if (response != null && "OK".equals(response.getStatus())) {
                            byte[] byteArrayTmp = Base64.decode(response.getContent(), Base64.DEFAULT);

                            try {
                                String s = new String(byteArrayTmp, "UTF-8");
                                xmlFileParse(s);
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

            LocaleGetFile.Request request = localeGetFile.new Request("android", "0", "strings_tmc_en");
            localeGetFile.executeOnExecutor(Executors.newSingleThreadExecutor(), request);
        }

    }


    // xml解析
    private void xmlFileParse(String content) {
        // Entity references are not expanded while parsing. A parse or I/O error is only printed,
        // so nothing is saved and the earlier locale preferences stay as they were.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            StringReader sr = new StringReader(content);
            InputSource is = new InputSource(sr);
            Document doc = builder.parse(is);

            if (doc != null) {
                saveHashMap(doc);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
            e.getCause();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each <string name="k">v</string> element is saved under the decimal text of the matching
     * string resource id, e.g. id 42 gives key "42". A name with no such resource resolves to id
     * 0, so all of them share key "0" and the last one wins. An empty element is stored as "". An
     * element without a name attribute throws and ends the loop, while entries saved before it
     * stay saved.
     */
    private void saveHashMap(Document doc) {
        try {
            NodeList nodeList = doc.getElementsByTagName("string");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                String key = node.getAttributes().getNamedItem("name").getNodeValue();
                Node child = node.getChildNodes().item(0);
                String value = child != null ? child.getNodeValue() : "";
                int resourceId = getResources().getIdentifier(key, "string", this.getPackageName());
                getLocaleSharedPreferences().edit().putString(String.valueOf(resourceId), value).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static, and tied to the application context, so any class can read the downloaded
     * translations by resource id without holding an Activity.
     */
    public static SharedPreferences getLocaleSharedPreferences() {
        return TaxiApp.getAppContext().getSharedPreferences("localeMap", Context.MODE_PRIVATE);
    }


}
