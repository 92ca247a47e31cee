/*
 * Runs the text-mode home screen: onCreate checks the login, finds the views and sets their
 * listeners, then init fills the trip points, the favourite and recent lists, the service tabs,
 * the strip of other works and the ads. After that, init chooses among the dispatch dialog, scheme
 * data, intent extras, an origin lookup and the map home. The trip points live in dispatchInfo's
 * point list, and pointTexts holds one EditText per entry in the same order, so an index names the
 * same point in both; refreshPoints rebuilds every row whenever the list changes length. The field
 * target is the index being edited, and each pick from suggestions, favourites, history or a map
 * screen lands there through setAddress. Address lookups run as background tasks whose callbacks
 * come back into setAddress, and the map and call screens report back through onActivityResult,
 * keyed by the request codes below.
 */
package com.obtetec.gettaxi.callcar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.AdPopupActivity;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.EBillRedeemFragment;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.adapter.FavoriteNewAdapter;
import com.obtetec.gettaxi.adapter.FormAdapter;
import com.obtetec.gettaxi.adapter.HistorySimplifyRecyclerAdapter;
import com.obtetec.gettaxi.adapter.PlaceAutoCompleteArrayListAdapter;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.asynctask.LogPositionChange;
import com.obtetec.gettaxi.asynctask.StopTimeGet;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.bean.Form;
import com.obtetec.gettaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.AutoCompleteResult;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.data.Service;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.AdapterLinearLayout;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.OnCircularPageChangeCallback;
import com.obtetec.util.Triple;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The home page (Page.PAGE_HOME), in text mode: the trip points typed as addresses (origin first,
 * destination last, midway points between), with suggestions, favourites and recent places to
 * pick from, the service tabs with their forms (taxi call, bookings), the ads, and the other works
 * of the member. "Call car" goes on to CallCarActivity with the shared dispatch info. When the
 * saved home mode is "map", the map home (GmapMainActivity) is opened on top and hands its origin
 * back here. A focus work still searching for a car shows the dispatch dialog until the search
 * ends or times out.
 */
public class MainActivity extends DispatchActivity {

    /**
     * Request code for the map home; its result either sets the origin or goes on to call a car.
     */
    private static final int REQUEST_MAP_HOME = 1;
    /**
     * Request code for the map picker opened by the pin button for the point being edited.
     */
    private static final int REQUEST_MAP_POINT = 8;
    /**
     * Request code for the call screen; its return only rebuilds the point rows.
     */
    private static final int REQUEST_CALL_TAXI = 7;
    private static final int REQUEST_BOOKING = 9;
    private static final int REQUEST_MAP_CONFIRM = 15;
    /**
     * Midway points allowed between origin and destination; with 4 the list holds at most 6
     * points, since the add button shows only while the point count minus 2 is below this.
     */
    private static final int MAX_MIDWAY_POINTS = 4;
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000; scheme data older than this is not
     * used to set points or call.
     */
    private static final long SCHEME_VALID_TIME = 10 * 60 * 1000;

    /** Set while the dispatch dialog is up; cleared when it closes (MainDispatchDialog). */
    public boolean inDispatch;
    /** Times out the search shown by the dispatch dialog; the dialog clears it when it closes. */
    public Handler dispatchTimeOutHandler;

    /**
     * Dialog for a focus work still searching; it is dismissed on destroy and on a failed search.
     */
    private MainDispatchDialog dispatchDialog;
    /**
     * viewPoints holds the point rows rebuilt by refreshPoints; layoutMain's height sets how tall
     * the lists below the ads may be.
     */
    private LinearLayout viewPoints, layoutMain;
    private TabLayout tabBusiness;
    private ClickableRecyclerView recyclerForm, listAutocomplete, listFavorite, listHistory;
    private NestedScrollView slideLayout;
    private TextView textNoDbHint;
    private MtaxiButton btnFavoriteList, btnRecentList, btnMapPin, btnMoreWork, btnPersonal, btnPay, btnOther;
    private ImageView imgArrowDown;
    private HorizontalScrollView viewOtherWork;
    private AdapterLinearLayout viewOtherWorkMain;
    private ViewPager2 viewPager2;

    /**
     * Suggestions for the typed text of a point, shown in place of the favourite and recent lists.
     */
    private PlaceAutoCompleteArrayListAdapter autocompleteAdapter;
    private HistorySimplifyRecyclerAdapter historyAdapter;
    private FavoriteNewAdapter favoriteAdapter;
    private FormAdapter formAdapter;
    private AdViewPagerAdapter adViewPagerAdapter;
    /**
     * Auto-pages the ads; it exists only with more than one ad, so it may be null, and it is
     * paused in onPause and restarted in onResume.
     */
    private OnCircularPageChangeCallback onCircularPageChangeCallback;

    /**
     * One EditText per point, in the order of dispatchInfo's point list; listeners find their
     * index with indexOf because rows are rebuilt and indexes shift.
     */
    private final ArrayList<EditText> pointTexts = new ArrayList<>();
    /**
     * Index of the point being edited; picks from the lists and the map go to it, and
     * refreshPoints clamps it to the last row.
     */
    private int target;
    /**
     * Raised while setPointText writes a text, so the TextWatcher does not take the write for
     * typing and clear the point.
     */
    private boolean isSettingText;
    /**
     * Which list showLists opens: favourites when true, recent places when false.
     */
    private boolean isShowFavorite = true;
    /**
     * Tab index of the service whose forms are shown; -1 when none, and reset each time
     * setBusiness rebuilds the tabs.
     */
    private int lastServiceIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the login check so onDestroy can always clear it, even when the screen never
        // loads.
        dispatchTimeOutHandler = new Handler(Looper.getMainLooper());
        // Without a login the layout is never set and the views and adapters stay null; onResume,
        // onPause and onDestroy only touch what was created.
        if (!app.isLoginSuccess()) {
            return;
        }
        setContentView(R.layout.activity_main);
        // The order matters: listeners need the views, and init needs both, since setting its
        // first tab and addresses fires those listeners.
        findView();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts ad paging from the page now shown, after onPause stopped it.
        if (adViewPagerAdapter != null && adViewPagerAdapter.getItemCount() > 0 && onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setCountDownTimer(viewPager2.getCurrentItem());
        }
        // historyAdapter is set only once init ran, so a screen that never loaded skips this; the
        // history is read again so places stored while away are listed.
        if (historyAdapter != null) {
            initHistory();
            // A favourite added or renamed (FavoriteNewAdapter's edit) is shown again.
            favoriteAdapter.setList(FavoriteBean.getFavoriteList(this));
            // The popup ad PickTeam fetched shows once after each login.
            if (!app.isShownAdPopup() && app.getAdSettings().getAdPopup() != null) {
                // The flag is set before the popup starts, so later resumes in the same login skip
                // it.
                app.setIsShownAdPopup(true);
                startActivity(new Intent(this, AdPopupActivity.class));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setPause();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity goes would leak its window.
        if (dispatchDialog != null && dispatchDialog.isShowing()) {
            dispatchDialog.dismiss();
        }
        // Drops a pending time-out so it can no longer cancel the work or reach this activity
        // after it is gone.
        dispatchTimeOutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Public so the home's work strip (SetMoreCarWorkAdapter) can hand over to the Controller. */
    @Override
    public void changeView() {
        super.changeView();
    }

    @Override
    protected void onWorkListChange() {
        // After the base class updates its list, the strip of other works is drawn again from it.
        super.onWorkListChange();
        setMoreCar();
    }

    @Override
    protected void onFocusWorkSearchFail() {
        // Closes the dispatch dialog before the base class handles the failed search; the time-out
        // in showDispatchDialog also ends here.
        if (dispatchDialog != null && dispatchDialog.isShowing()) {
            dispatchDialog.dismiss();
        }
        super.onFocusWorkSearchFail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the map home; its address always goes to point 0, the origin.
            case REQUEST_MAP_HOME:
                if (resultCode != RESULT_OK) {
                    // Backing out of the map home leaves the app when the map is the home.
                    if (isMapHome()) {
                        finish();
                    }
                    return;
                }
                // A missing extra leaves the origin as it was.
                if (data != null && data.hasExtra("address")) {
                    setAddress((Address) data.getSerializableExtra("address"), 0);
                }
                // With "target" the member wants to edit the points here, so the origin is focused
                // and the lists shown as asked; without it the map home's result means call now.
                if (data != null && data.hasExtra("target")) {
                    setPointsFocus(0, data.getBooleanExtra("showAutoCompleteList", true));
                } else {
                    actionToCallCar();
                }
                break;
            case REQUEST_MAP_POINT:
            // Both map results go to the point being edited, which target still names.
            case REQUEST_MAP_CONFIRM:
                if (resultCode == RESULT_OK && data != null && data.hasExtra("address")) {
                    setAddress((Address) data.getSerializableExtra("address"), target);
                }
                break;
            case REQUEST_CALL_TAXI:
                // Back from the call screen the points may have changed there.
                refreshPoints();
                break;
        }
    }

    private void findView() {
        // Only looks the views up; listeners and data come later from setListener and init.
        layoutMain = findViewById(R.id.layout_main);
        viewPoints = findViewById(R.id.view_points);
        tabBusiness = findViewById(R.id.tab_business);
        recyclerForm = findViewById(R.id.recycler_form);
        slideLayout = findViewById(R.id.slide_layout);
        listAutocomplete = findViewById(R.id.list_autocomplete);
        listFavorite = findViewById(R.id.list_favorite);
        listHistory = findViewById(R.id.list_history);
        textNoDbHint = findViewById(R.id.text_no_db_hint);
        btnFavoriteList = findViewById(R.id.btn_favorite_list);
        btnRecentList = findViewById(R.id.btn_recent_list);
        btnMapPin = findViewById(R.id.btn_map_pin);
        imgArrowDown = findViewById(R.id.img_arrow_down);
        // title bar
        btnPersonal = findViewById(R.id.btn_personal);
        btnPay = findViewById(R.id.btn_pay);
        btnOther = findViewById(R.id.btn_other);
        // layout_works
        btnMoreWork = findViewById(R.id.btn_more_work);
        viewOtherWork = findViewById(R.id.view_other_work);
        viewOtherWorkMain = findViewById(R.id.view_other_work_main);
        // slide_main
        viewPager2 = findViewById(R.id.viewpager_ad);
    }

    private void setListener() {
        // Title-bar buttons switch pages through the base class's changePage.
        btnPersonal.setOnClickListener(v -> changePage(Page.PAGE_MENU, null, null));
        btnPay.setOnClickListener(v -> changePage(Page.PAGE_MPAY, null, null));
        btnOther.setOnClickListener(v -> changePage(Page.PAGE_OTHER, null, null));
        btnMoreWork.setOnClickListener(v -> callMoreCar());
        // Tapping another work makes it the focus work, and changeView shows the screen that work
        // needs.
        viewOtherWorkMain.setOnItemClickListener((parent, view, position, id) -> {
            app.setFocusWork((Work) parent.getAdapter().getItem(position));
            changeView();
        });
        btnFavoriteList.setOnClickListener(v -> {
            // Chooses the favourite list and opens it; the recent button below does the same with
            // the history.
            isShowFavorite = true;
            showLists(true);
        });
        btnRecentList.setOnClickListener(v -> {
            isShowFavorite = false;
            showLists(true);
        });
        // The lists fold away, and open again on the next tap.
        imgArrowDown.setOnClickListener(v -> showLists(listFavorite.getVisibility() != View.VISIBLE
                && listHistory.getVisibility() != View.VISIBLE));
        // Picks the focused point on the map.
        btnMapPin.setOnClickListener(v -> {
            Intent intent = new Intent(this, MapEditActivity.class);
            Bundle bundle = new Bundle();
            // With no address at the target yet the map opens on the origin, or on the default
            // address when there is no origin either.
            Address address = pointAt(target);
            if (address == null) {
                address = dispatchInfo.getOrigin() != null ? dispatchInfo.getOrigin() : LocationUtil.getDefaultAddr();
            }
            bundle.putSerializable("address", address);
            // The map editor gets the target index too; its answer comes back as
            // REQUEST_MAP_POINT.
            bundle.putInt("target", target);
            bundle.putBoolean("doReverseGeo", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_MAP_POINT);
        });
        listAutocomplete.setOnItemClickListener((view, position, id) -> {
            // A position past the current suggestions is ignored.
            if (autocompleteAdapter.getItemCount() > position) {
                selectAutocomplete(autocompleteAdapter.getItem(position));
            }
        });
        listHistory.setOnItemClickListener((view, position, id) -> {
            Triple<Address, String, String> item = historyAdapter.getItem(position);
            // A history row or favourite without an address is ignored; one with an address fills
            // the point being edited.
            if (item != null && item.getFirst() != null) {
                setAddress(item.getFirst(), target);
            }
        });
        listFavorite.setOnItemClickListener((view, position, id) -> {
            FavoriteBean favorite = favoriteAdapter.getItem(position);
            if (favorite != null && favorite.getAddress() != null) {
                setAddress(favorite.getAddress(), target);
            }
        });
        recyclerForm.setOnItemClickListener((view, position, id) -> {
            Form form = formAdapter.getItem(position);
            // The taxi form calls directly, even for a guest; every other form is a booking that
            // needs a member, so a guest is sent to log in.
            if ("CallTaxi".equals(form.getUrl())) {
                actionToCallCar();
                return;
            }
            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(this, false);
                return;
            }
            // The loading dialog shows only on a live activity; the callback is handed the form's
            // url and this activity.
            if (!isDestroy()) {
                JDialog.showLoading(this, app.getString(R.string.waiting));
            }
            GetBookingSetting task = new GetBookingSetting(app, new ToBookingBookingSettingCallback(form.getUrl(), this));
            // Each request runs on a new single-thread executor, as every task in this class does.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    task.new Request(app.getString(R.string.appTypeNew), "Android", app.getPhone()));
        });
        tabBusiness.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab carries its Service as its tag, set in setBusiness.
                Service service = (Service) tab.getTag();
                // A service with id "fex" opens the call-case login and gives the tab selection
                // back.
                if ("fex".equals(service.getId())) {
                    // The parcel service has its own screens behind the call-case login.
                    startActivity(new Intent(MainActivity.this, ActivityCallCaseLogin.class));
                    reselectLastServiceTab();
                    return;
                }
                // Types "2" and "4" only open a link and give the selection back; any other type
                // shows its forms and becomes the last service.
                switch (service.getType()) {
                    case "2":
                        // A link tab opens its page and gives the selection back.
                        MWebView.open(MainActivity.this, service.getName(), service.getLink());
                        reselectLastServiceTab();
                        break;
                    case "4":
                        // Type "4" hands its link to another app through ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(service.getLink())));
                        reselectLastServiceTab();
                        break;
                    default:
                        // Only this branch records the index that reselectLastServiceTab returns
                        // to.
                        lastServiceIndex = tab.getPosition();
                        initFormAdapter(service);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Selects the last service's tab again, when that index is still a tab.
     */
    private void reselectLastServiceTab() {
        // -1 means no form service was chosen since the tabs were last built, and an index past
        // the tab count is skipped.
        if (lastServiceIndex >= 0 && lastServiceIndex < tabBusiness.getTabCount()) {
            // Selecting that tab runs the selection listener again for it, which builds its forms
            // anew.
            tabBusiness.getTabAt(lastServiceIndex).select();
        }
    }

    private void init() {
        // dispatchInfo comes from DispatchActivity; a fresh one is made when none is there.
        if (dispatchInfo == null) {
            dispatchInfo = new DispatchInfo();
        }
        autocompleteAdapter = new PlaceAutoCompleteArrayListAdapter(this, app);
        listAutocomplete.setAdapter(autocompleteAdapter);
        favoriteAdapter = new FavoriteNewAdapter(this);
        listFavorite.setAdapter(favoriteAdapter);
        ArrayList<FavoriteBean> favorites = FavoriteBean.getFavoriteList(this);
        // A null favourite list leaves the adapter empty.
        if (favorites != null) {
            favoriteAdapter.addAll(favorites);
        }
        // initHistory runs before anything that can call showLists, which reads historyAdapter's
        // count.
        initHistory();
        refreshPoints();
        // Tabs for the origin's position; with no origin yet, services bound to an area are left
        // out.
        setBusiness(dispatchInfo.getOrigin() != null ? dispatchInfo.getOrigin().getLocation() : null);
        setMoreCar();
        setAdMediaHaveCar();

        StopTimeGet stopTimeGet = new StopTimeGet(app, new GetStopTimeCallback());
        stopTimeGet.executeOnExecutor(Executors.newSingleThreadExecutor());

        Bundle extras = getIntent().getExtras();
        Work work = app.getFocusWork();
        // A focus work with an id and state 0 is taken as still searching, so the dispatch dialog
        // comes up and nothing else runs.
        if (work != null && work.getWorkId() != null && work.getWorkId().length() > 0 && work.getState() == 0) {
            showDispatchDialog(work);
        } else if (!checkScheme() && !checkExtras(extras)) {
            if (dispatchInfo.getOrigin() == null) {
                setOriginAddress();
            }
            if (isMapHome()) {
                toMapHome();
            }
        }
    }

    /** "map" is the saved home mode when the member last chose the map. */
    private boolean isMapHome() {
        // A missing key reads as empty, so text mode is the default.
        return "map".equals(getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("home_page_mode", ""));
    }

    private void toMapHome() {
        SharedPreferences pickTeam = getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // Choosing the map from text mode saves that choice and logs the switch once; when map is
        // already saved it only opens the map home.
        if (!isMapHome()) {
            pickTeam.edit().putString("home_page_mode", "map").apply();
            new LogPositionChange(app).executeOnExecutor(Executors.newSingleThreadExecutor(), "map");
        }
        // Its answer returns as REQUEST_MAP_HOME in onActivityResult.
        startActivityForResult(new Intent(this, GmapMainActivity.class), REQUEST_MAP_HOME);
    }

    /** Extras from the Controller: points to keep after a missed ride, and "auto_next" to call again. */
    private boolean checkExtras(Bundle extras) {
        if (extras == null) {
            return false;
        }
        // Either address may be missing; each one present fills its row.
        Address origin = (Address) extras.getSerializable("origin_address");
        Address destination = (Address) extras.getSerializable("destination_address");
        if (origin != null) {
            setAddress(origin, 0);
        }
        if (destination != null) {
            // The destination takes the last row; init built at least two rows, so this index is 1
            // or more.
            setAddress(destination, pointTexts.size() - 1);
        }
        // "auto_next" calls at once only when an origin came along.
        if (origin != null && "1".equals(extras.getString("auto_next"))) {
            actionToCallCar();
            return true;
        }
        // True tells init the points came from the extras, so it does not look up the origin
        // itself.
        return origin != null;
    }

    /**
     * Scheme data: a page to open (PickTeam saves pages without a time), or, younger than ten
     * minutes, an origin (fixed with "_only") that is looked up again and called for at once.
     */
    private boolean checkScheme() {
        Bundle scheme = app.getSchemeData();
        if (scheme == null) {
            return false;
        }
        // The no-car notice shows, its page is removed so it shows only once, and false lets init
        // go on with the origin as usual.
        if ("bookingnocar".equals(scheme.getString("page")) && scheme.getString("para") != null) {
            showBookingNoCarAlert(scheme.getString("para"));
            scheme.remove("page");
            return false;
        }
        if (scheme.getString("page") != null && openSchemePage(scheme.getString("page"), scheme)) {
            // The page opens over the home, which takes its origin behind it.
            scheme.remove("page");
            setOriginAddress();
            return true;
        }
        // A missing "time" reads as 0, which makes the age far past ten minutes, so such data is
        // never used.
        if (System.currentTimeMillis() - scheme.getLong("time", 0) > SCHEME_VALID_TIME) {
            return false;
        }
        // The "_only" destination is preferred when both keys are there.
        Address destination = (Address) (scheme.containsKey("destination_address_only")
                ? scheme.getSerializable("destination_address_only") : scheme.getSerializable("destination_address"));
        if (destination != null) {
            setAddress(destination, pointTexts.size() - 1);
        }
        Address origin = (Address) scheme.getSerializable("origin_address");
        Address originOnly = (Address) scheme.getSerializable("origin_address_only");
        // An "_only" origin takes the second callback and a plain one the first; either way the
        // position is looked up again, and true stops init from looking up the origin itself.
        if (originOnly != null && originOnly.getLocation() != null) {
            new ReverseGeocoding(app, new CheckSchemeSecondGeocodeCallback(this), app.getMapApiSetting().getType())
                    .executeOnExecutor(Executors.newSingleThreadExecutor(), originOnly.getLocation());
            return true;
        }
        if (origin != null && origin.getLocation() != null) {
            new ReverseGeocoding(app, new CheckSchemeFirstGeocodeCallback(this), app.getMapApiSetting().getType())
                    .executeOnExecutor(Executors.newSingleThreadExecutor(), origin.getLocation());
            return true;
        }
        return false;
    }

    /**
     * The page a tapped push or link asked for, as the map home and setPageIdAction open it; the
     * scheme data goes on as the page's extras. False for a page not opened here.
     */
    private boolean openSchemePage(String page, Bundle scheme) {
        switch (page) {
            case "ebqr_redeem":
                EBillRedeemFragment redeem = new EBillRedeemFragment();
                Bundle redeemBundle = new Bundle();
                // A missing id is passed as an empty qrid.
                redeemBundle.putString("qrid", scheme.getString("id", ""));
                redeem.setArguments(redeemBundle);
                startFragment(redeem, "eBillRedeemFragment", true);
                break;
            case "remind":
                showRemindAction();
                break;
            case "web":
                MWebView.open(this, scheme.getString("title", ""), scheme.getString("url"));
                break;
            case "dpurse_buy":
                // Pages that read the scheme data get it as their extras; the pages further down
                // get none.
                changePage(Page.PAGE_POINT_PARTNER_ADD, scheme, null);
                break;
            case "discount_bill_open":
                changePage(Page.PAGE_DISCOUNTUSABLEPOINT, scheme, null);
                break;
            case "mgm_diplomat":
                changePage(Page.PAGE_MGM_DIPLOMAT, scheme, null);
                break;
            case "webcallcar":
                changePage(Page.PAGE_WEB_CALL_CAR, scheme, null);
                break;
            case "open_signing":
                changePage(Page.PAGE_OPEN_SIGNING, scheme, null);
                break;
            case "PayMpayMainPage":
                changePage(Page.PAGE_MPAY, scheme, null);
                break;
            case "mpayqr":
                changePage(Page.PAGE_MPAY_QR, null, null);
                break;
            case "profile":
                changePage(Page.PAGE_PROFILE, null, null);
                break;
            case "share_coupon":
                changePage(Page.PAGE_SHARE, null, null);
                break;
            case "prepay_signing":
                changePage(Page.PAGE_PREPAY_SIGNING_CHARGE, null, null);
                break;
            case "booking":
            case "bookingestimate":
                changePage(Page.PAGE_BOOKING, scheme, null);
                break;
            case "opencoupon":
                UiHelper.toMenuEnterCoupon(app, this, 0, scheme.getString("coupon"));
                break;
            case "setcredit":
            case "favoriteaddress":
            case "discount_add":
            case "discount_record":
            case "discount_usable":
            case "mpoint_add":
            case "mpoint_record":
            case "chkcoupon":
            case "setemail":
            case "bookinggeneral":
            case "bookingtour":
            case "bookingairportpickup":
            case "bookingairportseeoff":
            case "bookingdelivery":
            case "bookingstatelist":
            case "traveltour":
            case "mpayvoucher":
            case "csr_entry":
            case "taxi_order_detail":
                // These pages open through setPageIdAction with the page name as its id.
                setPageIdAction(this, 2, page, "");
                break;
            default:
                // An unknown page lets checkScheme go on to the rest of the scheme data.
                return false;
        }
        return true;
    }

    /** The origin from the last known position, then again from the saved default position. */
    private void setOriginAddress() {
        Location location = UiHelper.getLocation(app);
        // The device position is turned into a maps LatLng for the reverse geocoder; without one,
        // the saved setting position is looked up through the other callback.
        if (location != null) {
            new ReverseGeocoding(app, new SetOriginAddressFirstGeocodeCallback(this), app.getMapApiSetting().getType())
                    .executeOnExecutor(Executors.newSingleThreadExecutor(),
                            new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            new ReverseGeocoding(app, new SetOriginAddressSecondGeocodeCallback(this), app.getMapApiSetting().getType())
                    .executeOnExecutor(Executors.newSingleThreadExecutor(), LocationUtil.getSettingLatLng());
        }
    }

    /** One row per point, at least origin and destination. */
    private void refreshPoints() {
        ArrayList<Address> point = dispatchInfo.getPoint();
        // Nulls pad the list, so an empty trip still shows an origin row and a destination row.
        while (point.size() < 2) {
            point.add(null);
        }
        // Rows and texts are rebuilt together so pointTexts stays aligned with the point list.
        viewPoints.removeAllViews();
        pointTexts.clear();
        for (int i = 0; i < point.size(); i++) {
            addPointRow(i, i == 0);
        }
        // Texts are set only after every row exists, and setPointText raises isSettingText, so no
        // watcher clears a point while they are written.
        for (int i = 0; i < point.size(); i++) {
            setPointText(i, point.get(i));
        }
        // Clamps target after a row is gone: with target 3 and three points left it becomes 2.
        setPointsFocus(Math.min(target, point.size() - 1), false);
    }

    private void addPointRow(final int index, boolean isOrigin) {
        // Row 0 uses the origin layout and every other row the destination layout.
        View row = getLayoutInflater().inflate(isOrigin ? R.layout.item_origin_point : R.layout.item_destination_point, viewPoints, false);
        EditText editText = row.findViewById(R.id.edit_text);
        MtaxiButton btnDelete = row.findViewById(R.id.btn_delete);
        pointTexts.add(editText);
        // Focus by tap or keyboard makes this row the target and opens the lists.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setPointsFocus(pointTexts.indexOf(editText), true);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSettingText) {
                    return;
                }
                // A typed change drops the resolved point until a suggestion is picked.
                int i = pointTexts.indexOf(editText);
                // Sets null in place, so the list keeps its length and rows stay aligned.
                dispatchInfo.getPoint().set(i, null);
                target = i;
                if (s.length() > 0) {
                    showAutoCompleteList(true);
                    // The suggestions are asked for with the row's index as well as the text.
                    autocompleteAdapter.autocomplete(s.toString(), i);
                } else {
                    showAutoCompleteList(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnDelete.setOnClickListener(v -> {
            int i = pointTexts.indexOf(editText);
            ArrayList<Address> point = dispatchInfo.getPoint();
            // A midway point is removed and the rows rebuilt: with [A, B, C], deleting index 1
            // leaves [A, C]. The origin or destination is only cleared, so two rows always remain.
            if (i > 0 && i < point.size() - 1) {
                point.remove(i);
                refreshPoints();
            } else {
                point.set(i, null);
                setPointText(i, null);
                setPointsFocus(i, true);
            }
        });
        if (isOrigin) {
            // The origin row's switch opens the map home and saves map as the home mode.
            row.findViewById(R.id.btn_change_map_mode).setOnClickListener(v -> toMapHome());
        } else {
            MtaxiButton btnAddPoint = row.findViewById(R.id.btn_add_point);
            // Only the last row offers to add a point, and only below the limit: with 6 points, 6
            // - 2 = 4 is not below 4, so the button hides.
            boolean isDestination = index == dispatchInfo.getPoint().size() - 1;
            btnAddPoint.setVisibility(isDestination && dispatchInfo.getPoint().size() - 2 < MAX_MIDWAY_POINTS ? View.VISIBLE : View.GONE);
            btnAddPoint.setOnClickListener(v -> {
                ArrayList<Address> point = dispatchInfo.getPoint();
                // The new empty point goes just before the destination: [A, B] becomes [A, null,
                // B], and target 1 is the new row.
                point.add(point.size() - 1, null);
                target = point.size() - 2;
                refreshPoints();
                // refreshPoints focused without lists, so the new row is focused again with its
                // lists shown.
                setPointsFocus(target, true);
            });
        }
        viewPoints.addView(row);
    }

    private void setPointText(int index, Address address) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= pointTexts.size()) {
            return;
        }
        isSettingText = true;
        // A null address empties the row; otherwise the locale display is used, or the plain
        // display when it is null or empty.
        pointTexts.get(index).setText(address == null ? "" :
                address.getLocaleDisplay() != null && address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());
        isSettingText = false;
    }

    private Address pointAt(int index) {
        ArrayList<Address> point = dispatchInfo.getPoint();
        // Null both for an index outside the list and for a point not yet set.
        return index >= 0 && index < point.size() ? point.get(index) : null;
    }

    /**
     * Puts the address on a point (a new last row when the target is past the rows), then looks
     * up the origin again when it lacks its details.
     */
    public void setAddress(Address address, int target) {
        if (dispatchInfo == null) {
            dispatchInfo = new DispatchInfo();
        }
        ArrayList<Address> point = dispatchInfo.getPoint();
        // A target past the list grows it with nulls: target 3 on a two-point list adds two nulls,
        // then sets index 3.
        while (point.size() <= target) {
            point.add(null);
        }
        point.set(target, address);
        // Rows are rebuilt only when their count no longer matches the points, with two rows at
        // least; otherwise only this row's text changes.
        if (pointTexts.size() != Math.max(2, point.size())) {
            refreshPoints();
        } else {
            setPointText(target, address);
        }
        // Closing the suggestions reopens the favourite or recent list, and the keyboard is
        // hidden.
        showAutoCompleteList(false);
        hideKeyboard();
        // Only the origin changes the service tabs, since the areas are checked against its
        // position.
        if (target == 0 && address != null && address.getLocation() != null) {
            setBusiness(address.getLocation());
            if (address.getDanger() == null || address.getDph() == null) {
                new ReverseGeocoding(app, new SetAddressReverseGeocodingCallback(address), app.getMapApiSetting().getType())
                        .executeOnExecutor(Executors.newSingleThreadExecutor(), address.getLocation());
            }
        }
    }

    /**
     * Marks the point being edited; showList opens the favourites or recent places for it.
     */
    public void setPointsFocus(int target, boolean showList) {
        if (target < 0 || target >= pointTexts.size()) {
            return;
        }
        this.target = target;
        for (int i = 0; i < pointTexts.size(); i++) {
            // The edited row is drawn in the normal colour and the others in gray.
            pointTexts.get(i).setTextColor(getResources().getColor(i == target ? R.color.text_normal : R.color.gray));
        }
        // Requesting focus fires the row's focus listener, which calls here again with showList
        // true; the hasFocus check ends that second call.
        if (!pointTexts.get(target).hasFocus()) {
            pointTexts.get(target).requestFocus();
        }
        if (showList) {
            showAutoCompleteList(false);
            showLists(true);
        }
    }

    private void showAutoCompleteList(boolean isDisplay) {
        // Suggestions and the favourite or recent list take turns: showing one hides the other.
        listAutocomplete.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        if (isDisplay) {
            listFavorite.setVisibility(View.GONE);
            listHistory.setVisibility(View.GONE);
            textNoDbHint.setVisibility(View.GONE);
        } else {
            showLists(true);
        }
    }

    private void showLists(boolean isDisplay) {
        listFavorite.setVisibility(isDisplay && isShowFavorite ? View.VISIBLE : View.GONE);
        listHistory.setVisibility(isDisplay && !isShowFavorite ? View.VISIBLE : View.GONE);
        // The empty hint follows whichever list is chosen, counted from its own adapter.
        int count = isShowFavorite ? favoriteAdapter.getItemCount() : historyAdapter.getItemCount();
        textNoDbHint.setVisibility(isDisplay && count == 0 ? View.VISIBLE : View.GONE);
        // The arrow sits at 0 degrees when the lists are open and is turned 180 degrees when they
        // fold.
        imgArrowDown.setRotation(isDisplay ? 0 : 180);
    }

    private void initHistory() {
        // History by location first, then by address when that gives nothing; null becomes an
        // empty list.
        ArrayList<Triple<Address, String, String>> history = History.filterHistoryLocationList(this, app);
        if (history == null || history.isEmpty()) {
            history = History.filterHistoryAddr(this, app);
        }
        if (history == null) {
            history = new ArrayList<>();
        }
        Address origin = dispatchInfo != null ? dispatchInfo.getOrigin() : null;
        // With an origin position the adapter is given it too; without one it is made without it.
        historyAdapter = origin != null && origin.getLocation() != null
                ? new HistorySimplifyRecyclerAdapter(this, history, origin.getLocation(), app)
                : new HistorySimplifyRecyclerAdapter(this, history, app);
        listHistory.setAdapter(historyAdapter);
    }

    /**
     * A suggestion the place service can resolve by url is used as it is; one the database did
     * not know is geocoded and confirmed on the map first; the others are geocoded.
     */
    private void selectAutocomplete(AutoCompleteResult result) {
        if (result == null) {
            return;
        }
        // A non-empty no-data hint marks a suggestion the database lacked; its callback gets the
        // suggestion as well.
        if (result.getDbNoDataHintText() != null && result.getDbNoDataHintText().length() > 0) {
            new Geocoding(app, new GetGeocodeGeocodingCallback(this, result), app.getMapApiSetting().getType())
                    .executeOnExecutor(Executors.newSingleThreadExecutor(), result.getMajor());
        } else if (result.getNextUrl().length() > 0 && result.getPlaceId().length() > 0) {
            new GetAddressFromPlaceIdUrl(app, address -> {
                // A null address from the place lookup shows the no-response note; the geocode
                // below does the same when the address or its position is missing.
                if (address != null) {
                    setAddress(address, target);
                } else {
                    showAddrError();
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), result.getNextUrl());
        } else {
            new Geocoding(app, address -> {
                if (address != null && address.getLocation() != null) {
                    setAddress(address, target);
                } else {
                    showAddrError();
                }
            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), result.getMajor());
        }
    }

    private void showAddrError() {
        // One OK button that only closes the note.
        JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.no_resp), -1,
                app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }

    /**
     * Goes on to the call screen with the points set here (empty rows dropped). An airport
     * pick-up origin books instead.
     */
    public void actionToCallCar() {
        Address origin = dispatchInfo.getOrigin();
        // Without origin address text the origin row is focused with its lists, and no call is
        // made.
        if (origin == null || origin.getAddress() == null || origin.getAddress().length() == 0) {
            setPointsFocus(0, true);
            return;
        }
        // Empty rows are dropped: [A, null, B] becomes [A, B], so the next screen gets only points
        // that are set.
        ArrayList<Address> point = new ArrayList<>();
        for (Address address : dispatchInfo.getPoint()) {
            if (address != null) {
                point.add(address);
            }
        }
        dispatchInfo.setPoint(point);
        // An origin whose page id is airport pick-up goes to the airport pick-up booking instead
        // of the call screen.
        if ("bookingairportpickup".equals(origin.getPageId())) {
            GetBookingSetting task = new GetBookingSetting(app, new ToBookingBookingSettingCallback("AirportPickUp", this));
            task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    task.new Request(app.getString(R.string.appTypeNew), "Android", app.getPhone()));
            // The point list was replaced above, so the rows are rebuilt from it; for the call
            // screen this happens on return as REQUEST_CALL_TAXI.
            refreshPoints();
            return;
        }
        Intent intent = new Intent(this, CallCarActivity.class);
        Bundle bundle = new Bundle();
        // The extras this screen was started with go on too, with dispatchInfo put over them.
        if (getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putSerializable("dispatchInfo", dispatchInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CALL_TAXI);
        // The origin is saved as the default position, which setAdMediaHaveCar reads for its ad
        // request.
        if (origin.getLocation() != null) {
            getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                    .putString("default_latitude", String.valueOf(origin.getLocation().latitude))
                    .putString("default_longitude", String.valueOf(origin.getLocation().longitude))
                    .apply();
        }
    }

    /** The service tabs offered at the origin (services bound to an area only inside it). */
    private void setBusiness(com.google.android.gms.maps.model.LatLng latLng) {
        ArrayList<Service> services = app.getDispatchSettings().getService();
        tabBusiness.removeAllTabs();
        lastServiceIndex = -1;
        if (services != null) {
            for (Service service : services) {
                // An area-bound service is skipped when there is no position, no range, or a
                // position outside the range.
                if (service.isGps() && (latLng == null || service.getRange() == null || !service.getRange().isInArea(latLng))) {
                    continue;
                }
                // Tabs are added unselected, so the listener does not run while they are built.
                tabBusiness.addTab(tabBusiness.newTab().setText(service.getName()).setTag(service), false);
            }
        }
        // With no service left a new default Service is added, so tab 0 always exists.
        if (tabBusiness.getTabCount() == 0) {
            Service service = new Service();
            tabBusiness.addTab(tabBusiness.newTab().setText(service.getName()).setTag(service), false);
        }
        // Selecting tab 0 runs the tab listener for that service.
        tabBusiness.getTabAt(0).select();
    }

    /** The forms of the service: the taxi call and the bookings, named and drawn here. */
    private void initFormAdapter(Service service) {
        // A service without forms gets an empty list.
        ArrayList<Form> forms = service.getForm() != null ? service.getForm() : new ArrayList<>();
        for (Form form : forms) {
            // Known urls get a name and icon from the resources; other forms keep what they came
            // with.
            switch (form.getUrl()) {
                case "CallTaxi":
                    form.setName(app.getString(R.string.map_main_form_taxi));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_taxi_focus));
                    break;
                case "General":
                    form.setName(app.getString(R.string.map_main_form_booking_general));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_general));
                    break;
                case "AirportSeeOff":
                    form.setName(app.getString(R.string.map_main_form_booking_airport_seeoff));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_seeoff));
                    break;
                case "AirportPickUp":
                    form.setName(app.getString(R.string.map_main_form_booking_airport_pickup));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_pickup));
                    break;
                case "Tour":
                    form.setName(app.getString(R.string.map_main_form_booking_tour));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_tour));
                    break;
                case "Delivery":
                    form.setName(app.getString(R.string.map_main_form_booking_delivery));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_delivery));
                    break;
            }
        }
        formAdapter = new FormAdapter(this, forms);
        recyclerForm.setAdapter(formAdapter);
    }

    /** The member's other works, with the more-car button. */
    private void setMoreCar() {
        // The member's works without the focus work, which this screen already stands for.
        ArrayList<Work> works = new ArrayList<>(app.getWorkList().values());
        if (app.getFocusWork() != null) {
            works.remove(app.getFocusWork());
        }
        // The strip and its button hide when there are no other works.
        viewOtherWork.setVisibility(works.isEmpty() ? View.GONE : View.VISIBLE);
        btnMoreWork.setVisibility(works.isEmpty() ? View.GONE : View.VISIBLE);
        viewOtherWorkMain.setAdapter(new SetMoreCarWorkAdapter(this, works));
        // The strip has its width once its works are laid out.
        viewOtherWorkMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so it runs once for each setMoreCar.
                viewOtherWorkMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setMoreCarWidth();
            }
        });
    }

    /** Keeps the scroll container as wide as the strip of works. */
    public void setMoreCarWidth() {
        ViewGroup.LayoutParams params = viewOtherWork.getLayoutParams();
        // The container takes the strip's measured width, so this is only useful after a layout
        // pass.
        params.width = viewOtherWorkMain.getWidth();
        viewOtherWork.setLayoutParams(params);
    }

    /** After the ads change size, the lists take the height left under them. */
    public void updateSlideBottomLayoutHeight() {
        layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after the next layout, when the heights are known.
                layoutMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = slideLayout.getLayoutParams();
                // A main layout 1800 high with the lists starting at 1200 leaves 600; a zero or
                // negative height is ignored, and an equal one is not set again.
                int height = layoutMain.getHeight() - slideLayout.getTop();
                if (height > 0 && params.height != height) {
                    params.height = height;
                    slideLayout.setLayoutParams(params);
                }
            }
        });
    }

    private void setAdMediaHaveCar() {
        // Only the first time: a default ad is stored at once, so later visits skip the request.
        if (app.getAdSettings().getAdHaveCarMap() == null) {
            ArrayList<AdvertisementDatas> defaults = new ArrayList<>();
            defaults.add(AdvertisementDatas.DefaultHaveCarMap(this));
            app.getAdSettings().setAdHaveCarMap(defaults);
            // The request uses the position saved by actionToCallCar, or the default position when
            // none is saved.
            String lat = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
            String lng = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
            GetAdvertisementData task = new GetAdvertisementData(app, this, result -> {
                // An empty or missing result keeps the default ad; a result arriving after the
                // screen is gone is dropped.
                if (result != null && result.size() > 0 && !isDestroy()) {
                    app.getAdSettings().setAdHaveCarMap(result);
                    setAdAdapter();
                }
            });
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request("have_car",
                    lat.length() > 0 ? lat : String.valueOf(LocationUtil.getDefaultLatLng().latitude),
                    lng.length() > 0 ? lng : String.valueOf(LocationUtil.getDefaultLatLng().longitude), "map"));
        }
        // Shows whatever is stored now; fetched ads replace it when they come.
        setAdAdapter();
    }

    private void setAdAdapter() {
        ArrayList<AdvertisementDatas> ads = app.getAdSettings().getAdHaveCarMap();
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // The old pager callback is paused and unregistered before a new adapter, so two never
        // page at once.
        if (onCircularPageChangeCallback != null) {
            onCircularPageChangeCallback.setPause();
            viewPager2.unregisterOnPageChangeCallback(onCircularPageChangeCallback);
            onCircularPageChangeCallback = null;
        }
        adViewPagerAdapter = new AdViewPagerAdapter(app, this, ads, "have_car", "map", "Map");
        viewPager2.setAdapter(adViewPagerAdapter);
        // The dot indicator is added only once, though the adapter can be set again.
        if (viewPager2.getItemDecorationCount() == 0) {
            viewPager2.addItemDecoration(new CirclePagerIndicatorDecoration());
        }
        adViewPagerAdapter.setHaveCarOriginalSize(false);
        // Auto paging starts only with two or more ads.
        if (adViewPagerAdapter.getItemCount() > 1) {
            onCircularPageChangeCallback = new OnCircularPageChangeCallback(app, viewPager2, adViewPagerAdapter, "Map", "Show");
            viewPager2.registerOnPageChangeCallback(onCircularPageChangeCallback);
        }
        // The ads may change height, so the lists below are sized again.
        updateSlideBottomLayoutHeight();
    }

    /**
     * The search of the focus work goes on: the dispatch dialog stays until the car is found (the
     * Controller then opens the car-coming screen), the member cancels, or the search times out,
     * which cancels the work.
     */
    private void showDispatchDialog(final Work work) {
        // The work's own dispatch info is preferred; the home's is used when the work has none.
        DispatchInfo info = work.getDispatchInfo() != null ? work.getDispatchInfo() : dispatchInfo;
        dispatchDialog = new MainDispatchDialog(this, app, info);
        dispatchDialog.setOnDismissListener(dialog -> {
            // Cancelled from the dialog: the work is gone, the home is shown again.
            if (app.getFocusWork() == null || app.getFocusWork().getWorkId().length() == 0) {
                removeWorkByWorkId(work.getWorkId());
                setMoreCar();
            }
        });
        // Raised before the dialog shows; MainDispatchDialog clears it when it closes.
        inDispatch = true;
        dispatchDialog.show();
        // The time-out counts from the work's creation: if DISPATCH_TIME_OUT were 60000 and the
        // work was made 20000 ms ago, it fires after 40000; a late work gives 0, and a work
        // without a create time waits the full time.
        long elapsed = System.currentTimeMillis() - work.getCreateTime();
        long delay = work.getCreateTime() > 0 ? Math.max(0, CallCarActivity.DISPATCH_TIME_OUT - elapsed) : CallCarActivity.DISPATCH_TIME_OUT;
        dispatchTimeOutHandler.postDelayed(() -> {
            // On time-out the work is cancelled by its id and the failure handling closes the
            // dialog.
            new WorkIdCancel(app, this, null).executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
            onFocusWorkSearchFail();
        }, delay);
    }
}
