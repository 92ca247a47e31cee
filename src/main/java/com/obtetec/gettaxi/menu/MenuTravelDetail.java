/*
 * Loads the trip from the launch intent and fills the views from it. It then starts three
 * background requests keyed by the trip's work id (path, recorded times and the driver's score)
 * and an asynchronous map load. The path and the map can arrive in either order, so each stores
 * its result in a field and calls showPath. showPath does nothing until the map is ready and
 * redraws when the path comes. The help page's choice lists report through setSelectId and
 * setUnSelectId, which lock or unlock its complete button; a rating result reloads the trip from
 * the database.
 */
package com.obtetec.gettaxi.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Rating;
import com.obtetec.gettaxi.RatingRecordActivity;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetPath;
import com.obtetec.gettaxi.asynctask.GetRating;
import com.obtetec.gettaxi.asynctask.WidDetailTimeGet;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Detail of one past trip (extra "history"): date, route points and path map, fare, pay method,
 * tip, driver with average score, and the server's recorded times. The trip can be rated, get
 * help (the customer service page csd with csid when those extras are given), or be deleted from the list
 * (RESULT_OK). Cancelled and failed trips (state 100 or 7) get
 * help inside this screen through TravelHelpFragment, whose choice lists report here.
 */
public class MenuTravelDetail extends BaseActivity {

    /**
     * The rating page is the only one started for a result here.
     */
    private static final int REQUEST_RATING = 1;

    private MtaxiButton btnBack, btnDelete, btnRating, btnTravelHelp;
    private ImageView imgDriver;
    private LinearLayout layoutDriver, layoutMap, layoutPoint;
    private TextView textDate, textTime, textPrice, textPaymethod, textTips, textTipComma, textCallCarTip,
            textDriver, textDriverRating, textCreateTime, textDoneTime, textActualTime, textCustomerTime,
            textCustomerTime2, textCustCancelTime, textDrvGiveUpTime;

    /**
     * reloadHistory replaces this after a rating. The buttons read the field at click time, so
     * they see the fresh copy.
     */
    private History history;
    private GoogleMap map;
    /**
     * Null until GetPath replies. showPath treats null as not yet known, and fewer than two points
     * as no drawable path.
     */
    private ArrayList<LatLng> path;
    private TravelHelpFragment travelHelpFragment;
    /**
     * The help page's choices. Null or "" means nothing is chosen; setUnSelectId resets them to ""
     * rather than null.
     */
    private String selectTypeId;
    private String selectRecallId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_travel_detail);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the rating page without rating, keeps the details as
        // they are.
        if (requestCode == REQUEST_RATING && resultCode == RESULT_OK) {
            reloadHistory();
        }
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnDelete = findViewById(R.id.btn_delete);
        btnRating = findViewById(R.id.btn_rating);
        btnTravelHelp = findViewById(R.id.btn_travel_help);
        imgDriver = findViewById(R.id.img_driver);
        layoutDriver = findViewById(R.id.layout_driver);
        layoutMap = findViewById(R.id.layout_map);
        layoutPoint = findViewById(R.id.layout_point);
        textDate = findViewById(R.id.text_date);
        textTime = findViewById(R.id.text_time);
        textPrice = findViewById(R.id.text_price);
        textPaymethod = findViewById(R.id.text_paymethod);
        textTips = findViewById(R.id.text_tips);
        textTipComma = findViewById(R.id.text_tip_comma);
        textCallCarTip = findViewById(R.id.text_call_car_tip);
        textDriver = findViewById(R.id.text_driver);
        textDriverRating = findViewById(R.id.text_driver_rating);
        textCreateTime = findViewById(R.id.text_create_time);
        textDoneTime = findViewById(R.id.text_done_time);
        textActualTime = findViewById(R.id.text_actual_time);
        textCustomerTime = findViewById(R.id.text_customer_time);
        textCustomerTime2 = findViewById(R.id.text_customer_time2);
        textCustCancelTime = findViewById(R.id.text_cust_cancel_time);
        textDrvGiveUpTime = findViewById(R.id.text_drv_give_up_time);
    }

    private void setListener() {
        btnBack.setOnClickListener(v -> finish());
        btnRating.setOnClickListener(v -> {
            // A rated trip shows its rating record; an unrated one opens the rating page.
            if (history.getRating() > 0) {
                Intent intent = new Intent(MenuTravelDetail.this, RatingRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("history", history);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MenuTravelDetail.this, Rating.class);
                // The rating page gets only the work id. Its RESULT_OK triggers reloadHistory.
                intent.putExtra("work_id", history.getWorkId());
                startActivityForResult(intent, REQUEST_RATING);
            }
        });
        btnTravelHelp.setOnClickListener(v -> {
            // Opened from a help page button (extras csd and csid): help is that customer service page for this trip.
            String csd = getIntent().getStringExtra("csd");
            // A non-empty csd takes precedence over the trip's state. The csid and wid query
            // parameters are appended to any query csd already has.
            if (csd != null && csd.length() > 0) {
                MWebView.open(this, app.getString(R.string.help), Uri.parse(csd).buildUpon()
                        .appendQueryParameter("csid", getIntent().getStringExtra("csid"))
                        .appendQueryParameter("wid", history.getWorkId()).build().toString());
            } else if (isCancelledTrip()) {
                // For a cancelled or failed trip, help opens as a fragment in this activity, so
                // its choice lists can call setSelectId and setUnSelectId here. The field keeps
                // the fragment so those calls can lock and unlock its complete button.
                travelHelpFragment = new TravelHelpFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", app.getString(R.string.travel_help_other_advice));
                bundle.putString("workId", history.getWorkId());
                travelHelpFragment.setArguments(bundle);
                startFragment(travelHelpFragment, "travelHelpFragment", true);
                // The page has no type list: its type is preset, as TravelHelpActivity does.
                selectTypeId = "69";
            } else {
                // Any other trip opens the separate TravelHelpActivity with the whole History.
                Intent intent = new Intent(MenuTravelDetail.this, TravelHelpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("history", history);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Asks before deleting; cancel only dismisses the dialog.
        btnDelete.setOnClickListener(v -> JDialog.showDialog(MenuTravelDetail.this, app.getString(R.string.note),
                app.getString(R.string.menu_history_travel_detail_delete_msg), -1,
                app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss(),
                app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                    // Deleting only hides the trip; the list then shows it as deleted.
                    HistoryDb historyDb = new HistoryDb(MenuTravelDetail.this);
                    historyDb.open();
                    historyDb.updateIsHide(history.getWorkId(), true);
                    historyDb.close();
                    // Reports the deletion to a caller that started this screen for a result.
                    setResult(RESULT_OK);
                    finish();
                }));
    }

    private void init() {
        history = (History) getIntent().getSerializableExtra("history");
        // Without a History there is nothing to show or request, so the screen closes before any
        // view is filled.
        if (history == null) {
            finish();
            return;
        }
        // Each step below needs history to be set. The map and the three request callbacks can
        // complete in any order.
        setDetail();
        addMap();
        getPath();
        getTimes();
        getDriverRating();
    }

    private boolean isCancelledTrip() {
        // The state extra lets a caller mark the trip as cancelled when the stored state differs.
        // Its default of 0 never matches.
        return history.getState() == 100 || history.getState() == 7
                || getIntent().getIntExtra("state", 0) == 100;
    }

    private void reloadHistory() {
        HistoryDb historyDb = new HistoryDb(this);
        historyDb.open();
        // Reading by work id picks up the rating just saved. If no row is found, the old copy
        // stays on screen.
        History stored = historyDb.getByWorkId(history.getWorkId());
        historyDb.close();
        if (stored != null) {
            history = stored;
            setDetail();
        }
    }

    private void setDetail() {
        // Two formatters split the creation time into the date and the time of day; five past two
        // in the afternoon shows as 14:05.
        textDate.setText(new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN).format(history.getCreateTime()));
        textTime.setText(new SimpleDateFormat("HH:mm", Locale.TAIWAN).format(history.getCreateTime()));
        // The layout is cleared first, so a reload does not append the route points a second time.
        layoutPoint.removeAllViews();
        if (history.getPoint() != null)
            UiHelper.setLayoutPoint(layoutPoint, history.getPoint(), false, null, false);

        String price;
        // State takes precedence over price: a trip with state 100 shows the cancel text even when
        // it has a price. Otherwise a price of 150 shows as $150, and 0 or less shows as $-.
        if (history.getState() == 100)
            price = app.getString(R.string.menu_history_cancel);
        else if (history.getState() == 7)
            price = app.getString(R.string.menu_history_car_abort);
        else
            price = history.getPrice() > 0 ? String.format(Locale.TAIWAN, "$%d", history.getPrice()) : "$-";
        textPrice.setText(price);
        textPaymethod.setText(history.getPaymethod());
        boolean hasTips = history.getTips() > 0;
        // The tip amount replaces @price in the record text; for example, tips of 20 insert 20.
        // With no tip, both the tip text and its comma are hidden.
        textTips.setText(hasTips ? app.getString(R.string.rating_give_tips_cost_record).replace("@price", String.valueOf(history.getTips())) : "");
        textTips.setVisibility(hasTips ? View.VISIBLE : View.GONE);
        textTipComma.setVisibility(hasTips ? View.VISIBLE : View.GONE);
        textCallCarTip.setVisibility(View.GONE);

        // A null or empty driver name hides the driver block and, further down, the rating button.
        boolean hasDriver = history.getDriver() != null && history.getDriver().length() > 0;
        layoutDriver.setVisibility(hasDriver ? View.VISIBLE : View.GONE);
        textDriver.setText(hasDriver ? history.getDriver() : "");
        // Without a driver image, the view keeps whatever image the layout gave it.
        if (history.getDriverImg() != null)
            imgDriver.setImageDrawable(history.getDriverImg());

        // Rating is offered only for a trip that is not cancelled and that had a driver.
        btnRating.setVisibility(isCancelledTrip() || !hasDriver ? View.GONE : View.VISIBLE);
        // A trip that is already hidden gets no delete button.
        btnDelete.setVisibility(history.isHide() ? View.GONE : View.VISIBLE);
    }

    private void addMap() {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // A new map fragment replaces whatever the container holds each time init runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(googleMap -> {
            map = googleMap;
            // The map is a still preview with every gesture turned off.
            map.getUiSettings().setAllGesturesEnabled(false);
            showPath();
        });
    }

    private void getPath() {
        // Each request gets its own one-thread executor. Calling shutdown() right after queueing
        // still lets the queued task run, and the thread ends once the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetPath(app, new OnTaskCompleted<ArrayList<LatLng>>() {
            @Override
            public void onTaskCompleted(ArrayList<LatLng> latLngList) {
                path = latLngList;
                showPath();
            }
        }).executeOnExecutor(executor, history.getWorkId());
        executor.shutdown();
    }

    /**
     * Draws the driven path with its start and end; without a path of two points the pickup
     * point alone is marked, and without any location the map is hidden.
     */
    private void showPath() {
        // Both the map callback and the path callback come here. It returns early until the map
        // exists or once the activity is destroyed, so the later of the two calls does the
        // drawing.
        if (map == null || isDestroy())
            return;
        // Clears earlier markers and lines so a second call does not stack them.
        map.clear();
        // A line needs at least two points; markers go on its first and last points.
        if (path != null && path.size() >= 2) {
            layoutMap.setVisibility(View.VISIBLE);
            map.addPolyline(new PolylineOptions().addAll(path).width(10).color(getResources().getColor(R.color.text_link)));
            map.addMarker(new MarkerOptions().position(path.get(0)));
            map.addMarker(new MarkerOptions().position(path.get(path.size() - 1)));
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (LatLng latLng : path)
                bounds.include(latLng);
            // The bounds cover every path point, with 100 pixels of padding, so the whole route is
            // in view.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        } else if (history.getPoint() != null && history.getPoint().size() > 0 && history.getPoint().get(0).getLocation() != null) {
            layoutMap.setVisibility(View.VISIBLE);
            LatLng origin = history.getPoint().get(0).getLocation();
            map.addMarker(new MarkerOptions().position(origin));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 16));
        } else if (path != null) {
            layoutMap.setVisibility(View.GONE);
        }
    }

    private void getTimes() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new WidDetailTimeGet(app, new OnTaskCompleted<WidDetailTimeGet.Result>() {
            @Override
            public void onTaskCompleted(WidDetailTimeGet.Result result) {
                // A reply that arrives after the activity is destroyed is dropped.
                if (isDestroy())
                    return;
                // A null reply blanks and hides every time row.
                setTime(textCreateTime, result != null ? result.getCreateTime() : "");
                setTime(textDoneTime, result != null ? result.getDoneTime() : "");
                setTime(textActualTime, result != null ? result.getActualTime() : "");
                setTime(textCustomerTime, result != null ? result.getCustomerTime() : "");
                setTime(textCustomerTime2, result != null ? result.getCustomerTime2() : "");
                setTime(textCustCancelTime, result != null ? result.getCustCancelTime() : "");
                setTime(textDrvGiveUpTime, result != null ? result.getDrvGiveUpTm() : "");
            }
        }).executeOnExecutor(executor, history.getWorkId());
        executor.shutdown();
    }

    private void setTime(TextView textView, String time) {
        textView.setText(time);
        // A null or empty time hides its row.
        textView.setVisibility(time != null && time.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getDriverRating() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetRating(app, new OnTaskCompleted<String>() {
            @Override
            public void onTaskCompleted(String score) {
                if (isDestroy())
                    return;
                textDriverRating.setText(score != null ? score : "");
                // A null or empty score hides the score view.
                textDriverRating.setVisibility(score != null && score.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }).executeOnExecutor(executor, history.getWorkId());
        executor.shutdown();
    }

    /**
     * Called by the help page's choice lists: "type" is the complaint type and "recall" the way
     * to be answered. The help page's complete button unlocks once both are chosen.
     */
    public void setSelectId(String kind, String id) {
        // equals is called on kind, so kind must be non-null.
        if (kind.equals("type")) {
            selectTypeId = id;
        } else if (kind.equals("recall")) {
            selectRecallId = id;
        }
        // Unlocks only when both ids are non-empty. Because the type is preset on opening the help
        // page, choosing a recall way alone unlocks the button there.
        if (travelHelpFragment != null && selectTypeId != null && selectTypeId.length() > 0
                && selectRecallId != null && selectRecallId.length() > 0) {
            travelHelpFragment.setLockComplete(false);
        }
    }

    public void setUnSelectId(String kind, String id) {
        // Clears a choice only when id matches the current one, so unselecting an older choice
        // leaves a newer one in place. id must be non-null.
        if (kind.equals("type") && id.equals(selectTypeId)) {
            // Clearing either choice locks the complete button again.
            selectTypeId = "";
            if (travelHelpFragment != null)
                travelHelpFragment.setLockComplete(true);
        } else if (kind.equals("recall") && id.equals(selectRecallId)) {
            selectRecallId = "";
            if (travelHelpFragment != null)
                travelHelpFragment.setLockComplete(true);
        }
    }
}
