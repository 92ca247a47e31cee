package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rides in progress as a strip of tabs (AdapterLinearLayout): each shows the car number and
 * the ride state, with a spinner while a car is being searched. The focused ride is drawn
 * selected. Screens subclass it to react to notifyDataSetChanged.
 */
public class WorkAdapter extends ArrayListAdapter<Work> {

    /**
     * Keeps a copy of list; the screens build a new adapter whenever their works change.
     */
    public WorkAdapter(Context context, List<Work> list) {
        super(context, new ArrayList<>(list));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_work, parent, false);
        }
        setWorkView(context, view, getItem(position));
        return view;
    }

    /**
     * Fills an item_work row; shared with WorkRecyclerAdapter. States: 0 searching, 1 no car found,
     * 2 car found, 3 car arrived, 4 hurry, 5 on car; other states show no text.
     */
    static void setWorkView(Context context, View view, Work work) {
        TextView textWork = view.findViewById(R.id.text_work);
        TextView textState = view.findViewById(R.id.text_state);
        // "plate" cars are named by their plate, the others by their five-character number.
        CarInfo carInfo = work.getCarInfo();
        textWork.setText(carInfo == null ? "" : "plate".equals(carInfo.getDrvDisplay()) ? carInfo.getCarId() : carInfo.getCarNo5());

        int state;
        int color = R.color.text_normal;
        switch (work.getState()) {
            case 0:
                state = R.string.work_state_dispatching;
                break;
            case 1:
                state = R.string.work_state_no_car;
                break;
            case 2:
                state = R.string.work_state_found;
                color = R.color.work_state_found;
                break;
            case 3:
                state = R.string.work_state_arrive;
                color = R.color.work_state_arrive;
                break;
            case 4:
                state = R.string.work_state_hurry;
                color = R.color.work_state_hurry;
                break;
            case 5:
                state = R.string.work_state_on_car;
                break;
            default:
                state = 0;
                break;
        }
        textState.setText(state != 0 ? context.getString(state) : "");
        textState.setTextColor(ContextCompat.getColor(context, color));
        textWork.setTextColor(ContextCompat.getColor(context, color));
        view.findViewById(R.id.progress_bar).setVisibility(work.getState() == 0 ? View.VISIBLE : View.GONE);

        Work focusWork = ((TaxiApp) context.getApplicationContext()).getFocusWork();
        view.setSelected(focusWork != null && work.getWorkId() != null && work.getWorkId().equals(focusWork.getWorkId()));
    }
}
