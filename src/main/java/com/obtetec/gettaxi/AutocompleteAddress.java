/*
 * Lets the user choose one address and returns it to the calling screen. Typing in the address
 * field runs autocomplete queries. A picked suggestion is resolved through a place-id URL lookup
 * or geocoding. Home and company shortcuts, the favorite and history lists, and a map picker can
 * also supply an address. Each route stores its pick in tmpAddress through the one-argument
 * setResult, and btnComplete returns that address with target as RESULT_OK. In "NoneMeter" mode
 * the address is instead appended to the route points, a pre-fare is requested, and the points and
 * fare are sent back. onCreate must bind views, then attach listeners, then read the intent,
 * because each step uses the views the one before it set up.
 */
package com.obtetec.gettaxi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.adapter.FavoriteAdapter;
import com.obtetec.gettaxi.adapter.HistoryAddressRecyclerAdapter;
import com.obtetec.gettaxi.adapter.HistorySimplifyRecyclerAdapter;
import com.obtetec.gettaxi.adapter.PlaceAutoCompleteArrayListAdapter;
import com.obtetec.gettaxi.asynctask.FavoriteGet;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.OnCarHelpSave;
import com.obtetec.gettaxi.asynctask.UpdatePoint;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.AutoCompleteResult;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.DispatchState;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.PayState;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.database.FavoriteDb;
import com.obtetec.gettaxi.favorite.FavoriteNew;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.gettaxi.ws.GetOnCarHelperResp;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.MapApiType;
import com.obtetec.util.Triple;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Overrides two DispatchActivity hooks, onDetailUpdate and onFocusWorkGetState, and uses the
 * inherited app object for the focused work, the member profile, settings and strings.
 */
public class AutocompleteAddress extends DispatchActivity {

    /**
     * Value target keeps when the launching intent has no "target" extra.
     */
    private static final int TARGET_NONE = -1;
    private MtaxiButton btnClose;
    private MtaxiButton btnCancel;
    private MtaxiButton btnMap;
    private EditText textAddress;
    private ClickableRecyclerView listAutocomplete;
    private HistorySimplifyRecyclerAdapter historyAdapter;
    private HistoryAddressRecyclerAdapter historyDestinationAdapter;
    private PlaceAutoCompleteArrayListAdapter autocompleteAdapter;
    /**
     * Address currently chosen on this screen. It is seeded from the "address" extra, replaced by
     * every pick through setResult(Address), handed to the map picker, and returned by the
     * complete button.
     */
    private Address tmpAddress;
    private MtaxiConstraintLayoutButton btnHome, btnCompany;
    private TextView textTitle, textHomeTitle, textHomeAddress, textCompanyTitle, textCompanyAddress;
    private MtaxiButton btnComplete, btnHomeChange, btnCompanyChange;
    /**
     * Request codes for the favorite pickers. The home and company launches also put "target" 1
     * and 2 into the FavoriteNew intent, matching REQUEST_FAVORITE_HOME and
     * REQUEST_FAVORITE_COMPANY.
     */
    private static final int REQUEST_FAVORITE = 0;
    private static final int REQUEST_FAVORITE_HOME = 1;
    private static final int REQUEST_FAVORITE_COMPANY = 2;

    /**
     * The map picker is started with this code; onActivityResult treats a REQUEST_NEARBY result
     * the same way, reading an "address" extra.
     */
    private static final int REQUEST_MAP_POINT = 15;
    private static final int REQUEST_NEARBY = 14;
    private ClickableRecyclerView listFavorite, listHistory;
    private MtaxiButton btnRecentList, btnFavoriteList;
    private NestedScrollView viewFavorite;
    private FavoriteAdapter favoriteAdapter;
    private View viewList;
    /**
     * Target index from the intent, passed to autocomplete and the map picker and echoed back in
     * the result. When it is 0, the complete button refuses an empty or unresolved address.
     */
    private int target = -1;

    /**
     * "BusSetting" preferences, read here only for the stored "onCar_askTime" value.
     */
    private SharedPreferences mBusinessSetting;
    /**
     * Recreated by each setFavoriteList call with a count of three, one for each of the home,
     * company and self favorite syncs.
     */
    private CountDownLatch countDownLatch;
    /**
     * Set from the "isDest" extra. It decides which history adapter the history list and the
     * recent tab use.
     */
    private boolean isDestination = false;
    /**
     * From the "mode" extra. "NoneMeter" turns the close button into an alert and makes completion
     * go through the pre-fare flow.
     */
    private String mode;
    /**
     * Route points from the intent. In NoneMeter mode the chosen address is appended, and it is
     * removed again when the pre-fare request reports an error.
     */
    private ArrayList<Address> point;
    /**
     * Null until a pre-fare request succeeds. While it is null, picking a home, company, favorite,
     * history or place-id result clicks btnComplete automatically.
     */
    private PreFare preFare;
    private PayState payState;
    /**
     * Kept so the CSR button handler can look up the dialog's text field (id 1001) after the
     * dialog is shown.
     */
    private Dialog mHelpDialog;
    /**
     * When true, btnComplete returns whatever text was typed, wrapped in a new Address, without
     * checking that it resolved.
     */
    private boolean isEnableIncompleteAddress = false;

    /**
     * If the focused work carries a non-empty fixed-fare update value, the app is flagged to show
     * the pre-fare alert and this screen finishes before the base class handles the response.
     */
    @Override
    protected void onDetailUpdate(GetWorkIdDetail.Response response) {
        if (app.getFocusWork().getFixfareUdt() != null && app.getFocusWork().getFixfareUdt().length() > 0) {
            app.setShowPreFareAlert(true);
            finish();
        }
        super.onDetailUpdate(response);
    }

    /**
     * Shows the on-car dialog when the focused work has a non-empty ask time that differs from the
     * one saved in "onCar_askTime". Because the saved default is "", any non-empty ask time
     * triggers it when nothing has been saved yet.
     */
    @Override
    protected void onFocusWorkGetState() {
        super.onFocusWorkGetState();
        if (app.getFocusWork() != null) {
            if (app.getFocusWork().getDispatchState().getOnCarAskTime().length() > 0 &&
                    !app.getFocusWork().getDispatchState().getOnCarAskTime().equals(mBusinessSetting.getString("onCar_askTime", ""))) {
                showOnCarDialog();
            }
        }
    }

    /**
     * The order findView, setListener, init is required: listeners need the bound views, and init
     * sets text that fires the text watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_autocomplete_address);
        findView();
        setListener();
        init();
    }

    /**
     * Routes results from the screens this activity starts. Favorite and map or nearby results
     * become the chosen address. Home and company results refresh their buttons, and code 5
     * rebuilds the favorite list; none of these return immediately.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FAVORITE:
                if (resultCode == RESULT_OK && null != data) {
                    // The favorite comes back as a serialized FavoriteBean; a bean without an
                    // address is ignored.
                    Address favoriteAddress = ((FavoriteBean) data.getSerializableExtra("favorite")).getAddress();
                    if (favoriteAddress != null) {
                        setResult(favoriteAddress);
                    }
                }
                break;
            case REQUEST_FAVORITE_HOME:
                if (resultCode == RESULT_OK) {
                    // The new home is read back from the local favorite store, not from the
                    // returned intent, so this depends on the FavoriteNew screen having saved it
                    // there.
                    setBtnHome(FavoriteBean.getFavoriteHome(AutocompleteAddress.this));
                }
                break;
            case REQUEST_FAVORITE_COMPANY:
                if (resultCode == RESULT_OK) {
                    setBtnCompany(FavoriteBean.getFavoriteCompany(AutocompleteAddress.this));
                }
                break;
            // Request code 5 has no named constant here. A successful result reloads the favorite
            // list through setFavoriteList.
            case 5:
                if (resultCode == RESULT_OK) {
                    setFavoriteList();
                }
                break;
            case REQUEST_MAP_POINT:
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    if (address != null)
                        setResult(address);
                }
                break;
            case REQUEST_NEARBY:
                if (resultCode == RESULT_OK && data.hasExtra("address")) {
                    Address address = (Address) data.getSerializableExtra("address");
                    if (address != null)
                        setResult(address);
                }
                break;
        }
    }

    /**
     * Binds every view field; all later methods assume these references are set.
     */
    private void findView() {
        btnClose = (MtaxiButton) findViewById(R.id.btn_close);
        textAddress = (EditText) findViewById(R.id.text_address);
        listAutocomplete = (ClickableRecyclerView) findViewById(R.id.list_autocomplete);

        viewFavorite = (NestedScrollView) findViewById(R.id.view_favorite);
        btnHome = (MtaxiConstraintLayoutButton) findViewById(R.id.btn_home);
        textHomeTitle = (TextView) findViewById(R.id.text_home_title);
        textHomeAddress = (TextView) findViewById(R.id.text_home_address);
        btnHomeChange = (MtaxiButton) findViewById(R.id.btn_home_change);
        btnCompany = (MtaxiConstraintLayoutButton) findViewById(R.id.btn_company);
        textCompanyTitle = (TextView) findViewById(R.id.text_company_title);
        textCompanyAddress = (TextView) findViewById(R.id.text_company_address);
        btnCompanyChange = (MtaxiButton) findViewById(R.id.btn_company_change);
        listHistory = findViewById(R.id.list_history);
        listFavorite = (ClickableRecyclerView) findViewById(R.id.list_favorite);
        btnRecentList = (MtaxiButton) findViewById(R.id.btn_recent_list);
        btnFavoriteList = (MtaxiButton) findViewById(R.id.btn_favorite_list);
        btnComplete = (MtaxiButton) findViewById(R.id.btn_complete);
        textTitle = (TextView) findViewById(R.id.text_title);
        viewList = findViewById(R.id.view_list);
        btnCancel = (MtaxiButton) findViewById(R.id.btn_cancel);
        btnMap = (MtaxiButton) findViewById(R.id.btn_map);

    }

    /**
     * Attaches all click, touch and text listeners. Some of these are replaced later: setBtnHome
     * and setBtnCompany install new listeners on the home and company buttons once a favorite
     * exists.
     */
    private void setListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In NoneMeter mode the close button only plays the hint sound and shows an alert;
                // the screen stays open.
                if (mode != null && mode.equals("NoneMeter")) {
                    showNoneMeterAlert();
                } else
                    finish();
            }
        });
        // Each non-empty edit shows the suggestion list and queries the adapter with the current
        // target; clearing the field shows the favorites panel. Because a visible suggestion list
        // means the text has not been resolved, btnComplete uses listAutocomplete.isShown() as its
        // validity test.
        textAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    showAutoCompleteList(true);
                    autocompleteAdapter.autocomplete(s.toString(), target);
                } else
                    showAutoCompleteList(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This is the starting home listener. Guests are sent to the login flow, and members open
        // FavoriteNew with target 1 to set a home. setBtnHome replaces this listener once a home
        // favorite exists.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(AutocompleteAddress.this, false);
                } else {
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FAVORITE_HOME);
                }
            }
        });
        // This is the starting company listener; it works like the home one but uses target 2 and
        // REQUEST_FAVORITE_COMPANY. setBtnCompany replaces it.
        btnCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getMemberProfile().isGuest()) {
                    UiHelper.loginLaterAct(AutocompleteAddress.this, false);
                } else {
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FAVORITE_COMPANY);
                }
            }
        });
        // Opens the map editor with the current tmpAddress, which can be null, and the target; the
        // picked address returns under REQUEST_MAP_POINT.
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutocompleteAddress.this, MapEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", tmpAddress);
                bundle.putInt("target", target);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_MAP_POINT);
            }
        });

        // Switches the lower panel to history, using the destination or pickup adapter according
        // to isDestination. The container stays visible only when that adapter has items, and the
        // two tabs are re-tinted.
        btnRecentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDestination) {
                    if (historyDestinationAdapter != null && historyDestinationAdapter.getItemCount() > 0) {
                        listHistory.setVisibility(View.VISIBLE);
                    }
                    listFavorite.setVisibility(View.GONE);
                    viewList.setVisibility(historyDestinationAdapter != null && historyDestinationAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (historyAdapter != null && historyAdapter.getItemCount() > 0) {
                        listHistory.setVisibility(View.VISIBLE);
                    }

                    listFavorite.setVisibility(View.GONE);
                    viewList.setVisibility(historyAdapter != null && historyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                }
                btnRecentList.setTextColor(getResources().getColor(R.color.Light_Red));
                btnRecentList.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_small_red, 0, 0, 0);
                btnFavoriteList.setTextColor(getResources().getColor(R.color.text_comment));
                btnFavoriteList.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_small_dark_gray, 0, 0, 0);
                // This overrides the text colour set a few lines above. When the appTypeNew string
                // equals "173", the text_btn colour is used instead of Light_Red.
                btnRecentList.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
            }
        });
        // Switches the lower panel to favorites. It mirrors the recent tab, including the final
        // colour override that depends on appTypeNew.
        btnFavoriteList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteAdapter != null && favoriteAdapter.getItemCount() > 0) {
                    listFavorite.setVisibility(View.VISIBLE);
                }
                listHistory.setVisibility(View.GONE);
                viewList.setVisibility(favoriteAdapter != null && favoriteAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                btnRecentList.setTextColor(getResources().getColor(R.color.text_comment));
                btnRecentList.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_small_dark_gray, 0, 0, 0);
                btnFavoriteList.setTextColor(getResources().getColor(R.color.Light_Red));
                btnFavoriteList.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_red, 0, 0, 0);
                btnFavoriteList.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
            }
        });

        // Hides the keyboard when a finger lifts off the suggestion list. Returning false leaves
        // the event unconsumed, so item clicks still reach the list.
        listAutocomplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }
        });
        // A suggestion with both a non-empty next URL and a place id is resolved by fetching that
        // URL; every other case is geocoded from its major text. For example, nextUrl "" is
        // geocoded, and so is a non-empty nextUrl with placeId "".
        listAutocomplete.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                AutoCompleteResult autocompleteResult = autocompleteAdapter.getItem(position);

                if (autocompleteResult != null && autocompleteResult.getNextUrl().length() > 0) {
                    if (autocompleteResult.getPlaceId().length() == 0) {
                        getGeocode(autocompleteResult);
                    } else
                        getAddressFromPlaceIdUrl(autocompleteResult);
                } else
                    getGeocode(autocompleteResult);

            }
        });
        // Makes the tapped favorite's address the current one, and finishes at once through
        // btnComplete unless a pre-fare is already held.
        listFavorite.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                FavoriteBean favorite = favoriteAdapter.getItem(position);
                setResult(favorite.getAddress());
                if (preFare == null)
                    btnComplete.performClick();
            }
        });
        // Each history item is a Triple. Its second element is split at the full-width comma, and
        // driver canned messages whose names appear there are collected by id into cannedMap. The
        // first element then becomes the chosen address, and complete is clicked when no pre-fare
        // is held.
        listHistory.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                if (isDestination) {
                    if (historyDestinationAdapter != null) {
                        Triple<Address, String, String> address = historyDestinationAdapter.getItem(position);
                        // For example, a second element of "A，B" yields the names ["A", "B"]. Text
                        // without that comma yields a single name.
                        List<String> cannedName = new ArrayList<>(Arrays.asList(address.getSecond().split("，")));
                        Map<String, DriverCannedMsg> cannedMap = new HashMap<>(cannedName.size());

                        if (app.mTmp.DriverMsg != null) {
                            for (DriverCannedMsg cannedMsg : app.mTmp.DriverMsg) {
                                if (cannedName.contains(cannedMsg.getCannedName())) {
                                    cannedMap.put(cannedMsg.getCannedId(), cannedMsg);
                                }
                            }
                        }
                        setResult(address.getFirst());
                        if (preFare == null)
                            btnComplete.performClick();
                    }
                } else if (historyAdapter != null) {
                    Triple<Address, String, String> address = historyAdapter.getItem(position);
                    List<String> cannedName = new ArrayList<>(Arrays.asList(address.getSecond().split("，")));
                    Map<String, DriverCannedMsg> cannedMap = new HashMap<>(cannedName.size());

                    if (app.mTmp.DriverMsg != null) {
                        for (DriverCannedMsg cannedMsg : app.mTmp.DriverMsg) {
                            if (cannedName.contains(cannedMsg.getCannedName())) {
                                cannedMap.put(cannedMsg.getCannedId(), cannedMsg);
                            }
                        }
                    }
                    setResult(address.getFirst());
                    if (preFare == null)
                        btnComplete.performClick();
                }
            }
        });


        // Completion has three paths: raw text when incomplete addresses are allowed, an error for
        // unresolved input, or a normal or NoneMeter return of tmpAddress.
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEnableIncompleteAddress) {
                    // The typed text is wrapped in a new Address whose second constructor argument
                    // is null. When the field is empty, null is returned as the address.
                    tmpAddress = new Address(textAddress.getText().toString(),null);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", textAddress.getText().length() > 0 ? tmpAddress : null);
                    bundle.putInt("target", target);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (target == 0 && (textAddress.getText().length() == 0 || (textAddress.getText().length() > 0 && listAutocomplete.isShown())))
                    showAddrError();
                else {
                    // For non-zero targets, only text left unresolved (suggestions still showing)
                    // is an error. Empty text is accepted and returns a null address: target 1
                    // with an empty field finishes with RESULT_OK and no address, while target 0
                    // shows the error instead.
                    if (textAddress.getText().length() > 0 && listAutocomplete.isShown()) {
                        showAddrError();
                        return;
                    }
                    // NoneMeter does not finish here. The address joins the point list, and the
                    // result is sent later from the pre-fare agreement dialog.
                    if (mode != null && mode.equals("NoneMeter")) {
                        point.add(tmpAddress);
                        getPreFare();
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", textAddress.getText().length() > 0 ? tmpAddress : null);
                        bundle.putInt("target", target);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Only the text is cleared; tmpAddress keeps its value, but an empty field makes the
        // normal completion path return a null address.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textAddress.setText("");
            }
        });
    }

    /**
     * initAutocomplete must run before the field's text is set, because setText fires the watcher,
     * which calls autocompleteAdapter.autocomplete. That first query runs before target is read
     * from the intent, so it uses the initial -1.
     */
    private void init() {
        mBusinessSetting = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        initAutocomplete();
        initHomeCompany();
        tmpAddress = (Address) getIntent().getSerializableExtra("address");
        // The localized display text is preferred, with the plain display used when it is empty.
        // setResult(Address) applies the same rule.
        if (tmpAddress != null)
            textAddress.setText(tmpAddress.getLocaleDisplay().length() > 0 ? tmpAddress.getLocaleDisplay() : tmpAddress.getDisplay());
        else textAddress.setText("");
        target = getIntent().getIntExtra("target", TARGET_NONE);
        textAddress.requestFocus();

        // A true "isDest" marks this as a destination pick and sets the destination title. A
        // "title" extra, checked next, overrides that title.
        if (getIntent().hasExtra("isDest") && getIntent().getBooleanExtra("isDest", false)) {
            isDestination = true;
            setTitle(getIntent().getBooleanExtra("isDest", true));
        }
        if (getIntent().hasExtra("title"))
            textTitle.setText(getIntent().getStringExtra("title"));
        if (getIntent().hasExtra("mode"))
            mode = getIntent().getStringExtra("mode");
        if (getIntent().hasExtra("point"))
            point = (ArrayList<Address>) getIntent().getSerializableExtra("point");
        if (getIntent().hasExtra("payState"))
            payState = (PayState) getIntent().getSerializableExtra("payState");
        if (getIntent().hasExtra("isEnableIncompleteAddress")){
            isEnableIncompleteAddress = getIntent().getBooleanExtra("isEnableIncompleteAddress",false);
        }

        // Resets to the favorites panel, because setting prefilled text above has just shown the
        // suggestion list through the watcher.
        showAutoCompleteList(false);
        btnRecentList.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
        setAddressList();
    }

    private void setTitle(Boolean isDest) {
        if (isDest) {
            textTitle.setText(app.getString(R.string.address_map_edit_destination));
        } else {
            textTitle.setText(app.getString(R.string.address_map_edit_midway));
        }
    }

    private void initAutocomplete() {
        autocompleteAdapter = new PlaceAutoCompleteArrayListAdapter(this, app);
        listAutocomplete.setAdapter(autocompleteAdapter);
    }

    /**
     * Fills the home and company buttons from the local favorite store. When one is missing
     * locally, it is fetched from the server ("home" or "company"); the first entry is shown and
     * inserted into FavoriteDb so later calls find it locally.
     */
    private void initHomeCompany() {

        final FavoriteBean home = FavoriteBean.getFavoriteHome(AutocompleteAddress.this);
        if (home != null) {
            setBtnHome(home);
        } else {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> favoriteHomes) {
                    if (favoriteHomes != null && favoriteHomes.size() > 0) {
                        setBtnHome(favoriteHomes.get(0));
                        setBtnHome(home);
                        FavoriteDb db = new FavoriteDb(AutocompleteAddress.this);
                        db.open();
                        db.insert(favoriteHomes.get(0).getName(), favoriteHomes.get(0).getAddress());
                        db.close();
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
        }

        final FavoriteBean company = FavoriteBean.getFavoriteCompany(AutocompleteAddress.this);
        if (company != null) {
            setBtnCompany(company);
        } else {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> favoriteCompanys) {
                    if (favoriteCompanys != null && favoriteCompanys.size() > 0) {
                        setBtnCompany(favoriteCompanys.get(0));
                        FavoriteDb db = new FavoriteDb(AutocompleteAddress.this);
                        db.open();
                        db.insert(favoriteCompanys.get(0).getName(), favoriteCompanys.get(0).getAddress());
                        db.close();
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "company");
        }
    }

    /**
     * The suggestion list and the favorites panel are exclusive. The suggestion list's visibility
     * is the signal btnComplete reads to tell whether the typed text was resolved.
     */
    private void showAutoCompleteList(Boolean isShow) {
        if (isShow) {
            listAutocomplete.setVisibility(View.VISIBLE);
            viewFavorite.setVisibility(View.GONE);
        } else {
            listAutocomplete.setVisibility(View.GONE);
            viewFavorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For members with a home favorite, shows its name and address and shows the change button. It
     * also replaces btnHome's listener so a tap selects the home address instead of opening the
     * editor. For guests or a null favorite, nothing changes.
     */
    private void setBtnHome(final FavoriteBean home) {
        if (!app.getMemberProfile().isGuest() && home != null) {
            textHomeTitle.setText(home.getName());
            textHomeAddress.setText(home.getAddress().getDisplay());
            textHomeAddress.setVisibility(View.VISIBLE);
            btnHomeChange.setVisibility(View.VISIBLE);
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(home.getAddress());
                    if (preFare == null)
                        btnComplete.performClick();
                }
            });
            btnHomeChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FAVORITE_HOME);
                }
            });
        }
    }

    /**
     * The company counterpart of setBtnHome: a member's company favorite becomes a one-tap choice,
     * and the change button reopens FavoriteNew with target 2.
     */
    private void setBtnCompany(final FavoriteBean company) {
        if (!app.getMemberProfile().isGuest() && company != null) {
            textCompanyTitle.setText(company.getName());
            textCompanyAddress.setText(company.getAddress().getDisplay());
            textCompanyAddress.setVisibility(View.VISIBLE);
            btnCompanyChange.setVisibility(View.VISIBLE);
            btnCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(company.getAddress());
                    if (preFare == null)
                        btnComplete.performClick();
                }
            });
            btnCompanyChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FAVORITE_COMPANY);
                }
            });
        }
    }

    /**
     * This one-argument overload only selects an address; the Activity's two-argument setResult is
     * what reports back to the caller. setText fires the watcher, which shows the suggestion list,
     * so hiding the list must come after it or the address would count as unresolved.
     */
    private void setResult(Address address) {
        tmpAddress = address;
        textAddress.setText(tmpAddress.getLocaleDisplay().length() > 0 ? tmpAddress.getLocaleDisplay() : tmpAddress.getDisplay());
        showAutoCompleteList(false);
        hideKeyboard();
    }

    /**
     * Modal notice that the address could not be used; its only button dismisses it.
     */
    private void showAddrError() {
        JDialog.showDialog(this
                , app.getString(R.string.note)
                , app.getString(R.string.address_no_result_msg)
                , -1
                , app.getString(R.string.understand)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Starts a background fetch of the suggestion's next URL and, right away, shows its major text
     * (or its address when major is empty). The callback applies the fetched address and clicks
     * complete if no pre-fare is held. When the fetch returns null, the text is left unresolved
     * with suggestions showing, so that click reports the address error unless incomplete
     * addresses are enabled.
     */
    private void getAddressFromPlaceIdUrl(final AutoCompleteResult autocompleteResult) {
        new GetAddressFromPlaceIdUrl(app, new OnTaskCompleted<Address>() {
            @Override
            public void onTaskCompleted(Address address) {
                setAddressResult(address, autocompleteResult);
                if (preFare == null)
                    btnComplete.performClick();
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), autocompleteResult.getNextUrl());
        textAddress.setText(autocompleteResult.getMajor().length() > 0 ? autocompleteResult.getMajor() : autocompleteResult.getAddress());
    }

    /**
     * Geocodes the suggestion's major text with the configured map API type. Only a result whose
     * display contains 號 is accepted. setAddressNoResult stores that result, and the screen then
     * finishes directly with RESULT_OK, bypassing btnComplete and its NoneMeter handling.
     */
    private void getGeocode(final AutoCompleteResult autocompleteResult) {
        new Geocoding(app, new OnTaskCompleted<Address>() {
            @Override
            public void onTaskCompleted(Address address) {
                setAddressNoResult(address);
                if (address != null) {
                    if (address.getDisplay().contains("號")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // tmpAddress was just set by setAddressNoResult, and the field now holds
                        // its display text, so this returns the geocoded address.
                        bundle.putSerializable("address", textAddress.getText().length() > 0 ? tmpAddress : null);
                        bundle.putInt("target", target);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), autocompleteResult.getMajor());
    }

    /**
     * On a null address, the field gets the suggestion's full address text and a failure notice is
     * shown. setText leaves the suggestion list visible, so the address still counts as
     * unresolved.
     */
    private void setAddressResult(Address address, final AutoCompleteResult autocompleteResult) {
        if (address != null) {
            setResult(address);
        } else {
            textAddress.setText(autocompleteResult.getAddress());
            JDialog.showDialog(this
                    , app.getString(R.string.note)
                    , app.getString(R.string.address_failed)
                    , -1
                    , app.getString(R.string.iknow)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Accepts a geocoded address only when its display contains 號; a null or other result shows
     * the address error instead.
     */
    private void setAddressNoResult(Address address) {
        if (address != null && address.getDisplay().contains("號"))
            setResult(address);
        else
            showAddrError();
    }

    /**
     * Builds the pre-fare request from a copy of point, so the car position inserted below goes
     * only into the request. Example: the copy holds 4 addresses, the dispatch has 3 points with
     * one invisible, and arrivePoint is 2. The reference position is pointList[1]. Since 3 > 4 is
     * false, the loop lowers pointNumber to 1, and in state 5 with the car elsewhere, the car is
     * inserted at index 1, making 5 entries. When the dispatch state is null, no request is sent.
     */
    private void getPreFare() {
        ArrayList<Address> pointList = new ArrayList<>(point);
        DispatchState dispatchState = app.getFocusWork().getDispatchState();

        if (dispatchState != null) {
            CarInfo carInfo = app.getFocusWork().getCarInfo();
            int pointNumber = dispatchState.getArrivePoint();

            // The reference position is the last point reached (arrivePoint − 1), or the first
            // point when none has been reached.
            LatLng position = pointList.get(pointNumber > 0 ? pointNumber - 1 : 0).getLocation();
            if (dispatchState.getPoint().size() > pointList.size())
                pointNumber--;
            else {
                for (Address p : dispatchState.getPoint()) {
                    if (!p.isVisible())
                        pointNumber--;
                }
            }
            // Only in dispatch state 5, and only when the car is not already at the reference
            // point, is its current location added as a non-visible address.
            if (dispatchState.getState() == 5 && !position.equals(carInfo.getLocation())) {
                pointList.add(pointNumber, new Address("", carInfo.getLocation(), false));
            }
            // The loading indicator is cancelled first thing in the callback, whatever the
            // response.
            JDialog.showLoading(AutocompleteAddress.this);
            GetPreFare getPreFare = new GetPreFare(app, new OnTaskCompleted<PreFare>() {
                @Override
                public void onTaskCompleted(PreFare response) {
                    JDialog.cancelLoading();
                    if (response != null) {
                        if (response.getErrorMsg() != null && response.getErrorMsg().length() > 0) {
                            JDialog.showDialog(AutocompleteAddress.this
                                    , app.getString(R.string.note)
                                    , response.getErrorMsg()
                                    , -1
                                    , app.getString(R.string.ok)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Removes the address btnComplete appended, so a retry
                                            // after the error does not add it twice.
                                            point.remove(point.size() - 1);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // Storing the fare also stops later list picks from clicking complete
                            // automatically.
                            preFare = response;
                            showNoneMeterAgreeAlert();
                        }
                    }
                }
            });

            // The request always uses the HERE map API and the short pre-fare mode. The VVIP flag
            // is set when gacha equals "1", and the no-meter flag when the car's meter is
            // METER_NONE. The coupon, tip and pay method come from payState and the focused work.
            GetPreFare.Request request = getPreFare.new Request(MapApiType.here
                    , pointList
                    , "normal"
                    , ""
                    , false
                    , dispatchState.getDynamicFlag()
                    , ""
                    , ""
                    , ""
                    , payState.getCallflag()
                    , String.valueOf(payState.getCouponAmt()) // couponAmt
                    , payState.getCoupon_dynamic_flag_flag()
                    , String.valueOf(app.getFocusWork().getPayState().getPaymethod())
                    , ""
                    , new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis()))
                    , PreFare.PRE_FARE_MODE_SHORT
                    , payState.getGacha().equals("1") ? "VVIP" : ""
                    , payState.getGacha().equals("1")
                    , carInfo.getMeter().equals(CarInfo.METER_NONE)
                    , null
                    , payState.getTip()
                    , null
                    , dispatchState.isMeterCallCar());
            // Runs on its own single-thread executor, so it does not wait behind the other
            // background tasks this screen starts.
            getPreFare.executeOnExecutor(Executors.newSingleThreadExecutor(), request);
        }
    }

    /**
     * Plays the no-meter hint sound, then shows an alert whose only button closes it.
     */
    private void showNoneMeterAlert() {
        showNoneMeterSound();
        JDialog.showDialog(this
                , app.getString(R.string.car_coming_none_meter)
                , app.getString(R.string.car_coming_none_meter_edit_msg)
                , -1
                , app.getString(R.string.understand)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds the fare agreement text: the base message, the destination (last point's display),
     * then the price line. When the old fare differs from the fare, the discount template is used
     * and the old fare is struck through. The points are sent to the server before the dialog
     * appears.
     */
    private void showNoneMeterAgreeAlert() {
        StringBuilder alertStringBuilder = new StringBuilder();
        alertStringBuilder.append(app.getString(R.string.car_coming_none_meter_msg));
        alertStringBuilder.append("\n\n");
        alertStringBuilder.append(app.getString(R.string.car_coming_none_meter_destination));
        alertStringBuilder.append("  ");
        alertStringBuilder.append(point.get(point.size() - 1).getLocaleDisplay().length() > 0 ? point.get(point.size() - 1).getLocaleDisplay() : point.get(point.size() - 1).getDisplay());
        SpannableString spannableString;
        if (preFare.getOldFare() == preFare.getFare()) {
            alertStringBuilder.append("\n\n").append(app.getString(R.string.car_coming_pre_fare_alert_price_no_discount).replace("@fare", String.valueOf(preFare.getFare())));
            spannableString = new SpannableString(alertStringBuilder.toString());
        } else {
            // The strike-through offsets are fixed relative to sell, the text length before the
            // price line. For example, sell 40 and old fare 250 give a span from 49 to 53. It
            // covers the old fare only while the template puts @oldfare at that position, so
            // editing the string resource shifts the span.
            int sell = alertStringBuilder.toString().length();
            alertStringBuilder.append("\n\n").append(app.getString(R.string.car_coming_pre_fare_alert_price).replace("@oldfare", String.valueOf(preFare.getOldFare())).replace("@fare", String.valueOf(preFare.getFare())));
            spannableString = new SpannableString(alertStringBuilder.toString());
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, sell + 9, sell + String.valueOf(preFare.getOldFare()).length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        updatePoint();
        // The request may return after the user has left; the dialog is not shown on a destroyed
        // or finishing activity.
        if (isDestroy() || isFinishing()) return;

        JDialog.showSpannableStringDialog(this
                , app.getString(R.string.car_coming_pre_fare_price)
                , spannableString
                , -1
                , app.getString(R.string.understand)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming returns the updated point list and the pre-fare to the caller
                        // and closes the screen.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("point", point);
                        bundle.putSerializable("pre_fare", preFare);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Shows a follow-up prompt from the pending on-car helper response, if any. isShow false
     * offers "Dislike" or a CSR email, and isShow true offers "Later" or a rating page. Each
     * choice is recorded through OnCarHelpSave, and the response is cleared afterwards, so each
     * one is shown at most once.
     */
    private void showHelpfulDialog(boolean isShow) {
        GetOnCarHelperResp getOnCarHelperResp = app.webService.mGetOnCarHelperResp;
        if (getOnCarHelperResp != null) {
            if (!isShow) {
                mHelpDialog = JDialog.showOpionDialog(AutocompleteAddress.this,
                        app.getString(R.string.note),
                        getOnCarHelperResp.getmMessageTwo(),
                        getOnCarHelperResp.getMkeyThree(), getOnCarHelperResp.getMkeyFour(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new OnCarHelpSave(AutocompleteAddress.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "Dislike");
                                dialog.dismiss();
                            }
                        },
                        true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new OnCarHelpSave(AutocompleteAddress.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "CSR");
                                // Reads the user's message from the dialog's field with id 1001,
                                // which is why the dialog is kept in mHelpDialog.
                                String editMessage = ((EditText) mHelpDialog.findViewById(1001)).getText().toString().trim();
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SENDTO);
                                i.setData(Uri.parse("mailto:" + app.getString(R.string.call_car_service_email)));
                                i.putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.on_car_advice));
                                // The email body is the message followed by a tab-separated line
                                // with the device model, "Android OS", the OS release and the app
                                // version code.
                                i.putExtra(Intent.EXTRA_TEXT, editMessage + "\n\n" + String.format("android\t%s\t%s\t%s\t%s", Build.MODEL, "Android OS", Build.VERSION.RELEASE, app.getVersionCode()));
                                startActivity(i);
                                dialog.dismiss();
                            }
                        }, -1);
            } else {
                mHelpDialog = JDialog.showDialog(AutocompleteAddress.this,
                        app.getString(R.string.note),
                        getOnCarHelperResp.getmMessageThree(),
                        getOnCarHelperResp.getMkeyFive(), getOnCarHelperResp.getMkeySix(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new OnCarHelpSave(AutocompleteAddress.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "Later");
                                dialog.dismiss();
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new OnCarHelpSave(AutocompleteAddress.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "Rate");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.service_googleplay)));
                                AutocompleteAddress.this.startActivity(intent);
                                dialog.dismiss();
                            }
                        }, -1);
            }
            app.webService.mGetOnCarHelperResp = null;
        }
    }

    /**
     * Sends the current point list and pre-fare for the focused work when points exist and either
     * the dispatch has no pre-fare or one was obtained here. Otherwise it shows an update failure
     * notice. The server response is ignored.
     */
    private void updatePoint() {
        if (point != null && (app.getFocusWork().getDispatchState().getPreFare() == null || preFare != null)) {
            new UpdatePoint(app, new OnTaskCompleted<Boolean>() {
                @Override
                public void onTaskCompleted(Boolean response) {
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new UpdatePoint.Request(app.getFocusWork().getWorkId(), point, preFare));
        } else {
            JDialog.showDialog(AutocompleteAddress.this
                    , null
                    , app.getString(R.string.car_coming_update_point_fail)
                    , -1
                    , app.getString(R.string.ok)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void showNoneMeterSound() {
        // 語音
        // A failure to open the raw resource is swallowed, so the sound is skipped and the dialog
        // is still shown.
        AssetFileDescriptor afd = null;
        try {
            afd = app.getResources().openRawResourceFd(R.raw.none_meter_hint);
        } catch (Exception e) {
        }
        if (afd != null) {
            MediaPlayer mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // About 0.869 (ln 30 ÷ ln 50 ≈ 3.401 ÷ 3.912), applied to both channels.
                float volume = (float) (Math.log(30) / Math.log(50));
                mMediaPlayer.setVolume(volume, volume);
                mMediaPlayer.prepare();
                // The player releases itself when playback ends, so nothing else has to keep a
                // reference to it.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mMediaPlayer.start();
                // The player has its own reference to the data after setDataSource returns, so the
                // descriptor can be closed while playback continues.
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a read or prepare failure, both the player and the descriptor are released so
                // neither is left open.
                mMediaPlayer.release();
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * History and favorites are built separately; each hides the shared list container when it has
     * nothing to show.
     */
    private void setAddressList() {
        setHistoryList();
        setFavoriteList();
    }

    /**
     * Destination picks use the count-ordered history locations passed through
     * History.filter200mHistoryAddress. Other picks use History.filterHistoryLocationList, falling
     * back to History.filterHistoryAddr when that is null or empty. An empty result hides both the
     * history list and its container.
     */
    private void setHistoryList() {
        if (isDestination) {
            ArrayList<Triple<Address, String, String>> historyAddressList = History.filter200mHistoryAddress(this,
                    History.getHistoryLocationListByCount(this));
            if (historyAddressList.size() > 0) {
                historyDestinationAdapter = new HistoryAddressRecyclerAdapter(this, historyAddressList, app);
                listHistory.setAdapter(historyDestinationAdapter);
            } else {
                viewList.setVisibility(View.GONE);
                listHistory.setVisibility(View.GONE);
            }
        } else {
            ArrayList<Triple<Address, String, String>> historyAddressList;
            if (History.filterHistoryLocationList(this, app) == null
                    || History.filterHistoryLocationList(this, app).size() <= 0) {
                historyAddressList = History.filterHistoryAddr(this, app);
            } else {
                historyAddressList = History.filterHistoryLocationList(this, app);
            }
            if (historyAddressList.size() > 0) {
                historyAdapter = new HistorySimplifyRecyclerAdapter(this, historyAddressList, app);
                listHistory.setAdapter(historyAdapter);
            } else {
                viewList.setVisibility(View.GONE);
                listHistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows local favorites at once when there are any; otherwise it starts a server "self" fetch
     * that fills favoriteBeans later. Home, company and self favorites not yet synced are each
     * fetched once and stored in FavoriteDb. A background thread waits for all three and then
     * rebuilds the list, so setList can run twice: now and after the syncs.
     */
    private void setFavoriteList() {
        ArrayList<FavoriteBean> favorites = FavoriteBean.getFavoriteList(this);
        final ArrayList<FavoriteBean> favoriteBeans = new ArrayList<>(app.getMemberProfile().getAddress().size() + favorites.size());
        if (favorites == null || (favorites != null && favorites.size() == 0)) {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> favorites) {
                    if (favorites != null) {
                        favoriteBeans.addAll(favorites);
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
        } else
            favoriteBeans.addAll(favorites);
        final FavoriteDb db = new FavoriteDb(AutocompleteAddress.this);
        SharedPreferences pref = getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        boolean getHome = pref.getBoolean("is_get_home_favorite", false);
        boolean getCompany = pref.getBoolean("is_get_company_favorite", false);
        boolean getSelf = pref.getBoolean("is_get_self_favorite", false);
        // Released once each of home, company and self favorites is loaded
        countDownLatch = new CountDownLatch(3);
        // A "PickTeam" flag marks each completed sync. A skipped sync still counts down, so the
        // latch always reaches zero.
        if (!getHome) {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> favoriteBeans) {
                    if (favoriteBeans != null) {
                        // The flag is written only for a non-null response, so a failed fetch is
                        // retried on the next call. The count-down below runs either way.
                        getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", true).apply();
                        if (favoriteBeans.size() > 0) {
                            db.open();
                            db.insert(favoriteBeans.get(0).getName(), favoriteBeans.get(0).getAddress());
                            db.close();
                        }

                    }
                    countDownLatch.countDown();
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
        } else
            countDownLatch.countDown();
        if (!getCompany) {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> favoriteBeans) {
                    if (favoriteBeans != null) {
                        getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", true).apply();
                        if (favoriteBeans.size() > 0) {
                            db.open();
                            db.insert(favoriteBeans.get(0).getName(), favoriteBeans.get(0).getAddress());
                            db.close();
                        }
                    }
                    countDownLatch.countDown();
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "company");
        } else
            countDownLatch.countDown();
        if (!getSelf) {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> favoriteBeans) {
                    if (favoriteBeans != null) {
                        getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putBoolean("is_get_self_favorite", true).apply();
                        if (favoriteBeans.size() > 0) {
                            db.open();
                            // Every self favorite is stored, while the home and company syncs keep
                            // only their first entry.
                            for (FavoriteBean favorite : favoriteBeans) {
                                db.insert(favorite.getName(), favorite.getAddress());
                            }
                            db.close();
                        }
                    }
                    countDownLatch.countDown();
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
        } else
            countDownLatch.countDown();

        // Waits off the UI thread for the three syncs, then rebuilds the list on the UI thread. An
        // interrupted wait is ignored and still leads to the rebuild.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    countDownLatch.await();
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setList();
                    }
                });
            }
        }.start();
        // At this point favoriteBeans holds only local favorites; server results arrive later and
        // are picked up by the latch-driven rebuild.
        if (favoriteBeans.size() > 0) {
            setList();
        } else
            viewList.setVisibility(View.GONE);
    }

    /**
     * Each call builds a fresh adapter, replacing the earlier one. With local favorites, the
     * member profile's addresses are placed ahead of them: 2 profile addresses and 3 favorites
     * give 5 items, profile entries first. With none locally, a "self" fetch adds its results when
     * it completes.
     */
    private void setList() {
        favoriteAdapter = new FavoriteAdapter(this);
        listFavorite.setAdapter(favoriteAdapter);

        ArrayList<FavoriteBean> favorites = FavoriteBean.getFavoriteList(this);
        if (favorites == null || (favorites != null && favorites.size() == 0)) {
            new FavoriteGet(app, new OnTaskCompleted<ArrayList<FavoriteBean>>() {
                @Override
                public void onTaskCompleted(ArrayList<FavoriteBean> favorites) {
                    if (favorites != null) {
                        favoriteAdapter.addAll(favorites);
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
        } else {
            ArrayList<FavoriteBean> favoriteBeans = new ArrayList<>(app.getMemberProfile().getAddress().size() + favorites.size());
            favoriteBeans.addAll(app.getMemberProfile().getAddress());
            favoriteBeans.addAll(favorites);
            favoriteAdapter.addAll(favoriteBeans);
        }
    }
}
