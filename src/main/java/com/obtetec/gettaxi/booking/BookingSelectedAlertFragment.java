/*
 * A selection screen for choosing one item, either a tip or a car type, depending on the "mode"
 * argument. init reads the title, message, starting index and the mode's own list, then builds the
 * adapter. Tip mode uses a two-column grid. Each tap highlights a row and records its position.
 * The complete button sends that position to the host's callback and closes. Hosts read the mode
 * values through the two getters.
 */
package com.obtetec.gettaxi.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingSelectedAdapter;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

public class BookingSelectedAlertFragment extends BaseFragment {

    private View root;
    private MtaxiButton btnBack;
    private MtaxiButton btnComplete;
    private ClickableRecyclerView recycler;
    private TextView textTitle;
    private TextView textMsg;

    private ArrayList<Object> tipList;
    private ArrayList<Object> bookingCarTypeList;
    private BookingSelectedAdapter bookingSelectedAdapter;
    private String title;
    private String msg;
    /**
     * Holds the chosen item's label, first from the mode's argument and then from each tap; the
     * callback sends only the index.
     */
    private String selectedItem;
    private int selectedMode;
    /**
     * Hosts pass one of these two values as the "mode" argument, obtained through the getters
     * below.
     */
    private final int SELECTED_MODE_TIP = 1;
    private final int SELECTED_MODE_CAR_TYPE = 2;

    /**
     * Stays 0 unless the "selectedIndex" argument is given, so pressing complete without tapping
     * returns that starting value.
     */
    private int selectedIndex;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_add_tip, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        btnBack = (MtaxiButton) root.findViewById(R.id.btn_back);
        btnComplete = (MtaxiButton) root.findViewById(R.id.btn_complete);
        recycler = (ClickableRecyclerView) root.findViewById(R.id.recycler);
        textTitle = (TextView) root.findViewById(R.id.text_title);
        textMsg = (TextView) root.findViewById(R.id.text_msg);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCallBackData must be called before this button is used.
                callBackData.callBackData(selectedIndex);
                finish();
            }
        });
        recycler.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                // The adapter updates the highlighted row, and the position becomes the index sent
                // on completion.
                bookingSelectedAdapter.setSelected(position);
                selectedIndex = position;
                switch (selectedMode) {
                    case SELECTED_MODE_TIP:
                        // The list items must be Strings in both modes, or this cast throws.
                        selectedItem = (String) bookingSelectedAdapter.getItem(position);
                        break;
                    case SELECTED_MODE_CAR_TYPE:
                        selectedItem = (String) bookingSelectedAdapter.getItem(position);
                        break;
                }
            }
        });
    }

    private void init() {
        Bundle mBundle = getArguments();
        // A missing "mode" reads as 0, which matches neither case, so no adapter or list is
        // created.
        selectedMode = mBundle.getInt("mode");
        title = mBundle.getString("title");
        msg = mBundle.getString("msg");
        if (mBundle.containsKey("selectedIndex")) {
            selectedIndex = mBundle.getInt("selectedIndex");
        }
        switch (selectedMode) {
            case SELECTED_MODE_TIP:
                selectedItem = mBundle.getString("tipSelectedItem");
                tipList = (ArrayList<Object>) mBundle.getSerializable("tipList");
                // The starting index is passed so the adapter can mark the preselected row.
                bookingSelectedAdapter = new BookingSelectedAdapter(activity, tipList, selectedMode, selectedIndex);
                recycler.setAdapter(bookingSelectedAdapter);
                // Tips are shown two per row; car-type mode sets no layout manager here.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                recycler.setLayoutManager(gridLayoutManager);
                break;
            case SELECTED_MODE_CAR_TYPE:
                selectedItem = mBundle.getString("carTypeSelectedItem");
                bookingCarTypeList = (ArrayList<Object>) mBundle.getSerializable("bookingCarTypeList");
                bookingSelectedAdapter = new BookingSelectedAdapter(activity, bookingCarTypeList, selectedMode, selectedIndex);
                recycler.setAdapter(bookingSelectedAdapter);
                break;
        }
        textTitle.setText(title);
        textMsg.setText(msg);
    }

    /**
     * Lets callers put the car-type value under "mode" without repeating the constant.
     */
    public int getSelectedModeCarType() {
        return SELECTED_MODE_CAR_TYPE;
    }

    public int getSelectedModeTip() {
        return SELECTED_MODE_TIP;
    }

    private CallBackData callBackData;

    public interface CallBackData {
        /**
         * Receives the adapter position of the chosen item, or the starting index if nothing was
         * tapped.
         */
        void callBackData(int index);
    }

    public void setCallBackData(CallBackData values) {
        callBackData = values;
    }
}
