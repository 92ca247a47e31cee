package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.AutoCompleteResult;
import com.obtetec.util.AddressAutoCompleteGet;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;

/**
 * Address suggestions for the text being typed. Each autocomplete call replaces the list with the
 * service's answer; a query still running when the next one starts is cancelled, so only the
 * latest text's answer is shown.
 */
public class PlaceAutoCompleteArrayListAdapter extends ArrayListRecyclerAdapter<AutoCompleteResult, PlaceAutoCompleteArrayListAdapter.VH> {

    private TaxiApp app;
    private AddressAutoCompleteGet task;

    public PlaceAutoCompleteArrayListAdapter(Context context, TaxiApp app) {
        super(context);
        this.app = app;
    }

    /**
     * Queries suggestions for text near the current position, when one is known. target is the
     * point row being edited; the query is the same for every row.
     */
    public void autocomplete(String text, int target) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        LatLng latLng = LocationUtil.getCurrentLatLng(context);
        String location = latLng != null ? latLng.latitude + "," + latLng.longitude : "";
        task = new AddressAutoCompleteGet(new OnTaskCompleted<ArrayList<AutoCompleteResult>>() {
            @Override
            public void onTaskCompleted(ArrayList<AutoCompleteResult> result) {
                if (result != null) {
                    setList(result);
                }
            }
        }, app, app.getMapApiSetting().getType());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text, location);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_autocomplete_place, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        AutoCompleteResult result = getItem(position);
        // The service's no-match entry carries only the typed text; it is shown as the no-result
        // row, and tapping it geocodes that text.
        boolean noResult = result.getPlaceId().length() == 0 && result.getAddress().length() == 0;
        holder.layoutAddress.setVisibility(noResult ? View.GONE : View.VISIBLE);
        holder.layoutNoResult.setVisibility(noResult ? View.VISIBLE : View.GONE);
        if (noResult) {
            holder.textNoResult.setText(result.getMajor());
        } else {
            holder.textPrimary.setText(result.getLocaleMajor().length() > 0 ? result.getLocaleMajor() : result.getMajor());
            holder.textSecondary.setText(result.getLocaleAddress().length() > 0 ? result.getLocaleAddress() : result.getAddress());
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        private LinearLayout layoutAddress;
        private LinearLayout layoutNoResult;
        private TextView textPrimary;
        private TextView textSecondary;
        private TextView textNoResult;

        public VH(View view) {
            super(view);
            layoutAddress = view.findViewById(R.id.layout_address);
            layoutNoResult = view.findViewById(R.id.layout_no_result);
            textPrimary = view.findViewById(R.id.text_primary);
            textSecondary = view.findViewById(R.id.text_secondary);
            textNoResult = view.findViewById(R.id.text_no_result);
        }
    }
}
