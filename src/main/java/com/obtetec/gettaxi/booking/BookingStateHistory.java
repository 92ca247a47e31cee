/*
 * Shows the finished-bookings tab as a clickable list filled by two requests: regular booking
 * orders and airport bookings. Each request returns a list of lists, and only the element at index
 * 1 is shown here. onResume clears the adapter and starts both requests. Each callback appends its
 * rows, so the row order depends on which request finishes first. A row click stores the chosen
 * BookingState in a field, then fetches its detail with the request for its kind and opens a
 * detail fragment with the result.
 */
package com.obtetec.gettaxi.booking;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingStateAdapter;
import com.obtetec.gettaxi.asynctask.GetBookingAirportDetail;
import com.obtetec.gettaxi.asynctask.GetBookingAirportList;
import com.obtetec.gettaxi.asynctask.GetBookingOrder;
import com.obtetec.gettaxi.asynctask.GetBookingOrderDetail;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BookingStateHistory extends BaseFragment {

    private View root;
    private ClickableRecyclerView clickableRecyclerView;
    private BookingStateAdapter bookingHistoryAdapter;
    /**
     * Backing list handed to the adapter's constructor; row clicks look up the clicked position in
     * this list.
     */
    private ArrayList<BookingState> bookingStates = new ArrayList<>();
    private ArrayList<BookingOrderDetail> bookingOrderDetailList = new ArrayList<>();
    private boolean isViewShown = false;
    /**
     * Row chosen by the last click; the detail request methods take no argument and read it from
     * here, and the order-detail handler also puts it in the new fragment's arguments.
     */
    private BookingState bookingState;
    /**
     * Kept so that a later call can cancel a request that is still running before starting
     * another.
     */
    private GetBookingOrder getBookingOrder;
    private GetBookingAirportList getBookingAirportListTask;

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps rows from an earlier resume from being shown twice when both
        // requests append again.
        bookingHistoryAdapter.clear();
        getBookingAirportList();
        getBookingState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_state, container, false);

        if (!isViewShown) {
            findView();
            setListener();
            init();
        }
        return root;
    }

    private void findView() {
        clickableRecyclerView = (ClickableRecyclerView) root.findViewById(R.id.recyclerView);
    }

    private void setListener() {
        clickableRecyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int index, int id) {
                    // The selection goes into a field rather than being passed on, because the
                    // detail methods and their handlers read it after this click returns.
                    bookingState = bookingStates.get(index);

                    // Airport bookings have their own detail request and screen
                    if (bookingState.isAirport()){
                        getBookingAirportDetail();
                    } else {
                        getBookingOrderDetail();
                    }
            }
        });
    }

    private void init() {
        initBookingListAdapter();
    }

    private void initBookingListAdapter() {
        bookingHistoryAdapter = new BookingStateAdapter(activity, app, bookingStates);
        clickableRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        clickableRecyclerView.setAdapter(bookingHistoryAdapter);
    }

    public void getBookingState(){
        // Starts nothing unless the fragment is visible and attached to an activity, so a call
        // while it is hidden is ignored.
        if (isVisible() && activity != null) {
            // Cancel a request still in flight before starting a new one
            if (getBookingOrder != null && getBookingOrder.getStatus() == AsyncTask.Status.RUNNING) {
                getBookingOrder.cancel(true);
            }
            getBookingOrder = new GetBookingOrder(app, getBookingStateHandler);
            // Each call runs on a fresh single-thread executor, so this request runs alongside the
            // airport-list request rather than queued behind it; it sends the app-type string and
            // the user's phone.
            getBookingOrder.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingOrder.new Request(app.getString(R.string.appTypeNew), app.getPhone()) );
        }
    }
    private OnTaskCompleted<ArrayList<ArrayList<BookingState>>> getBookingStateHandler = new OnTaskCompleted<ArrayList<ArrayList<BookingState>>>() {
        @Override
        public void onTaskCompleted(ArrayList<ArrayList<BookingState>> bookingStates) {
            // Rows come from element 1 of the result; a null result or one with fewer than two
            // elements, e.g. size 1, adds nothing.
            if (bookingStates != null && bookingStates.size() > 1) {
                for (int i = 0; i < bookingStates.get(1).size(); i++){
                    bookingHistoryAdapter.add(bookingStates.get(1).get(i));
                }
            }
        }
    };

    public void getBookingOrderDetail(){
        JDialog.showLoading(activity, app.getString(R.string.waiting));
        final GetBookingOrderDetail getBookingOrderDetail = new GetBookingOrderDetail(app, getBookingOrderDetailHandler);
        // The booking id is sent as its string form together with the booking type.
        getBookingOrderDetail.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingOrderDetail.new Request(bookingState.getType(), String.valueOf(bookingState.getBookingId())));
    }
    private OnTaskCompleted<BookingOrderDetail> getBookingOrderDetailHandler = new OnTaskCompleted<BookingOrderDetail>() {
        @Override
        public void onTaskCompleted(BookingOrderDetail bookingOrderDetail) {
            // Closes the dialog opened by getBookingOrderDetail before checking the result, so a
            // null reply still removes it.
            JDialog.cancelLoading();
                // Opens the detail screen only when both the detail and its text list are present;
                // otherwise the user stays on this list. isProcessing is passed as false for this
                // tab.
                if (bookingOrderDetail != null && bookingOrderDetail.getTextArrayList() != null){
                    BookingDetail bookingDetail = new BookingDetail();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookingOrderDetail", bookingOrderDetail);
                    bundle.putSerializable("bookingState", bookingState);
                    bundle.putBoolean("isProcessing", false);
                    bookingDetail.setArguments(bundle);

                    startFragment(bookingDetail, "bookingDetail");
                }
        }
    };

    public void getBookingAirportList(){
        if (isVisible() && activity != null){
            // Cancel a request still in flight before starting a new one
            if (getBookingAirportListTask != null && getBookingAirportListTask.getStatus() == AsyncTask.Status.RUNNING) {
                getBookingAirportListTask.cancel(true);
            }
            getBookingAirportListTask = new GetBookingAirportList(app, new OnTaskCompleted<ArrayList<ArrayList<BookingState>>>() {
                @Override
                public void onTaskCompleted(ArrayList<ArrayList<BookingState>> bookingAirportLists) {
                    if (bookingAirportLists != null && bookingAirportLists.size() > 1){
                        // Appends element 1 in one call; as with orders, a result with fewer than
                        // two elements adds nothing.
                        bookingHistoryAdapter.addAll(bookingAirportLists.get(1));
                    }
                }
            });
            getBookingAirportListTask.executeOnExecutor(Executors.newSingleThreadExecutor());
        }

    }

    public void getBookingAirportDetail(){
        if (isVisible() && activity != null){
            GetBookingAirportDetail getBookingAirportDetail = new GetBookingAirportDetail(app, new OnTaskCompleted<BookingState>() {
                @Override
                public void onTaskCompleted(BookingState bookingState) {
                    if (bookingState != null){
                        BookingAirportFragment bookingAirportFragment = new BookingAirportFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bookingState", bookingState);
                        bookingAirportFragment.setArguments(bundle);
                        startFragment(bookingAirportFragment, "bookingAirportFragment");
                    }
                }
            });
            // The request is keyed by the clicked row's pin, and like the list requests it starts
            // only while the fragment is visible.
            getBookingAirportDetail.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingState.getPin());
        }

    }
}
