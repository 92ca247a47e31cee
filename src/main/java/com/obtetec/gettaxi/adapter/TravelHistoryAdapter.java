/*
 * Binds trip history rows showing date, time, rating, pay method, price and the pickup point, plus
 * a help button for trips less than seven full days old. A deleted trip shows only its date, time
 * and a deleted label. For trips with a single stored point, getDestination fetches the trip path,
 * reverse-geocodes its last point and saves it to HistoryDb as the destination. The help button
 * opens the detail screen for cancelled or aborted trips and the help screen for all others.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetPath;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.menu.MenuTravelDetail;
import com.obtetec.gettaxi.menu.TravelHelpActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.CrashUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TravelHistoryAdapter extends ArrayListRecyclerAdapter<History, TravelHistoryAdapter.VH> {

    /**
     * Kept as a BaseActivity so click handlers can start activities and read strings.
     */
    private BaseActivity activity;

    public TravelHistoryAdapter(BaseActivity activity,
                                ArrayList<History> historyList){
        super(activity, historyList);
        this.activity = activity;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_travel_history, parent, false);

        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        final History history = getItem(position);
        // Both formats use the Taiwan locale and are created again on each bind. getCreateTime is
        // formatted as the trip's timestamp.
        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/M/d", Locale.TAIWAN);
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm", Locale.TAIWAN);

        holder.textDate.setText(sdf_date.format(history.getCreateTime()));
        holder.textTime.setText(sdf_time.format(history.getCreateTime()));

        // A hidden (deleted) trip hides its rating, pay method, points and help button. The else
        // branch sets them visible again because holders are recycled.
        if (history.isHide()) { // delete
            holder.textPrice.setText(
                    context.getString(R.string.menu_history_travel_detail_deleted));
            holder.textRate.setVisibility(View.GONE);
            holder.textPaymethod.setVisibility(View.GONE);
            holder.layoutPoint.setVisibility(View.GONE);
            holder.btnTravelHelp.setVisibility(View.GONE);
        } else {
            holder.textRate.setVisibility(View.VISIBLE);
            holder.textPaymethod.setVisibility(View.VISIBLE);
            holder.layoutPoint.setVisibility(View.VISIBLE);
            // A rating of 0 or less leaves the rating text empty. Otherwise @rating in the
            // template is replaced with the number.
            holder.textRate.setText(history.getRating() > 0 ?
                    context.getString(R.string.menu_history_rating_star).replace("@rating", String.valueOf(history.getRating())) : "");

            holder.textPaymethod.setText(history.getPaymethod());

            StringBuilder memo = new StringBuilder(history.getDispCannedMsg());

            if (history != null && history.getDispMemo() != null && history.getDispMemo().length() > 0) {
                history.getDispMemo();
            }

            String price;
            // State 100 shows the cancel label and state 7 the car-abort label. Any other state
            // shows the price, so 250 becomes "$250", and 0 or less becomes "$-".
            if (history.getState() == 100)
                price = activity.getString(R.string.menu_history_cancel);
            else if (history.getState() == 7)
                price = activity.getString(R.string.menu_history_car_abort);
            else
                price = history.getPrice() > 0 ? String.format(Locale.TAIWAN, "$" + "%d", history.getPrice()) : "$-";

            holder.textPrice.setText(price);

            // Cleared first because a recycled holder still holds the points of its previous trip.
            holder.layoutPoint.removeAllViews();

            ArrayList<Address> addresses = new ArrayList<>();
            // Only the first stored point is drawn. A non-null point list must hold at least one
            // entry.
            if (history.getPoint() != null) {
                addresses.add(history.getPoint().get(0));

                UiHelper.setLayoutPoint(holder.layoutPoint, addresses, false, null, false);

                // only one point stored, look up the destination
                if (history.getPoint().size() == 1 && !"com.obtetec.callcar".equals(context.getPackageName())) {
                    try {
                        getDestination(history, holder.layoutPoint);
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                }
            }

            // calculatorDays counts whole elapsed days, so 6 days 23 hours gives 6, and 6 + 1 <= 7
            // shows the button. At 7 full days, 8 > 7 hides it.
            holder.btnTravelHelp.setVisibility(calculatorDays(history) + 1 <= 7 ? View.VISIBLE : View.GONE);

            holder.btnTravelHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both cancelled (100) and aborted (7) trips go to MenuTravelDetail with state
                    // 100 and empty csid and csd. Other trips go to TravelHelpActivity with only
                    // the history.
                    if (history.getState() == 100 || history.getState() == 7) {
                        Intent intent = new Intent(activity, MenuTravelDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("history", history);

                        // 訂單狀態: 100 取消 7 叫車失敗
                        bundle.putInt("state", 100);
                        bundle.putString("csid", "");
                        bundle.putString("csd", "");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TravelHelpActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("history", history);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Takes the difference between now and the trip's creation time and truncates it to whole
     * days. A null history gives 0.
     */
    private long calculatorDays(History history) {
        if (history != null) {
            Date creationDate = new Date(history.getCreateTime());

            Calendar c = Calendar.getInstance();
            c.setTime(creationDate);
            long criateTime = c.getTimeInMillis();
            Calendar currentDate = Calendar.getInstance();
            long currentTime = currentDate.getTimeInMillis();

            long diff = currentTime - criateTime;

            return TimeUnit.MILLISECONDS.toDays(diff);
        }

        return 0;
    }

    /**
     * Two async steps: GetPath for the work id, then reverse geocoding of the path's last point.
     * Each step runs on the shared AsyncTask thread pool.
     */
    private void getDestination(final History history, final LinearLayout layoutPoint) {
        final TaxiApp app = (TaxiApp) TaxiApp.getAppContext().getApplicationContext();

        new GetPath(app, new OnTaskCompleted<ArrayList<LatLng>>() {
            @Override
            public void onTaskCompleted(ArrayList<LatLng> latLngList) {
                // The path must have at least two points, and its last point is taken as the
                // destination.
                if (latLngList != null && latLngList.size() >= 2) {
                    //get reverse geocoding for destination, change it text. update HistoryDb
                    new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                        @Override
                        public void onTaskCompleted(ReverseGeocoding.Response response) {
                            if (response != null && response.getAddress() != null && response.getAddress().getLocation() != null) {
                                // The geocoded display text gets the nearby-destination suffix
                                // before it is stored.
                                String display = String.format("%s %s",
                                    response.getAddress().getDisplay(),
                                    TaxiApp.getAppContext().getString(R.string.menu_history_nearby_destination));

                                response.getAddress().setDisplay(display);
                                // Appends the destination only if the trip still has one point, so
                                // a second completed lookup doesn't add a duplicate.
                                if (history.getPoint().size() == 1) {
                                    history.getPoint().add(response.getAddress());
                                }

                                // Writes the updated point list to HistoryDb under the trip's work
                                // id. The database is opened and closed around that single update.
                                HistoryDb historyDb = new HistoryDb(context);
                                historyDb.open();
                                historyDb.updatePoint(history.getWorkId(), history.getPoint());
                                historyDb.close();
                            }
                        }
                    }, app.getMapApiSetting().getType()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    latLngList.get(latLngList.size() - 1));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, history.getWorkId());
    }

    /**
     * Holds the row views looked up once when the holder is created.
     */
    public class VH extends RecyclerView.ViewHolder {

        private TextView textTime;
        private TextView textDate;
        private TextView textRate;
        private TextView textPaymethod;
        private TextView textPrice;
        private LinearLayout layoutPoint;
        private MtaxiButton btnTravelHelp;

        public VH(@NonNull View itemView) {
            super(itemView);

            textTime = itemView.findViewById(R.id.text_time);
            textDate = itemView.findViewById(R.id.text_date);
            textRate = itemView.findViewById(R.id.text_rating);
            textPaymethod = itemView.findViewById(R.id.text_pay);
            textPrice = itemView.findViewById(R.id.text_price);
            layoutPoint = itemView.findViewById(R.id.layout_point);
            btnTravelHelp = itemView.findViewById(R.id.btn_travel_help);
        }
    }
}
