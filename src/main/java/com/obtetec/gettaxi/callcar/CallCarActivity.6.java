package com.obtetec.gettaxi.callcar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.view.MtaxiButton;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Screen for calling a car. It builds the business tabs from dispatch settings and listens for the
 * map camera settling.
 */
public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener {

    private SharedPreferences businessSetting;

    private ArrayList<String> busyBusiness;

    private OnMapReadyCallback onMapReadyHandler;

    private TabLayout tabBusiness;

    private LinearLayout btnOrigin;

    /**
     * Start and end take today's date with the "H:mm" parts set, keeping the current seconds. Both
     * bounds are exclusive. With start later than end, as in 22:00–06:00, the test is always
     * false.
     */
    private boolean checkDangerTime() {
        boolean danger = false;
        if (dispatchInfo.getOrigin().getDanger() != null) {
            String[] danger_start_h_m = dispatchInfo.getOrigin().getDanger().getStartTime().split(":");
            String[] danger_end_h_m = dispatchInfo.getOrigin().getDanger().getEndTime().split(":");
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, Integer.valueOf(danger_start_h_m[0]));
            start.set(Calendar.MINUTE, Integer.valueOf(danger_start_h_m[1]));
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, Integer.valueOf(danger_end_h_m[0]));
            end.set(Calendar.MINUTE, Integer.valueOf(danger_end_h_m[1]));
            if (now.after(start) && now.before(end)) {
                return true;
            }
        }
        return danger;
    }


    private void init() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The rest of the map setup runs in onMapReadyHandler, so it must be assigned before
        // init() is called.
        mapFragment.getMapAsync(onMapReadyHandler);
    }

    private void setBackup()
    {
        btnOrigin.setVisibility(View.VISIBLE);
        // Prefer the localized address when it is non-empty.
        textOriginAddr.setText( (dispatchInfo.getOrigin().getLocaleDisplay().length() > 0)?dispatchInfo.getOrigin().getLocaleDisplay():dispatchInfo.getOrigin().getDisplay());

    }

    private GoogleMap mapView;
    private SupportMapFragment mapFragment;
    private void mapUiSettings()
    {
        // Turning on the my-location layer without permission throws SecurityException, hence the
        // check.
        if( checkLocationPermission() ) {
            mapView.setMyLocationEnabled(true);
        } else {
            mapView.setMyLocationEnabled(false);
        }

        mapView.setMaxZoomPreference(20.0f);
        mapView.setMinZoomPreference(5.0f);

        mapView.setOnCameraIdleListener(CallCarActivity.this);

        UiSettings uiSettings = mapView.getUiSettings();

        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
    }



    private void setDriverMessage() {
        StringBuilder sb = new StringBuilder();
        if (dispatchInfo.getDriverText() != null && dispatchInfo.getDriverText().size() > 0) {
            sb.append(UiHelper.Map2Str(dispatchInfo.getDriverText()));
        }

        SharedPreferences sp = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // The default of 0 means the hail message is added only if a hail time was stored within
        // the last 600000 ms.
        long hail_time = sp.getLong("scheme_hail_time", 0);

        // The hail message only applies within ten minutes of the scheme hail
        if (dispatchInfo.getExtraMessageHail() != null && dispatchInfo.getExtraMessageHail().length() > 0 && System.currentTimeMillis() - hail_time <= 10 * 60 * 1000) {
            if (sb.length() > 0) {
                // Parts are joined with a full-width comma.
                sb.append("，");
            }
            sb.append(dispatchInfo.getExtraMessageHail());
        }
        if (TaxiApp.isCallCar()) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(dispatchInfo.getExtraMessageCallcar());
        }

        Bundle scheme_data = app.getSchemeData();
        if (scheme_data == null) {
            scheme_data = getIntent().getExtras();
        }

        if (scheme_data != null && scheme_data.containsKey("disp_msg")) {
            // Add the separator only if something is already in the buffer.
            sb.append( (sb.toString().length() > 0) ? "，" : "");
            sb.append(scheme_data.getString("disp_msg"));
        }
        // With no message, show the hint text in the main style color instead.
        btnDriverMessage.setText( (sb.length() == 0)?app.getString(R.string.address_driver_message):sb );
        btnDriverMessage.setTextColor( (sb.length() == 0)?getResources().getColor(R.color.main_style):getResources().getColor(R.color.text_comment) );
    }


    private MtaxiButton btnDriverMessage;
    private TextView textOriginAddr;
    private Boolean isInhibitArea;

    private void setBusiness()
    {
        ArrayList<Business> availableBusiness = new ArrayList<Business>(app.getDispatchSettings().getBusiness().size());

        for( Business business: app.getDispatchSettings().getBusiness() ) {

            // Titles are set on the settings' own Business objects, so the English title stays on
            // them for later calls.
            if( app.getLocaleStr().equals("en") ) {

                switch (business.getBfleetId()) {

                    case "pack-taxi":
                        business.setTitle( app.getString(R.string.call_car_business_taxi) );
                        break;
                    case "pack-black":
                        business.setTitle( app.getString(R.string.call_car_business_limo) );
                        break;
                    case "pack-urgent":
                        business.setTitle( app.getString(R.string.call_car_business_urgent) );
                        break;
                    case "pack-fix":
                    case "pack-fix0":
                        business.setTitle( app.getString(R.string.call_car_business_fix) );
                        break;
                    case "pack-special":
                        business.setTitle(app.getString(R.string.call_car_business_special));
                        break;
                    case "pack-gacha":
                        business.setTitle(app.getString(R.string.call_car_business_gacha));
                        break;
                }
            }

            // A GPS-limited business is dropped when the origin is outside its range. Without an
            // origin, no range check is made.
            if( business.isGps() && dispatchInfo!=null && dispatchInfo.getOrigin()!=null) {
                if( ! business.getRange().isInArea(dispatchInfo.getOrigin().getLocation()) ) {
                    continue;
                }
            }

            Business ab = new Business(business);
            ArrayList<Condition> availableConditions = ab.getCondition();

            for( Iterator<Condition> iterator = availableConditions.iterator(); iterator.hasNext(); ) {
                Condition condition = iterator.next();
                if (condition.isGps() && dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                    // An out-of-range condition is kept anyway when the origin is B330.
                    if (!condition.getRange().isInArea(dispatchInfo.getOrigin().getLocation()) && (dispatchInfo.getOrigin() != null && !dispatchInfo.getOrigin().isB330())) {
                        iterator.remove();
                        continue;
                    }
                }

                // "busy" conditions are kept only when their flag is busy, and "notbusy" ones only
                // when it is not. Other show values pass through.
                if (condition.getShow().equals("busy") && !busyBusiness.contains(condition.getBusyFlag())) {
                    iterator.remove();
                    continue;
                }

                if (condition.getShow().equals("notbusy") && busyBusiness.contains(condition.getBusyFlag())) {
                    iterator.remove();
                    continue;
                }

                // isInhibitArea is a Boolean and is unboxed here, so it must be set before
                // setBusiness runs.
                if( isInhibitArea && condition.isInhibitCheck() ) {
                    iterator.remove();
                    continue;
                }
            }

            // A business left with no conditions gets no tab.
            if (availableConditions.size() > 0) {
                availableBusiness.add(ab);
            }
        }


        // Scheme data restricting business/condition is honoured for ten minutes
        if( app.getSchemeData() != null && ((System.currentTimeMillis()-app.getSchemeData().getLong("time"))<=(10*60*1000)) ) {
            // With no business_only given, nothing in the block below runs.
            boolean scheme_condition_found = (app.getSchemeData().getString("business_only", "").length()==0);

            String scheme_business_only = app.getSchemeData().getString("business_only", "");
            String scheme_condition_only = app.getSchemeData().getString("condition_only", "");
            if( scheme_business_only.length() > 0 ) {
               for( Business business: availableBusiness ) {
                    if( business.getBfleetId().equals(scheme_business_only) ) {

                        if( scheme_condition_only.length() > 0 ) {
                           for( Condition condition: business.getCondition() ) {
                                if( condition.getCode().equals(scheme_condition_only) ) {
                                    scheme_condition_found = true;
                                    // Reassigning the list does not disturb the loop's iterator
                                    // over the old one. The breaks end both loops right after.
                                    availableBusiness = new ArrayList<Business>(1);
                                    Business nb = Business.copyWithoutCondition(business);
                                    nb.getCondition().add(condition);
                                    availableBusiness.add(nb);
                                    break;
                                }
                            }
                        }

                        if( !scheme_condition_found ) {
                            availableBusiness.add(business);
                        }
                        break;
                    }
                }
            }
        }

        // Disabled ids are removed after the scheme narrowing. If the scheme picked a disabled
        // business, the list ends empty here.
        removeDisableBusinessList(availableBusiness);

        // A placeholder keeps at least one tab, so getTabAt(dindex) in setDefaultBusiness always
        // finds one.
        if( availableBusiness.size() == 0 ) {
            availableBusiness.add(new Business());
        }

        if( dispatchInfo != null ) {
            dispatchInfo.setBusiness(availableBusiness);

            setBusinessTab();
            setDefaultBusiness();
        }
    }

    private void setDefaultBusiness() {
        int dindex = 0;

        String lastBusiness = (businessSetting != null)?businessSetting.getString("last_business", ""):"";
        dindex = dispatchInfo.findBusinessIndex(lastBusiness);
        // An unknown or stale last_business falls back to the first tab.
        if( dindex < 0 || dindex >= dispatchInfo.getBusiness().size() ) {
            dindex = 0;
        }

        Bundle scheme_data = app.getSchemeData();
        if (scheme_data == null) {
            scheme_data = getIntent().getExtras();
        }
        if (scheme_data != null) {
            String scheme_business = scheme_data.getString("business");
            if( scheme_business != null ) {
                int sindex = dispatchInfo.findBusinessIndex(scheme_business);
                // The key is consumed, so the scheme's choice wins once. Later calls use
                // last_business.
                scheme_data.remove("business");
                if (sindex >= 0 && sindex < dispatchInfo.getBusiness().size()) {
                    dindex = sindex;
                }
            }
        }

        tabBusiness.getTabAt(dindex).select();
    }


    private void removeDisableBusinessList(ArrayList<Business> availableBusinesses) {
        if( app.getDispatchSettings().getDisableBusinessList()!=null && app.getDispatchSettings().getDisableBusinessList().size()>0 ) {
            for( String disableBusinessId :app.getDispatchSettings().getDisableBusinessList() ) {
                // A fresh iterator is made for each disabled id. Removing through it keeps the
                // traversal valid.
                ListIterator<Business> businessIter = availableBusinesses.listIterator();
                while (businessIter.hasNext()) {
                    Business business = businessIter.next();
                    if( business.getBfleetId().equals(disableBusinessId)) {
                        businessIter.remove();
                    }
                }
            }
        }
    }

    private void setBusinessTab()
    {
        // Clear first so that repeated calls do not duplicate tabs. Tabs are added unselected, and
        // setDefaultBusiness picks the selection.
        tabBusiness.removeAllTabs();

        for( Business business: dispatchInfo.getBusiness() ) {
            tabBusiness.addTab(
                    tabBusiness.newTab()
                            .setText(business.getTitle())
                            .setTag(business)
                    ,false
            );
        }
    }



}
