/*
 * Shows the in-progress bookings tab: a clickable list filled from element 0 of the same two
 * results whose element 1 the history tab reads, regular booking orders and airport bookings.
 * onResume clears the adapter and starts both requests on the shared AsyncTask thread pool. Each
 * callback appends its rows and, when a bookingId argument was given, scrolls to that booking. A
 * row click stores the chosen BookingState and opens either the airport detail or the order
 * detail. The adapter and the two request methods are public so the hosting screen's refresh
 * button can clear and reload the list.
 */
package com.obtetec.gettaxi.booking;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

public class BookingStateProcessing extends BaseFragment {

    private View root;
    private ClickableRecyclerView clickableRecyclerView;
    /**
     * Public so the host can clear it on refresh; stays null until onCreateView has run init.
     */
    public BookingStateAdapter bookingProcessingAdapter;
    private ArrayList<BookingState> bookingStates = new ArrayList<>();
    private boolean isViewShown = false;
    private GetBookingOrder getBookingOrder;
    private GetBookingAirportList getBookingAirportList;
    private BookingState bookingState;
    public Handler handler = new Handler();
    public static boolean icStateActive = false;
    /**
     * Zero means there is no booking to scroll to; init sets it from the bookingId argument.
     */
    private int bookingId = 0;
    /**
     * Kept across calls: when no row matches, the next scroll reuses the last position found,
     * which is 0 at first.
     */
    private int scrollPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops rows from a previous resume from doubling when both callbacks
        // append again.
        bookingProcessingAdapter.clear();
        getBookingAirportList();
        getBookingState();
    }

    @Override
    public void onPause() {
        super.onPause();
        icStateActive = false;
    }

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_state_processing, container, false);

        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        clickableRecyclerView = (ClickableRecyclerView) root.findViewById(R.id.recyclerView);
    }

    private void setListener() {
        clickableRecyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int index, int id) {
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

    private void init(){
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("bookingId")){
            bookingId = bundle.getInt("bookingId");
        }

        initBookingListAdapter();
        // Runs before any request has finished, so it scrolls using whatever the list holds at
        // this point and the stored position, 0 if nothing has matched.
        scrollToLsitPosition();
    }

    private void initBookingListAdapter() {
        bookingProcessingAdapter = new BookingStateAdapter(activity, app, bookingStates);
        clickableRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        clickableRecyclerView.setAdapter(bookingProcessingAdapter);
    }

    private void scrollToLsitPosition(){
        // Scans every row and keeps the last match. Example: bookingId 57 with rows whose ids are
        // "12" and "57" gives position 1; with no match, the earlier position stays.
        for (int i = 0; i < bookingStates.size(); i++){
            if (String.valueOf(bookingId).equals(bookingStates.get(i).getBookingId())){
                scrollPosition = i;
            }
        }
        clickableRecyclerView.scrollToPosition(scrollPosition);
    }

    public void getBookingState(){
        // Guards on isAdded instead of isVisible, unlike the other requests, so the order list
        // loads whenever the fragment is attached to an activity.
        if (isAdded() && activity != null) {
            // Cancel a request still in flight before starting a new one
            if (getBookingOrder != null && getBookingOrder.getStatus() == AsyncTask.Status.RUNNING) {
                getBookingOrder.cancel(true);
            }
            getBookingOrder = new GetBookingOrder(app, getBookingStateHandler);
            // Runs on the shared thread pool in parallel with the airport-list request, so the two
            // callbacks can arrive in either order.
            getBookingOrder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getBookingOrder.new Request(app.getString(R.string.appTypeNew), app.getPhone()) );
        }
    }
    private OnTaskCompleted<ArrayList<ArrayList<BookingState>>> getBookingStateHandler = new OnTaskCompleted<ArrayList<ArrayList<BookingState>>>() {
        @Override
        public void onTaskCompleted(ArrayList<ArrayList<BookingState>> bookingStates) {
            // Element 0 holds the in-progress rows; a null or empty result adds nothing and does
            // not scroll.
            if (bookingStates != null && bookingStates.size() > 0 ) {
                for (int i = 0; i < bookingStates.get(0).size(); i++){
                    bookingProcessingAdapter.add(bookingStates.get(0).get(i));
                }
                // Scrolling again after each append lets the later of the two callbacks position
                // the view once both lists are in.
                if (bookingId != 0) {
                    scrollToLsitPosition();
                }
            }
        }
    };

    public void getBookingOrderDetail(){
        // Unlike the airport detail, this starts without a visibility check; the handler closes
        // the loading dialog first, whatever the result.
        JDialog.showLoading(activity, app.getString(R.string.waiting));
        GetBookingOrderDetail getBookingOrderDetail = new GetBookingOrderDetail(app, getBookingOrderDetailHandler);
        getBookingOrderDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getBookingOrderDetail.new Request(bookingState.getType(), bookingState.getBookingId()));

    }

    private OnTaskCompleted<BookingOrderDetail> getBookingOrderDetailHandler = new OnTaskCompleted<BookingOrderDetail>() {
        @Override
        public void onTaskCompleted(BookingOrderDetail bookingOrderDetail) {
            JDialog.cancelLoading();
                // Any non-null detail opens the screen, with no check on its text list, and
                // isProcessing is passed as true for this tab.
                if (bookingOrderDetail != null) {
                    BookingDetail bookingDetail = new BookingDetail();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookingOrderDetail", bookingOrderDetail);
                    bundle.putSerializable("bookingState", bookingState);
                    bundle.putBoolean("isProcessing", true);
                    bookingDetail.setArguments(bundle);

                    startFragment(bookingDetail, "bookingDetail");
                }
        }

    };

    public void getBookingAirportDetail(){
        if (isVisible() && activity != null){
            GetBookingAirportDetail getBookingAirportDetail = new GetBookingAirportDetail(app, new OnTaskCompleted<BookingState>() {
                @Override
                public void onTaskCompleted(BookingState bookingState) {
                    // The parameter shadows the field, so the airport fragment gets the state
                    // returned by the pin lookup, not the clicked row.
                    if (bookingState != null){
                        BookingAirportFragment bookingAirportFragment = new BookingAirportFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bookingState", bookingState);
                        bookingAirportFragment.setArguments(bundle);
                        startFragment(bookingAirportFragment, "bookingAirportFragment");
                    }
                }
            });
            getBookingAirportDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookingState.getPin());
        }
    }

    public void getBookingAirportList(){
        if (isVisible() && activity != null){
            // Cancels the previous airport request if it is still running, before the new one
            // replaces it in the field.
            if (getBookingAirportList != null && getBookingAirportList.getStatus() == AsyncTask.Status.RUNNING) {
                getBookingAirportList.cancel(true);
            }
            getBookingAirportList = new GetBookingAirportList(app, new OnTaskCompleted<ArrayList<ArrayList<BookingState>>>() {
                @Override
                public void onTaskCompleted(ArrayList<ArrayList<BookingState>> bookingAirportLists) {
                    // Adds element 0 in one call, then scrolls again in the same way as the order
                    // handler.
                    if (bookingAirportLists != null && bookingAirportLists.size() > 0){
                        bookingProcessingAdapter.addAll(bookingAirportLists.get(0));
                        if (bookingId != 0) {
                            scrollToLsitPosition();
                        }
                    }
                }
            });
            getBookingAirportList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

}
