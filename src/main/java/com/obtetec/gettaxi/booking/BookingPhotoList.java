/*
 * Lists the signbill entries passed under the "Signbill" argument in a recycler view, with a back
 * button that closes the screen. The adapter is created only when the list has at least one entry.
 * With a null or empty list, the recycler is left without an adapter and shows nothing.
 */
package com.obtetec.gettaxi.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingPhotoListAdapter;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

public class BookingPhotoList extends BaseFragment {

    private View root;
    private MtaxiButton btnBack;
    private ClickableRecyclerView orderPhotoListRecyclerView;
    /**
     * The initial empty list is replaced in init by the argument value, which may be null.
     */
    private ArrayList<BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill> bookingPickUpPhotoList = new ArrayList<>();
    private BookingPhotoListAdapter bookingPhotoListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_photo_list, container, false);

        findView();
        setListener();
        init();

        return root;
    }

    private void findView() {
        btnBack = (MtaxiButton) root.findViewById(R.id.btn_back);
        orderPhotoListRecyclerView = (ClickableRecyclerView) root.findViewById(R.id.order_photo_list_recyclerView);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        Bundle mBundle = getArguments();
        // Unchecked cast of the serialized argument; assumes arguments were supplied.
        bookingPickUpPhotoList = (ArrayList<BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill>) mBundle.getSerializable("Signbill");
        if (bookingPickUpPhotoList!=null && bookingPickUpPhotoList.size() > 0) {
            initPickUpAdapter();
        }
    }

    private void initPickUpAdapter() {
        // The adapter receives both the activity and this fragment along with the list.
        bookingPhotoListAdapter = new BookingPhotoListAdapter(activity, this, bookingPickUpPhotoList);
        orderPhotoListRecyclerView.setAdapter(bookingPhotoListAdapter);
    }
}
