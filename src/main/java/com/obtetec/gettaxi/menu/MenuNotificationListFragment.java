/*
 * Lists the push notifications saved in PayDB and opens the content fragment for a tapped row. The
 * list is reloaded from the database on every resume, and expired records are deleted while it
 * loads. init also starts a GetBookingOrder request in the background. When the request returns,
 * its handler stores the undone orders and calls filterDoneBookingOrder, which deletes
 * "bookingstatelist" notifications if there are none and then reloads the list. The adapter is
 * rebuilt from scratch on each reload.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.NotificationAdapter;
import com.obtetec.gettaxi.asynctask.GetBookingOrder;
import com.obtetec.gettaxi.bean.PushRecBean;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuNotificationListFragment extends BaseFragment {

    private MtaxiButton btnBack;
    private ListView listNotification;
    private NotificationAdapter notificationAdapter;
    /**
     * Holds the first inner list of the booking request result. Null or empty means there are no
     * undone orders, and that case triggers deletion of the booking state notifications.
     */
    private ArrayList<BookingState> undoneOrderList;
    private GetBookingOrder getBookingOrder;
    /**
     * Holds the list currently shown. It is replaced on every reload, and filterDoneBookingOrder
     * iterates it.
     */
    private ArrayList<PushRecBean> notificationList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_menu_notification_log, container, false);

        findView(view);
        setListener();
        init();

        return super.onCreateView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so returning from the content screen picks up database changes.
        setNotificationList();
    }

    private void findView(View view) {
        btnBack = view.findViewById(R.id.btn_back);
        listNotification = view.findViewById(R.id.list_notification);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MenuNotificationContentFragment notificationContentFragment = new MenuNotificationContentFragment();
                // Passes the tapped row's record under "push", the key that
                // MenuNotificationContentFragment.init reads.
                PushRecBean pushRecBean = notificationAdapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("push", pushRecBean);
                notificationContentFragment.setArguments(bundle);

                startFragment(notificationContentFragment, "push_content");

            }
        });
    }

    private void init() {

        getBookingState();
    }

    private void setNotificationList() {

        PayDB db = new PayDB(activity);
        db.open();
        notificationList = db.getPushRecList();
        db.close();

        // Expired records are removed from both this list and the database before the adapter is
        // built, so they never appear.
        filterExpireRecord(notificationList);

        notificationAdapter = new NotificationAdapter(activity, notificationList);

        listNotification.setAdapter(notificationAdapter);

    }

    private void filterDoneBookingOrder() {

        // Booking state notifications are deleted only when no undone order came back. If the user
        // still has an undone order, they stay. Deletion touches only the database, not the list
        // being iterated, so the loop stays valid, and the reload that follows shows the result.
        if (null == undoneOrderList || undoneOrderList.size() == 0) {
            for (PushRecBean pushRecBean : notificationList) {
                if ("bookingstatelist".equals(pushRecBean.getPageId())) {
                    deletePushRecBean(pushRecBean);
                }
            }
        }

        setNotificationList();

    }

    private OnTaskCompleted<ArrayList<ArrayList<BookingState>>> getBookingStateHandler = new OnTaskCompleted<ArrayList<ArrayList<BookingState>>>() {

        @Override
        public void onTaskCompleted(ArrayList<ArrayList<BookingState>> result) {
            // A null result leaves the list alone. An empty outer list keeps the previous
            // undoneOrderList, which is null at first, so the filter then deletes.
            if (result != null) {
                if (result.size() > 0) {
                    undoneOrderList = result.get(0);
                }
                filterDoneBookingOrder();
            }
        }
    };

    private void getBookingState() {
        getBookingOrder = new GetBookingOrder(app, getBookingStateHandler);
        // A new single-thread executor is created per request and shut down right after
        // submission. shutdown lets the queued task finish but accepts nothing more.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        getBookingOrder.executeOnExecutor(executor,
                getBookingOrder.new Request(app.getString(R.string.appTypeNew),
                        app.getPhone()));
        executor.shutdown();
    }

    private void deletePushRecBean(PushRecBean pushRecBean) {
        PayDB db = new PayDB(activity);
        db.open();
        db.deletePushRec(pushRecBean.getNotifyId());
        db.close();
    }

    private void filterExpireRecord(ArrayList<PushRecBean> notificationList) {
        Iterator<PushRecBean> iterator = notificationList.iterator();
        while (iterator.hasNext()) {
            PushRecBean pushRecBean = iterator.next();
            // Records with a null or empty save time are skipped and kept. For the rest, the age
            // is measured from getDate, parsed with the pattern below.
            if (null == pushRecBean || null == pushRecBean.getSaveTime()
                    || pushRecBean.getSaveTime().length() == 0) {
                continue;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date oldDate;
            try {
                // A date that fails to parse is logged, and the record is kept.
                oldDate = dateFormat.parse(pushRecBean.getDate());
                Date currentDate = Calendar.getInstance().getTime();
                long diff = currentDate.getTime() - oldDate.getTime();
                // One hour is 3,600,000 ms. For a date of 10:00:00, at 11:00:00 the diff equals
                // the limit and the record is deleted, while at 10:59:59 it is kept.
                long timeOfHour = 1000 * 60 * 60 * new Integer(1);
                if (diff >= timeOfHour) {
                    PayDB db = new PayDB(activity);
                    db.open();
                    db.deletePushRec(pushRecBean.getNotifyId());
                    db.close();
                    // Removing through the iterator avoids ConcurrentModificationException. It
                    // also removes the record from the caller's list, which then becomes the
                    // adapter's data.
                    iterator.remove();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
