/*
 * Lets the user edit a trip's addresses and hand them back to the calling screen: the origin is at
 * index 0, the destination at the last index, and midway stops sit in between. The `point` list
 * and the child rows of `viewPoints` are kept index-aligned. Each row's tag holds its text view,
 * and sortAddress re-binds texts and touch listeners after every add or remove. The origin is
 * typed and resolved through the in-page autocomplete list and background geocoding tasks, while
 * the other rows and the map, favorite, nearby and message pickers open other activities that
 * report back through onActivityResult. On completion the points are checked, empty later entries
 * are dropped, and the result is returned directly, through a change alert when a car is already
 * found, or through a payment agreement screen when a pre-fare was passed in.
 */
package com.obtetec.gettaxi.dispatch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.Nearby;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.CallcarAddressAdapter;
import com.obtetec.gettaxi.adapter.HistorySimplifyRecyclerAdapter;
import com.obtetec.gettaxi.adapter.PlaceAutoCompleteArrayListAdapter;
import com.obtetec.gettaxi.asynctask.FavoriteGet;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.callcar.MsgsActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.AutoCompleteResult;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.CallCarInfo;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.favorite.FavoriteNew;
import com.obtetec.gettaxi.favorite.FavoritePlace;
import com.obtetec.gettaxi.pay.PayagreeActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.Triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PlaceActivity extends ModuleActivity{

    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them to tell
     * which picker has returned.
     */
    public static final int REQUEST_AUTOCOMPLETE = 0;
    public static final int REQUEST_FAVORITE = 1;
    private static final int REQUEST_FAVORITE_HOME = 2;
    private static final int REQUEST_FAVORITE_COMPANY = 3;
    public static final int REQUEST_MAP_POINT = 15;
    private static final int REQUEST_NEARBY = 14;
    private static final int REQUEST_PAY_AGREE = 16;
    private static final int REQUEST_DRIVER_MESSAGE = 17;

    /**
     * Means no row is selected. It is the default when the intent has no "target" extra, and
     * setAddress returns at once on it.
     */
    public static final int TARGET_NONE = -1;
    /**
     * Static, and overwritten by init from the "midWaysCount" extra, so the value from the most
     * recent init applies to every instance. The row limit used throughout is MAX_POINTS +
     * invisiblePoints + 2, where the 2 counts origin and destination; with 4 and no hidden rows,
     * that allows six rows.
     */
    public static int MAX_POINTS = 4;
    private MtaxiButton btnDestinationAddPoint, btnOriginCancel, btnAddPointForward, btnAddPointBackward, btnCancel;

    /**
     * The add-point chooser dialog built by showAddPointAlert; addPoint dismisses it after
     * inserting a row.
     */
    private AlertDialog alertDialog;
    private ClickableRecyclerView listAutocomplete;
    private MtaxiButton btnClose;
    private MtaxiButton btnComplete;
    private EditText textOriginAddr;
    private MtaxiButton btnPointMinus;
    private LinearLayout viewPoints;
    private TextView textDestAddr;

    /**
     * Feeds the origin's typed text to the autocomplete search; it is created in initAutocomplete
     * before the origin text watcher can use it.
     */
    private PlaceAutoCompleteArrayListAdapter autocompleteAdapter;

    /**
     * Index of the row being edited. It comes from the intent and is reassigned on each row touch,
     * and onActivityResult applies autocomplete results to this field's value.
     */
    private int target;
    /**
     * Copy of the incoming points, taken only when isCarFound; isUpdatePoint compares the edited
     * list against it.
     */
    private ArrayList<Address> oldPoint;
    /**
     * Becomes true once isUpdatePoint finds a difference and is never reset to false. It picks the
     * alert text and decides whether the alert returns a result.
     */
    private boolean isUpdatePoint;

    /**
     * Canned driver messages keyed by canned id. They come from the intent, the message screen,
     * the map screen or a history pick, and setDriverMessage renders them.
     */
    private HashMap<String, DriverCannedMsg> dispMsg;
    private String addrDesc;
    /**
     * When the intent carries it, init opens the map editor right away with reverse geocoding, and
     * the map result is then submitted through updatePoint.
     */
    private Address keyword;
    /**
     * Number of rows hidden because their address is not visible. It is added to the limit so
     * hidden rows do not use up the user's free slots.
     */
    private int invisiblePoints;
    private MtaxiButton btnDriverMsg;
    private MtaxiConstraintLayoutButton btnMapEdit;
    private MtaxiConstraintLayoutButton btnFavorite,btnNearby, btnHome, btnCompany;
    private TextView textHomeTitle;
    private TextView textHomeAddress;
    private MtaxiButton btnHomeChange;
    private TextView textCompanyTitle;
    private TextView textCompanyAddress;
    private MtaxiButton btnCompanyChange;
    private boolean isOriginLock;
    private boolean isDestLock = false;
    private boolean isFromBooking = false;
    /**
     * Addresses by row index; entries may be null for empty rows. Its size must match the child
     * count of viewPoints, because setPointsFocus and setAddress index rows by the same positions.
     */
    private ArrayList<Address> point;
    private ClickableRecyclerView listHistory;
    private HistorySimplifyRecyclerAdapter historyAdapter;

    private LinearLayout viewFavorite;
    /**
     * True whenever the intent has a "disable_point" extra, whatever its value. This switches
     * completion to the compare-and-alert path.
     */
    private boolean isCarFound;
    private TextView textCommentTitle;
    private TextView textCommentMsg;
    private ConstraintLayout viewPointsComment;
    /**
     * Highest row index that setDisablePoints may lock; it defaults to 0 when the extra is absent.
     */
    private int disablePoints;
    /**
     * Call-car message text, placed in front of the other driver messages by setDriverMessage and
     * returned in the result.
     */
    private String msgCallcar;

    /**
     * Shared executor for background tasks; idle threads end on their own.
     */
    private static final Executor TASK_EXECUTOR = Executors.newCachedThreadPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setListener, which attaches listeners to those fields. init
        // comes last because it reads the intent into `point` and builds the rows that provide
        // textOriginAddr and btnOriginCancel.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Applied to the row held in the target field, not the origin; setAddrLock then
            // re-applies lock styling that setAddress's refresh does not keep.
            case REQUEST_AUTOCOMPLETE:
                if(resultCode == RESULT_OK && data != null) {
                    Address addr = (Address)data.getSerializableExtra("address");
                    setAddress(addr, target);
                    setAddrLock();

                }
                break;
            // Favorites always fill the origin row; the call returns early only when the bean has
            // no address.
            case REQUEST_FAVORITE:
                if(resultCode == RESULT_OK && data != null) {
                    FavoriteBean bean = (FavoriteBean) data.getSerializableExtra("favorite");
                    Address addr = bean.getAddress();
                    if(addr != null) {
                        setAddress(addr, 0);
                    }
                }
                break;
            // FavoriteNew has just saved a new home, so the button text and listener are reloaded
            // from the locally stored favorite.
            case REQUEST_FAVORITE_HOME:
                if(resultCode == RESULT_OK) {
                    setBtnHome( FavoriteBean.getFavoriteHome(this));
                }
                break;
            case REQUEST_FAVORITE_COMPANY:
                if(resultCode == RESULT_OK) {
                    setBtnCompany(FavoriteBean.getFavoriteCompany(this));
                }
                break;
            // The map screen may also return message and note extras, which replace the current
            // ones before the origin is set.
            case REQUEST_MAP_POINT:
                if(resultCode == RESULT_OK && data != null) {
                    Address addr = (Address)data.getSerializableExtra("address");
                    if(data.hasExtra("disp_msg")) {
                        dispMsg = (HashMap<String, DriverCannedMsg>) data.getSerializableExtra("disp_msg");
                    }
                    if(data.hasExtra("addr_desc")) {
                        addrDesc = data.getStringExtra("addr_desc");
                    }

                    setAddress(addr, 0);
                    setAddrLock();

                    // Only a launch started with a keyword submits right away; the pre-fare comes
                    // from this activity's own launch intent, not from the map result.
                    if(keyword != null){
                        PreFare preFare = (PreFare)getIntent().getSerializableExtra("pre_fare");
                        updatePoint(point, preFare);
                    }
                }
                break;
            case REQUEST_NEARBY:
                // A nearby place is accepted only when its house-number field is non-empty.
                if(resultCode == RESULT_OK && data.hasExtra("address")) {
                    Address address = (Address)data.getSerializableExtra("address");
                    if(address != null && address.getNumber().length() > 0) {
                        setAddress(address, 0);
                    }
                }
                break;
            case REQUEST_PAY_AGREE:
                if(resultCode == RESULT_OK) {
                    // The agreement screen returns the points and fare it was given, and
                    // updatePoint then returns them or shows the change alert.
                    PreFare preFare = (PreFare)data.getSerializableExtra("pre_fare");
                    ArrayList<Address> point = (ArrayList<Address>)data.getSerializableExtra("point");
                    updatePoint(point, preFare);
                } else{
                    // Declining the agreement closes this screen without setting a result.
                    finish();
                }
                break;
            case REQUEST_DRIVER_MESSAGE:
                // The message screen returns the note as "ps" and the canned map as
                // "driverCannedMessage"; each is replaced only if present, then the button label
                // is rebuilt.
                if(resultCode == RESULT_OK) {
                    if(data.hasExtra("ps")) {
                        addrDesc = data.getStringExtra("ps");
                    }
                    if(data.hasExtra("driverCannedMessage")) {
                        dispMsg= (HashMap<String, DriverCannedMsg>)data.getSerializableExtra("driverCannedMessage");
                    }
                    setDriverMessage();
                }
                break;
        }
    }

    /**
     * find views by id
     */
    private void findView(){
        // Binds layout views to fields. The origin and destination views are created per row in
        // initPoint, not here.
        btnClose = findViewById(R.id.btn_close);
        btnComplete = findViewById(R.id.btn_complete);
        viewPoints = findViewById(R.id.view_points);
        viewPointsComment = findViewById(R.id.view_points_comment);
        btnDriverMsg = findViewById(R.id.btn_driver_message);
        btnMapEdit = findViewById(R.id.btn_map);
        btnFavorite = findViewById(R.id.btn_favorite);
        btnNearby = findViewById(R.id.btn_nearby);
        btnHome = findViewById(R.id.btn_home);
        textHomeTitle = findViewById(R.id.text_home_title);
        textHomeAddress = findViewById(R.id.text_home_address);
        btnHomeChange = findViewById(R.id.btn_home_change);
        btnCompany = findViewById(R.id.btn_company);
        textCompanyTitle = findViewById(R.id.text_company_title);
        textCompanyAddress = findViewById(R.id.text_company_address);
        textCommentTitle = findViewById(R.id.text_points_comment_title);
        textCommentMsg = findViewById(R.id.text_points_comment_msg);
        btnCompanyChange = findViewById(R.id.btn_company_change);
        listHistory = findViewById(R.id.list_history);
        listAutocomplete = findViewById(R.id.list_autocomplete);
        viewFavorite = findViewById(R.id.view_favorite);
        // These two are looked up in the activity layout here and looked up again inside the
        // dialog by setAddPointListener, which replaces these references.
        btnAddPointForward = findViewById(R.id.btn_add_point_forward);
        btnAddPointBackward = findViewById(R.id.btn_add_point_backward);
    }

    /**
     * set click listener
     */
    private void setListener(){
        // Wires the fixed controls. Row-level listeners are set in initPoint, addPoint and
        // sortAddress instead.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation pass. An unresolved origin is always an error. A later row is an
                // error only when it holds a non-null but unresolved address and its row still
                // shows text. A null entry or a blank row passes here and is dropped below.
                for(int i = 0; i < point.size(); i++){
                    Address address = point.get(i);
                    if(isUnresolved(address)){
                        if(i == 0){
                            showAddrError(i);
                            return;
                        }
                        if(address != null && ((AddrViewTag)viewPoints.getChildAt(i).getTag()).textAddr.getText().length() != 0){
                            showAddrError(i);
                            return;
                        }
                    }
                }
                // Walks backward so removing index i does not shift entries not yet checked. It
                // stops before index 0, so the origin is never removed. Example: [A, null, B]
                // keeps B at index 2, then drops index 1, leaving [A, B].
                for(int i = point.size() - 1; i > 0; i--){
                    Address address = point.get(i);
                    if(isUnresolved(address))
                        point.remove(i);
                }
                // Sets the isUpdatePoint field by comparing against oldPoint. When no car is
                // found, the field keeps its default of false.
                if(isCarFound){
                    isUpdatePoint();
                }
                PreFare preFare = (PreFare)getIntent().getSerializableExtra("pre_fare");
                if(preFare == null){
                    // Without a pre-fare, an origin tagged with page id "bookingairportpickup"
                    // goes to airport-pickup booking instead, unless this screen was opened from
                    // booking.
                    if(!isFromBooking && point != null && point.get(0) != null && point.get(0).getPageId() != null && point.get(0).getPageId().equals("bookingairportpickup")){
                        toAirportPickup();
                        return;
                    }
                    updatePoint(point, null);
                }else{
                    // With a pre-fare, unchanged points go straight to the alert; changed points
                    // go to the payment agreement, whose answer returns under REQUEST_PAY_AGREE.
                    if(isUpdatePoint == false){
                        showUpdatePointAlert(point, preFare);
                    }else{
                        Intent intent = new Intent(PlaceActivity.this, PayagreeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("point", point);
                        bundle.putSerializable("pre_fare", preFare);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_PAY_AGREE);
                    }
                }
            }
        });
        //inorder to slide hide keyboard
        listAutocomplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when a touch on the list ends. Returning false lets the list
                // still scroll and handle the touch.
                if(event.getAction() == MotionEvent.ACTION_UP)
                    hideKeyboard();
                return false;
            }
        });
        listAutocomplete.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int parentId) {
                // A result with a next URL and a place id is resolved from that URL. A result with
                // a next URL but no place id, or with no next URL, is geocoded from its main text;
                // both paths fill the origin.
                if(autocompleteAdapter != null && autocompleteAdapter.getItemCount() > 0){
                    AutoCompleteResult result = autocompleteAdapter.getItem(position);
                    if(result != null && result.getNextUrl().length() > 0){
                        if(result.getPlaceId().length() == 0)
                            getGeocode(result);
                        else
                            getAddressFromPlaceIdUrl(result);
                    }else
                        getGeocode(result);
                }
            }
        });
        btnDriverMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current note and canned-message map so the message screen can show
                // them for editing.
                Intent intent = new Intent(PlaceActivity.this, MsgsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ps",addrDesc);
                bundle.putSerializable("driverCannedMessage", dispMsg);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DRIVER_MESSAGE);
            }
        });

        btnMapEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map editor on the current origin, which may be null; the picked
                // location comes back under REQUEST_MAP_POINT.
                Intent intent = new Intent(PlaceActivity.this, MapEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", point.get(0));
                bundle.putInt("target",0);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_MAP_POINT);
            }
        });

        this.btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login flow instead of the favorites list.
                if(app.getMemberProfile().isGuest()){
                    UiHelper.loginLaterAct(PlaceActivity.this, false);
                    return;
                }
                Intent intent = new Intent(PlaceActivity.this, FavoritePlace.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mode", FavoritePlace.MODE_SELECT);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_FAVORITE);
            }
        });
        btnNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nearby screen gets the origin's coordinates only when the origin exists and
                // has a location; otherwise it is opened with no extras.
                LatLng latlng = null;
                Address point0 = point.get(0);
                if(point0 != null){
                    latlng = point0.getLocation();
                }
                Intent intent;
                    intent = new Intent(PlaceActivity.this, Nearby.class);
                if(latlng != null){
                    Bundle bundle = new Bundle();
                    double lat = latlng.latitude;
                    double lng = latlng.longitude;
                    bundle.putDouble("latitude", lat);
                    bundle.putDouble("longitude", lng);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, REQUEST_NEARBY);
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initial home behavior opens the editor to set a home. setBtnHome replaces this
                // listener with one that fills the origin once a home exists.
                if(app.getMemberProfile().isGuest()){
                    UiHelper.loginLaterAct(PlaceActivity.this, false);
                    return;
                }
                Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
                Bundle bundle = new Bundle();
                bundle.putInt("target", FavoriteNew.TARGET_HOME);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_FAVORITE_HOME);
            }
        });
        btnCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(app.getMemberProfile().isGuest()){
                    UiHelper.loginLaterAct(PlaceActivity.this, false);
                    return;
                }
                Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
                Bundle bundle = new Bundle();
                bundle.putInt("target", FavoriteNew.TARGET_COMPANY);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_FAVORITE_COMPANY);
            }
        });
        listHistory.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener(){

            @Override
            public void onClick(View view, int position, int parentId) {
                // The history item's second value lists canned-message names separated by a
                // full-width comma. Each cached canned message whose name is in that list is
                // stored by id. Example: "A，B" keeps the messages named A and B. The first value
                // then fills the origin.
                Triple<Address, String, String> item = historyAdapter.getItem(position);
                if(item != null && item.getSecond() != null && !item.getSecond().isEmpty()) {
                    ArrayList<String> idList = new ArrayList<>(Arrays.asList(item.getSecond().split("，")));
                    dispMsg = new HashMap<>(idList.size());
                    if(app.mTmp.DriverMsg != null) {
                        for (DriverCannedMsg cannedMsg : app.mTmp.DriverMsg) {
                            if (idList.contains(cannedMsg.getCannedName()))
                                dispMsg.put(cannedMsg.getCannedId(), cannedMsg);

                        }
                    }
                }
                setAddress(item.getFirst(), 0);
                setDriverMessage();
            }
        });
    }

    /**
     * program initialization
     */
    private void init(){
        // Reads every launch extra first, because the row building below depends on point, target,
        // the locks and MAX_POINTS.
        Intent intent = getIntent();
        target = intent.getIntExtra("target",TARGET_NONE);
        disablePoints = intent.getIntExtra("disable_point", 0);
        dispMsg = (HashMap<String, DriverCannedMsg>)intent.getSerializableExtra("disp_msg");
        addrDesc = intent.getStringExtra("addr_desc");
        msgCallcar = intent.getStringExtra("msg_callcar");
        keyword = (intent.hasExtra("keyword"))?(Address)intent.getSerializableExtra("keyword"):null;
        point = (ArrayList<Address>)intent.getSerializableExtra("point");
        isCarFound = intent.hasExtra("disable_point");
        isFromBooking = intent.getBooleanExtra("isFromBooking", false);
        // Since && binds tighter than ||, this is the intent flag, or else scheme data that is at
        // most 10 * 60 * 1000 = 600000 ms old and carries "origin_address_only". Scheme data
        // without a "time" value reads as 0, so it counts only if the clock is under ten minutes
        // past epoch.
        isOriginLock = intent.getBooleanExtra("isOriginLock", false) || app.getSchemeData() != null && (System.currentTimeMillis() - app.getSchemeData().getLong("time", 0) <= (10 * 60 * 1000) && app.getSchemeData().getSerializable("origin_address_only") != null);
        isDestLock = intent.getBooleanExtra("isDestLock", false) || app.getSchemeData() != null && (System.currentTimeMillis() - app.getSchemeData().getLong("time", 0) <= (10 * 60 * 1000) && app.getSchemeData().getSerializable("destination_address_only") != null);
        MAX_POINTS = intent.getIntExtra("midWaysCount", 4);
        // Copied before the filtering below, so oldPoint still holds hidden empty entries;
        // isUpdatePoint strips unresolved ones from it later.
        if(isCarFound)
            oldPoint = new ArrayList<>(point);
        // Drops non-null entries that have empty address text and are not visible. Null entries
        // stay and become empty rows.
        if(point != null && !point.isEmpty()) {
            Iterator<Address> iterator = point.iterator();
            while (iterator.hasNext()) {
                Address addr = iterator.next();
                if (addr != null && addr.getAddress().length() == 0 && !addr.isVisible()) {
                    iterator.remove();
                }
            }
        }

        //make point at least 2 when user didn't input points
        for (int i = point.size() ; i< 2; i++)
            point.add(null);

        // Opening on the destination jumps straight to the full autocomplete screen, unless the
        // destination is locked.
        if(target == point.size() - 1 && !isDestLock)
            toAutoComplete(target);

        // initAutocomplete must precede initPoint, because sortAddress toggles the autocomplete
        // list and the origin watcher uses the adapter. initHistory reads the origin's location
        // from point.
        initAutocomplete();
        initHomeCompany();
        initHistory();
        initPoint();
        setDriverMessage();

        // Opens the map editor on the keyword with reverse geocoding; its result is handled under
        // REQUEST_MAP_POINT and then submitted.
        if(keyword != null) {
            Intent mapPointIntent = new Intent(PlaceActivity.this, MapEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", keyword);
            bundle.putBoolean("doReverseGeo", true);
            bundle.putInt("target", 0);
            mapPointIntent.putExtras(bundle);
            startActivityForResult(mapPointIntent, REQUEST_MAP_POINT);
        }

        // In call-car mode the origin is not typeable. A tap shows a dropdown of preset call-car
        // addresses, and the clear button is hidden.
        if(TaxiApp.isCallCar()){
            final CallCarInfo callCarInfo = app.getDispatchSettings().getCallCarInfo();
            textOriginAddr.setFocusable(false);
            textOriginAddr.setCursorVisible(false);
            btnOriginCancel.setVisibility(View.INVISIBLE);
            textOriginAddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View anchor) {
                    final PopupWindow window = new PopupWindow(PlaceActivity.this);
                    // The popup is 90% of the field's width; for example, a 1000 px field gives
                    // 900.
                    window.setWidth(((int)(anchor.getWidth() * 0.9)));
                    window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view = getLayoutInflater().inflate(R.layout.view_drop_callcar_address, null, false);
                    ClickableRecyclerView recyclerView = view.findViewById(R.id.list_address);
                    window.setContentView(view);
                    window.setBackgroundDrawable(null);
                    window.setOutsideTouchable(true);
                    ArrayList<Triple<Address, String, String>> list = new ArrayList<>(callCarInfo.getAddress());
                    // extra entry that lets the user type the origin address
                    if (callCarInfo.isAddrChange())
                        list.add(new Triple<>(new Address("編輯地址", new LatLng(0.0, 0.0)), "", ""));
                    final CallcarAddressAdapter adapter = new CallcarAddressAdapter(PlaceActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
                        @Override
                        public void onClick(View view, int position, int parentId) {
                            Triple<Address, String, String> item = adapter.getItem(position);
                            // An entry with an empty third value makes the field typeable and
                            // shows history and favorites again. The added edit entry is built
                            // with an empty third value. Other entries fill the origin directly,
                            // and each entry's second value becomes the call-car message.
                            if (item.getThird().length() == 0) {
                                textOriginAddr.setFocusable(true);
                                textOriginAddr.setFocusableInTouchMode(true);
                                textOriginAddr.setCursorVisible(true);
                                btnOriginCancel.setVisibility(View.VISIBLE);
                                textOriginAddr.setOnClickListener(null);
                                listHistory.setVisibility(View.VISIBLE);
                                viewFavorite.setVisibility(View.VISIBLE);
                                textOriginAddr.requestFocus();
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(textOriginAddr, InputMethodManager.SHOW_IMPLICIT);
                            } else {
                                setAddressResult(item.getFirst());
                            }
                            msgCallcar = item.getSecond();
                            setDriverMessage();
                            window.dismiss();
                        }
                    });
                    window.showAsDropDown(anchor);
                }
            });
            // When call-car addresses cannot be changed, history and favorites stay hidden, and
            // showAutoCompleteList keeps them hidden too.
            if(!callCarInfo.isAddrChange()){
                listHistory.setVisibility(View.GONE);
                viewFavorite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * initialize adapter for autocomplete list
     */
    private void initAutocomplete(){
        // The list starts hidden and favorites visible; typing in the origin swaps them.
        showAutoCompleteList(false);

        // Initialize the adapter and set it to the list
        autocompleteAdapter = new PlaceAutoCompleteArrayListAdapter(this, app);
        listAutocomplete.setAdapter(autocompleteAdapter);
    }

    /**
     * initialize home and company
     */
    private void initHomeCompany(){
        // Uses the locally stored home first. Otherwise it fetches "home" in the background and
        // uses the first returned bean; the callback runs later and setBtnHome ignores guests.
        FavoriteBean favoriteHome = FavoriteBean.getFavoriteHome(this);
        if(favoriteHome != null){
            setBtnHome(favoriteHome);
        }else {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> result) {
                    if (result != null && result.size() > 0) {
                        FavoriteBean home = result.get(0);
                        setBtnHome(home);
                    }
                }
            }).executeOnExecutor(TASK_EXECUTOR,"home");
        }
        // Same lookup as home, using the company favorite and the "company" query.
        FavoriteBean favoriteCompany = FavoriteBean.getFavoriteCompany(this);
        if(favoriteCompany != null){
            setBtnCompany(favoriteCompany);
        }else {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> result) {
                    if (result != null && result.size() > 0) {
                        FavoriteBean company = result.get(0);
                        setBtnCompany(company);
                    }
                }
            }).executeOnExecutor(TASK_EXECUTOR,"company");
        }

    }

    /**
     * initialize the list of history
     */
    private void initHistory(){
        // Prefers the location-filtered history when it is non-empty, else plain address history.
        // The filter is called up to three times to decide and fetch.
        ArrayList<Triple<Address, String, String>> history = (History.filterHistoryLocationList(PlaceActivity.this, app) != null && History.filterHistoryLocationList(PlaceActivity.this, app).size() > 0) ?
                            History.filterHistoryLocationList(PlaceActivity.this, app) :
                            History.filterHistoryAddr(PlaceActivity.this, app);
        // The adapter gets the origin's location only when one is known, and is built without it
        // otherwise.
        if(point != null && point.get(0) != null && point.get(0).getLocation() != null)
            historyAdapter = new HistorySimplifyRecyclerAdapter(PlaceActivity.this, history, point.get(0).getLocation(), app);
        else
            historyAdapter = new HistorySimplifyRecyclerAdapter(PlaceActivity.this, history, app);
        listHistory.setAdapter(historyAdapter);
    }

    /**
     * initialize the list of points
     */
    private void initPoint(){
        // Reset here because it is recounted from the rows built below and feeds the row limit.
        invisiblePoints = 0;

        // Builds one row per entry. Index 0 uses the editable origin layout, the last index the
        // destination layout, and the rest the midway layout. point always has at least two
        // entries here, so origin and destination are always different rows.
        for (int i = 0; i < point.size(); i++){
            View inflatedView = null;
            Address address = point.get(i);
            if(i == 0){
                inflatedView = getLayoutInflater().inflate(R.layout.item_edit_origin_address, viewPoints, false);
                OrigAddrViewTag tag = new OrigAddrViewTag((EditText)inflatedView.findViewById(R.id.text_address),
                                                            (MtaxiButton)inflatedView.findViewById(R.id.btn_cancel));

                inflatedView.setTag(tag);
                textOriginAddr = tag.textAddr;
                btnOriginCancel = tag.btnCancel;
                btnOriginCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textOriginAddr.setText("");
                    }
                });
            }else if(i == point.size() - 1){
                inflatedView = getLayoutInflater().inflate(R.layout.item_edit_destination_address, viewPoints, false);
                DestAddrViewTag tag = new DestAddrViewTag((TextView)inflatedView.findViewById(R.id.text_address),
                                                                (MtaxiButton)inflatedView.findViewById(R.id.btn_add));
                inflatedView.setTag(tag);
                textDestAddr = tag.textDestAddr;
                btnDestinationAddPoint = tag.btnAddPoint;
                btnDestinationAddPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Below the limit it adds a row: through the before/after chooser
                        // normally, or straight before the destination when the destination is
                        // locked. At the limit it removes the last midway row, and the icon set in
                        // sortAddress shows a minus sign.
                        if (point.size() < MAX_POINTS + invisiblePoints + 2) {
                            if (!isDestLock)
                                showAddPointAlert();
                            else
                                addPoint(point.size() - 1);
                        } else {
                            // removePoint with the last index deletes the destination's address
                            // but the last midway row's view. sortAddress then rewrites the row
                            // texts, so the last midway address moves into the destination row.
                            // Example: [O, A, B, D] becomes [O, A, B], with B shown as
                            // destination.
                            removePoint(point.size() - 1);
                        }
                    }
                });
            }else {
                inflatedView = getLayoutInflater().inflate(R.layout.item_edit_point, viewPoints, false);
                PointViewTag tag = new PointViewTag((TextView)inflatedView.findViewById(R.id.text_address),
                (MtaxiButton)inflatedView.findViewById(R.id.btn_minus));
                inflatedView.setTag(tag);
                btnPointMinus = tag.btnMinus;
                final View pointRow = inflatedView;
                btnPointMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's current position gives the index at the time of the click.
                        removePoint(viewPoints.indexOfChild(pointRow));
                    }
                });
            }

            // Shows the locale display when non-empty, else the plain display. Invisible addresses
            // hide their row and are counted in invisiblePoints.
            if(address != null) {
                AddrViewTag tag = (AddrViewTag) inflatedView.getTag();
                tag.textAddr.setText((address.getLocaleDisplay().length() > 0)? address.getLocaleDisplay() : address.getDisplay());
                if (!address.isVisible()) {
                    inflatedView.setVisibility(View.GONE);
                    invisiblePoints++;
                }
            }
            viewPoints.addView(inflatedView);
        }

        //sortAddress方法中會把該取消的按鈕給disable掉
        sortAddress();

        // Android returns null for an out-of-range index, so a TARGET_NONE target skips focusing
        // here.
        View focusedView = viewPoints.getChildAt(target);
        if(focusedView != null) {
            focusedView.requestFocus();
            setPointsFocus(target);
        }
    }

    /**
     * add a point to this activity
     * @param index
     */
    private void addPoint(int index){
        // Limited by the current child count against the same row limit the destination button
        // checks.
        if(viewPoints.getChildCount() < MAX_POINTS + invisiblePoints + 2) {
            // An index of -1 appends. Otherwise the null entry goes at index, while the new view
            // always goes just before the destination row, and sortAddress then rewrites every row
            // from point. Example: backward on [O, A, D] gives [O, A, D, null], so D moves into
            // the new row and the empty entry becomes the destination.
            if(index == -1)
                point.add(null);
            else
                point.add(index, null);

            View inflatedView = getLayoutInflater().inflate(R.layout.item_edit_point, viewPoints, false);
            PointViewTag tag = new PointViewTag((TextView)inflatedView.findViewById(R.id.text_address),
                    (MtaxiButton)inflatedView.findViewById(R.id.btn_minus));
            inflatedView.setTag(tag);
            btnPointMinus = tag.btnMinus;
            btnPointMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the row's current position at click time, so the index stays right
                    // after other rows are added or removed.
                    removePoint(viewPoints.indexOfChild(inflatedView));
                }
            });
            viewPoints.addView(inflatedView, viewPoints.getChildCount() - 1);
            sortAddress();
            // The highlight goes to the inserted entry's index; for a backward add, that index is
            // the new destination.
            setPointsFocus(index);
            if(alertDialog != null)
                alertDialog.dismiss();
        }
    }

    /**
     * remove a point from this activity
     * @param index
     */
    private void removePoint(int index){
        try{
            // For a midway index the view at that index is removed. For the destination index the
            // view before it is removed, so the destination row view always stays.
            View inflatedView = index < viewPoints.getChildCount() - 1 ? viewPoints.getChildAt(index) : viewPoints.getChildAt(index - 1);
            viewPoints.removeView(inflatedView);
            point.remove(index);
            sortAddress();
            // When the destination is locked the highlight returns to the origin; otherwise it
            // goes to the removed index, which now holds the next entry.
            setPointsFocus(isDestLock ? 0 : index);
        }catch (Exception ignored){}
    }

    /**
     * sort the order of each points, and set the focus and listener on certain view
     */
    private void sortAddress(){
        // Rewrites every row's text and point entry from point, so the display follows the list
        // after views were inserted or removed out of order. For the origin, this can start the
        // reverse geocoding check in setAddress again.
        for(int i = 0; i < point.size(); i++)
            setAddress(point.get(i), i);

        // The typing watcher is attached to the origin row only; other rows pick addresses on
        // separate screens.
        setTextWatcher(viewPoints.getChildAt(0));
        // Touch listeners capture the row index at binding time, so they are rebuilt here after
        // every change to the rows.
        for (int i = 0; i < viewPoints.getChildCount(); i++) {
            View vp = viewPoints.getChildAt(i);
            final int index = i;
            setDisablePoints(i);
            if(vp.getTag() instanceof OrigAddrViewTag){
                showAutoCompleteList(false);
                ((OrigAddrViewTag)vp.getTag()).textAddr.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            target = index;
                            setPointsFocus(target);
                            // Clears the origin when the touch lands on the right-hand drawable.
                            // For example, with the field's right edge at 1000 and a 48 px icon, a
                            // raw x of 952 or more clears it.
                            if(point.get(index)!= null && ((OrigAddrViewTag) vp.getTag()).textAddr.getCompoundDrawables()[2] != null){
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (event.getRawX() >= (((OrigAddrViewTag) vp.getTag()).textAddr.getRight() -  ((OrigAddrViewTag) vp.getTag()).textAddr.getCompoundDrawables()[2].getBounds().width())) {
                                        point.set(index, null);
                                        ((OrigAddrViewTag) vp.getTag()).textAddr.setText("");
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });

            }else if(vp.getTag() instanceof DestAddrViewTag){
                // Shows a plus sign while another row fits under the limit, and a minus sign at
                // the limit to match the button's remove behavior.
                btnDestinationAddPoint.setCompoundDrawablesWithIntrinsicBounds(
                        (point.size() < MAX_POINTS + invisiblePoints + 2) ? getResources().getDrawable(R.drawable.ic_plus_white) : getResources().getDrawable(R.drawable.ic_minus_white), null, null, null);
                ((DestAddrViewTag)vp.getTag()).textAddr.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            hideKeyboard();
                            target = index;
                            // A locked destination still records the touched index but opens no
                            // picker.
                            if(!isDestLock) {
                                setPointsFocus(target);
                                toAutoComplete(target);
                            }
                        }
                        return false;
                    }
                });
            }else if(vp.getTag() instanceof PointViewTag){
                ((PointViewTag)vp.getTag()).textAddr.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            target = index;
                            setPointsFocus(target);
                            toAutoComplete(target);
                        }
                        return false;
                    }
                });
            }
        }
        // Runs after the listener loop so setAddrLock removes the touch listener just given to a
        // locked origin row.
        showAutoCompleteList(false);
        setAddrLock();
    }

    private void setTextWatcher(View vp){
        ((AddrViewTag)vp.getTag()).textAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit nulls the origin entry, so typed but unpicked text counts as unresolved
                // on completion. setAddress sets the text before writing point, so a picked
                // address survives this reset.
                point.set(0, null);
                if(s.length() > 0) {
                    setPointsFocus(target);
                    showAutoCompleteList(true);
                    // Searches with the typed text for the current target; the list shows results
                    // and favorites hide.
                    autocompleteAdapter.autocomplete(s.toString(), target);
                }else {
                    showAutoCompleteList(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Disables the row's text and drops its listeners. Midway rows also lose their working minus
     * button and its icon.
     */
    private void setAddrDisable(View focusedView){
        if(focusedView.getTag() instanceof AddrViewTag){
            ((AddrViewTag)focusedView.getTag()).textAddr.setEnabled(false);
            ((AddrViewTag)focusedView.getTag()).textAddr.setOnClickListener(null);
            ((AddrViewTag)focusedView.getTag()).textAddr.setOnTouchListener(null);
        }
        if(focusedView.getTag() instanceof PointViewTag){
            ((PointViewTag)focusedView.getTag()).btnMinus.setEnabled(false);
            ((PointViewTag)focusedView.getTag()).btnMinus.setOnClickListener(null);
            ((PointViewTag)focusedView.getTag()).btnMinus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * set address to the corresponded target
     * @param address
     * @param target
     */
    private void setAddress(final Address address, final int target) {
        // Does nothing for TARGET_NONE, so callers may pass the field target unchecked.
        if (target == TARGET_NONE)
            return;
        AddrViewTag tag = (AddrViewTag) viewPoints.getChildAt(target).getTag();
        // A null address empties the row. Otherwise the locale display is preferred when
        // non-empty, as in initPoint.
        tag.textAddr.setText((address != null)? (address.getLocaleDisplay().length() > 0)? address.getLocaleDisplay() : address.getDisplay() : "");

        setPointsFocus(target);
        showAutoCompleteList(false);
        hideKeyboard();

        // Must follow setText: for the origin row, setText fires the watcher that nulls point[0],
        // and this line then stores the real address.
        point.set(target, (address != null)? address : null);

        // origin without full data: reverse geocode it again
        if(target == 0 && address != null && address.getDisplay() != null) {
            // Re-geocodes when an airport-titled address has no dph value, or when any origin has
            // no danger value. A loading dialog shows until the task answers.
            if ((address.getDisplay().contains(app.getString(R.string.booking_title_airport)) && address.getDph() == null) || address.getDanger() == null) {
                JDialog.showLoading(this);
                new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                    @Override
                    public void onTaskCompleted(ReverseGeocoding.Response response) {
                        JDialog.cancelLoading();
                        // The response is applied only when its address text equals the chosen
                        // one, and it keeps the chosen locale display.
                        if(response != null && response.getAddress() != null && response.getAddress().getAddress().equals(address.getAddress())) {
                            Address respAddr = response.getAddress();
                            respAddr.setLocaleDisplay(address.getLocaleDisplay());
                            point.set(target, (response != null) ? respAddr : null);
                        }
                    }
                }, app.getMapApiSetting().getType()).executeOnExecutor(TASK_EXECUTOR, address.getLocation());
            }
        }
    }

    /**
     * set text to the corresponded target
     * @param text
     * @param target
     */
    private void setAddress(String text, int target) {
        // Changes only the row text, not point. On the origin row the watcher still nulls point[0]
        // and starts a search.
        if (target == TARGET_NONE)
            return;
        AddrViewTag tag = (AddrViewTag) viewPoints.getChildAt(target).getTag();
        tag.textAddr.setText(text);
    }

    /**
     * jump to autocomplete activity
     * @param target
     */
    private void toAutoComplete(final int target) {
        // Sends the row's current address, its index and whether it is the destination. The result
        // is applied to the target field, so callers set that field to the same index first.
        if (target < point.size()) {
            hideKeyboard();
            Intent intent = new Intent(PlaceActivity.this, AutocompleteAddress.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", point.get(target));
            bundle.putInt("target", target);
            bundle.putBoolean("isDest", target == point.size() - 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_AUTOCOMPLETE);
        }
    }

    /**
     * set the focus on certain textview
     * @param target
     */
    private void setPointsFocus(int target){
        // No hint for the origin. The destination gets the edit-address hint, and any other value,
        // TARGET_NONE included, gets the midway hint and clears origin focus.
        viewPointsComment.setVisibility(View.VISIBLE);
        if(target == 0){
            viewPointsComment.setVisibility(View.GONE);
        }else if(target == point.size()-1){
            textCommentMsg.setText(app.getString(R.string.address_comment_msg_edit_address));
            if(viewPoints.getChildAt(0) != null)
                viewPoints.getChildAt(0).clearFocus();
        }else{
            textCommentMsg.setText(app.getString(R.string.address_comment_msg_midway_points_hint));
            if(viewPoints.getChildAt(0) != null)
                viewPoints.getChildAt(0).clearFocus();
        }


        // Highlights the selected row white and grays the rest; this relies on point and the rows
        // having the same count.
        for(int i = 0; i < point.size(); i++){
            TextView textAddr = ((AddrViewTag)viewPoints.getChildAt(i).getTag()).textAddr;
            textAddr.setTextColor((target == i) ? getResources().getColor(R.color.White) : getResources().getColor(R.color.gray));
            textAddr.setHintTextColor((target == i) ? getResources().getColor(R.color.White) : getResources().getColor(R.color.gray));
        }
    }

    /**
     * if specific address is specially assigned, disable setting address
     */
    private void setAddrLock(){
        // A locked origin is grayed, disabled, cleared of listeners, and loses its clear button. A
        // locked destination is only grayed and loses its click listener; its touch listener
        // checks isDestLock itself.
        if(isOriginLock){
            textOriginAddr.setTextColor(getResources().getColor(R.color.gray));
            textOriginAddr.setOnClickListener(null);
            textOriginAddr.setOnTouchListener(null);
            textOriginAddr.setEnabled(false);
            btnOriginCancel.setVisibility(View.INVISIBLE);
        }
        if(isDestLock){
            textDestAddr.setTextColor(getResources().getColor(R.color.gray));
            textDestAddr.setOnClickListener(null);
        }
    }

    /**
     * set home button, home information and listener
     * @param home
     */
    private void setBtnHome(final FavoriteBean home){
        // Guests keep the login redirect set in setListener. A null home leaves the editor-opening
        // listener in place.
        if(app.getMemberProfile().isGuest())
            return;
        if(home != null) {
            textHomeTitle.setText(app.getString(R.string.favorite_home));
            textHomeAddress.setText(home.getAddress().getDisplay());

            textHomeAddress.setVisibility(View.VISIBLE);
            btnHomeChange.setVisibility(View.VISIBLE);

            // Replaces the setListener behavior: with a saved home, tapping fills the origin, and
            // the change button reopens the editor.
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAddress(home.getAddress(), 0);
                }
            });
            btnHomeChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", FavoriteNew.TARGET_HOME);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FAVORITE_HOME);
                }
            });
        }
    }

    /**
     * set company button, company information and listener
     * @param company
     */
    private void setBtnCompany(final FavoriteBean company){
        // Same as setBtnHome, for the company favorite and its change button.
        if(app.getMemberProfile().isGuest())
            return;
        if(company != null) {
            textCompanyTitle.setText(app.getString(R.string.favorite_company));
            textCompanyAddress.setText(company.getAddress().getDisplay());

            textCompanyAddress.setVisibility(View.VISIBLE);
            btnCompanyChange.setVisibility(View.VISIBLE);

            btnCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAddress(company.getAddress(), 0);
                }
            });
            btnCompanyChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", FavoriteNew.TARGET_COMPANY);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FAVORITE_COMPANY);
                }
            });
        }
    }

    /**
     * set driver message and title
     */
    private void setDriverMessage() {
        // Builds the label as call-car message, then canned messages, then the note, joined by
        // full-width commas. Example: "X", canned "A" and note "B" give "X，A，B".
        StringBuilder sb = new StringBuilder();
        if(dispMsg != null && dispMsg.size() > 0) {
            sb.append(UiHelper.Map2Str(dispMsg));
        }
        if(addrDesc != null && addrDesc.length() > 0) {
            if(sb.length() > 0)
                sb.append("，");
            sb.append(addrDesc);
        }
        if(msgCallcar != null && msgCallcar.length() > 0){
            if(sb.length() > 0)
                sb.insert(0, "，");
            sb.insert(0, msgCallcar);
        }
        // Text color depends on whether the appTypeNew resource equals "173"; it is green then,
        // red otherwise.
        btnDriverMsg.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.green) : getResources().getColor(R.color.red));
        // An empty label falls back to the default driver-message prompt.
        btnDriverMsg.setText((sb.length() == 0) ? app.getString(R.string.address_driver_message) : sb);
    }

    /**
     * show error message
     * @param target
     */
    private void showAddrError(final int target) {
        // Shows the no-result notice. Dismissing it moves focus to the given row.
        JDialog.showDialog(PlaceActivity.this, app.getString(R.string.note),app.getString(R.string.address_no_result_msg),
                -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //set focus at the same time
                        viewPoints.getChildAt(target).requestFocus();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * When a car is found, the alert decides whether a result is returned; otherwise the points
     * are returned at once.
     */
    private void updatePoint(ArrayList<Address> point, PreFare preFare) {
        if(isCarFound) {
            showUpdatePointAlert(point, preFare);
        }else{
            setResult(point, preFare);
            finish();
        }
    }

    /**
     * Overloads Activity.setResult. Null message, note and call-car values are left out, and the
     * change flag is sent only when a car was found.
     */
    private void setResult(ArrayList<Address> point, PreFare preFare){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if(isCarFound){
            bundle.putBoolean("isUpdatePoint", isUpdatePoint);
        }
        bundle.putSerializable("point", point);
        bundle.putSerializable("pre_fare", preFare);
        if(dispMsg != null){
            bundle.putSerializable("disp_msg", dispMsg);
        }
        if(addrDesc != null)
            bundle.putString("addr_desc", addrDesc);
        if(msgCallcar != null)
            bundle.putString("msg_callcar", msgCallcar);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * An address is unresolved when it is null, has no location or has empty display text.
     */
    private static boolean isUnresolved(Address address) {
        return address == null || address.getLocation() == null || address.getDisplay().length() == 0;
    }

    /**
     * Removes unresolved entries from oldPoint in place; an exception while doing so, such as a
     * null oldPoint, is only printed. It then reports a change when the sizes differ or any
     * display text differs.
     */
    private boolean isUpdatePoint(){
        //旧點有需要濾的null
        try {
            Iterator<Address> iterator = oldPoint.iterator();
            while (iterator.hasNext()) {
                Address oAddr = iterator.next();
                if (isUnresolved(oAddr))
                    iterator.remove();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(oldPoint != null){
            if(point.size() != oldPoint.size()){
                this.isUpdatePoint = true;
                return true;
            }
            for (int i = 0; i < point.size(); i++){
                // The entries of point are resolved here, because the complete handler checks the
                // origin and drops unresolved later entries first. Example: old [A, B] and new [A,
                // C] differ at index 1.
                if(!point.get(i).getDisplay().equals(oldPoint.get(i).getDisplay())){
                    this.isUpdatePoint = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void showUpdatePointAlert(ArrayList<Address> point, PreFare preFare) {
        TaxiApp app = this.app;
        // The message reflects the isUpdatePoint field as already set by the complete handler.
        String message = app.getString(isUpdatePoint ? R.string.address_update_finish : R.string.address_update_not_changing);
        app = this.app;
        JDialog.showDialog(PlaceActivity.this, app.getString(R.string.note),message,
                -1, app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The result is set only when points changed. Otherwise the activity
                        // finishes without one, so the caller receives RESULT_CANCELED.
                        if (isUpdatePoint) {
                            setResult(point, preFare);
                        }
                        finish();
                    }
                });
    }

    /**
     * hide or display autocomplete list and favorite view
     * @param isDisplay
     */
    private void showAutoCompleteList(Boolean isDisplay){
        // In call-car mode without address changes both views stay hidden. Otherwise the
        // autocomplete list and favorites replace each other.
        if(TaxiApp.isCallCar() && !app.getDispatchSettings().getCallCarInfo().isAddrChange()){
            listAutocomplete.setVisibility(View.GONE);
            viewFavorite.setVisibility(View.GONE);
        }else if (isDisplay) {
            listAutocomplete.setVisibility(View.VISIBLE);
            viewFavorite.setVisibility(View.GONE);
        } else {
            listAutocomplete.setVisibility(View.GONE);
            viewFavorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the before/after chooser with a grow animation and keeps it in alertDialog so
     * addPoint can dismiss it.
     */
    private void showAddPointAlert(){
        //initialize alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.picker_dialog);
        View inflater = getLayoutInflater().inflate(R.layout.item_add_point, null);
        setAnimation(inflater);
        builder.setView(inflater);
        setAddPointListener(inflater);
        alertDialog = builder.create();
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The dialog is pinned to the top and offset by the bottom of the points list, so it opens
        // just below the rows.
        wmlp.y = viewPoints.getBottom();//y is the offset from the top, below the points list
        alertDialog.show();
        // After showing, the dialog window is stretched to full width with content height.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Geocodes the result's main text and passes the answer to setAddressNoResult.
     */
    private void getGeocode(AutoCompleteResult result){
        new Geocoding(app, new OnTaskCompleted<Address>() {
            @Override
            public void onTaskCompleted(Address address) {
                setAddressNoResult(address);
            }
        }, app.getMapApiSetting().getType()).executeOnExecutor(TASK_EXECUTOR,result.getMajor());
    }

    /**
     * Fetches the address from the result's next URL; any non-null answer is accepted.
     */
    private void getAddressFromPlaceIdUrl(AutoCompleteResult result){
        new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
            @Override
            public void onTaskCompleted(Address address) {
                setAddressResult(address);
            }
        }).executeOnExecutor(TASK_EXECUTOR, result.getNextUrl());
    }

    /**
     * Successful picks always fill the origin. The error dialog focuses whichever row the target
     * field names.
     */
    private void setAddressResult(Address address) {
        if (address != null)
            setAddress(address, 0);
        else
            showAddrError(target);
    }

    /**
     * Geocoded addresses are accepted only when their display contains 號; anything else shows the
     * no-result error.
     */
    private void setAddressNoResult(Address address){
        if (address != null && address.getDisplay().contains("號"))
            setAddress(address, 0);
        else
            showAddrError(target);
    }

    /**
     * Re-binds the add-point buttons to the dialog's own views; each call replaces the references.
     */
    private void setAddPointListener(View inflater){
        btnAddPointForward = inflater.findViewById(R.id.btn_add_point_forward);
        btnAddPointBackward = inflater.findViewById(R.id.btn_add_point_backward);
        btnCancel = inflater.findViewById(R.id.btn_cancel);
        btnAddPointForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward inserts before the destination; backward appends after it, so the empty
                // entry becomes the new destination.
                addPoint(point.size() - 1);
            }
        });
        btnAddPointBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPoint(point.size());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void setAnimation(View inflater){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
        inflater.startAnimation(animation);
    }

    private void setDisablePoints(int i) {
        // Acts only at the row equal to disablePoints, and only when the focused work's dispatch
        // state is 5. It locks rows 0 through disablePoints if that row has an address. The
        // destination row is locked only when the list is at its limit.
        if(i == disablePoints) {
            if (app.getFocusWork() != null && app.getFocusWork().getDispatchState() != null && 5 == app.getFocusWork().getDispatchState().getState()) {
                for (int j = 0; j <= disablePoints; j++) {
                    // Example: disablePoints 1 with [O, A, D] locks rows 0 and 1. With
                    // disablePoints 2, the destination row 2 is locked only when size equals
                    // MAX_POINTS + invisiblePoints + 2.
                    if ((point.get(disablePoints) != null && point.size() - 1 != j) ||
                            (point.get(disablePoints) != null && point.size() - 1 == j && point.size() == MAX_POINTS + invisiblePoints + 2))
                        setAddrDisable(viewPoints.getChildAt(j));
                }
            }
        }
    }

    private void toAirportPickup() {
        // Guests go to login instead; airport booking needs a member.
        if (app.getMemberProfile().isGuest()) {
            UiHelper.loginLaterAct(this, false);
            return;
        }
        GetBookingSetting getBookingSetting = new GetBookingSetting(app, new OnTaskCompleted<ArrayList<BookingSetting>>() {
            @Override
            public void onTaskCompleted(ArrayList<BookingSetting> bookingSettings) {
                // Opens booking on the tab whose type is "AirportPickUp", or the first tab if none
                // matches, passing the points as book-only. This screen stays open.
                if (bookingSettings != null) {
                    int position = 0;
                    for (int i = 0; i < bookingSettings.size(); i++){
                        if ("AirportPickUp".equals(bookingSettings.get(i).getTypes())) {
                            position = i;
                            break;
                        }
                    }
                    Intent mapPointIntent = new Intent(PlaceActivity.this, BookingMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tabPosition", position);
                    bundle.putSerializable("bookingSettings", bookingSettings);
                    bundle.putSerializable("point",point);
                    bundle.putBoolean("isBookOnly", true);
                    mapPointIntent.putExtras(bundle);
                    startActivity(mapPointIntent);
                } else {
                    // With no settings, the member profile's stored error message is shown if
                    // non-empty; otherwise nothing happens.
                    if(app.getMemberProfile().getBookingSettingErrMsg() != null && app.getMemberProfile().getBookingSettingErrMsg().length() > 0) {
                        JDialog.showDialog(PlaceActivity.this, app.getString(R.string.note), app.getMemberProfile().getBookingSettingErrMsg(), -1,
                                app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        // The request carries the app type resource, the platform name "Android" and the user's
        // phone.
        getBookingSetting.executeOnExecutor(TASK_EXECUTOR,
                getBookingSetting.new Request(app.getString(R.string.appTypeNew),
                        "Android", app.getPhone()));
    }

    /**
     * Base tag for every row, so row-wide code can cast any child's tag to it and reach the text
     * view.
     */
    private class AddrViewTag{
        public TextView textAddr;
        public AddrViewTag(TextView textAddr){
            this.textAddr = textAddr;
        }
    }

    private class OrigAddrViewTag extends AddrViewTag{
        /**
         * Hides the base field with an EditText type. Both fields hold the same view, so listeners
         * set through either reach it.
         */
        private EditText textAddr;
        private MtaxiButton btnCancel;

        public OrigAddrViewTag(EditText textAddr, MtaxiButton btnCancel) {
            super(textAddr);
            this.textAddr = textAddr;
            this.btnCancel= btnCancel;
        }
    }

    private class DestAddrViewTag extends AddrViewTag{
        /**
         * Same view as the base textAddr. The activity's textDestAddr field is taken from here.
         */
        private TextView textDestAddr;
        private MtaxiButton btnAddPoint;

        public DestAddrViewTag(TextView textAddr, MtaxiButton btnAddPoint){
            super(textAddr);
            this.textDestAddr = textAddr;
            this.btnAddPoint = btnAddPoint;
        }
    }

    private class PointViewTag extends AddrViewTag{
        /**
         * The remove button of a midway row; setAddrDisable clears it when the row is locked.
         */
        private MtaxiButton btnMinus;

        public PointViewTag(TextView textAddr, MtaxiButton btnMinus) {
            super(textAddr);
            this.btnMinus = btnMinus;
        }
    }
}
