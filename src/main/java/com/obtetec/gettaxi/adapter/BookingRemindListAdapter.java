/*
 * Shows one row per BookingRemind held by the base adapter and hands a reminder off to the edit
 * screen or the booking page. The midway container of a row is emptied and refilled on every bind,
 * and both click listeners capture the reminder bound at that moment. A reminder with no origin or
 * destination shows empty text, and one with no midway list shows no points. Edit goes through the
 * fragment's startFragment while call car goes through the activity's changePage, so the adapter
 * needs both references to stay valid while rows are bound.
 */
package com.obtetec.gettaxi.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.menu.MenuFragmentBookingRemindEdit;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;

/**
 * Booking reminders: topic, notify time, origin, midway points and destination. Edit opens the
 * reminder in MenuFragmentBookingRemindEdit; call car opens the booking page with the reminder.
 */
public class BookingRemindListAdapter extends ArrayListRecyclerAdapter<BookingRemind, BookingRemindListAdapter.VH> {

    /**
     * fragment opens the edit screen; activity inflates midway rows and switches to the booking
     * page.
     */
    private BaseFragment fragment;
    private BaseActivity activity;

    /**
     * Starts empty; the list fragment fills it with addAll.
     */
    public BookingRemindListAdapter(TaxiApp app, BaseFragment fragment, BaseActivity activity) {
        // Only the context goes to the base adapter, so the list is empty until the fragment adds
        // reminders.
        super(activity);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_remind, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Held final so the listeners below act on this reminder instead of reading a position
        // later, when the list may have changed.
        final BookingRemind bookingRemind = getItem(position);
        holder.textRemindTitle.setText(bookingRemind.getName());
        holder.textRemind.setText(bookingRemind.getNotifyTime());
        // An empty string, not a skipped call, so a recycled row loses the origin or destination
        // it showed before.
        holder.textOrigin.setText(bookingRemind.getOnLocation() != null ? bookingRemind.getOnLocation().getDisplay() : "");
        holder.textDestination.setText(bookingRemind.getOffLocation() != null ? bookingRemind.getOffLocation().getDisplay() : "");

        // Midway points are rebuilt on every bind so a recycled row drops the previous ones.
        holder.layoutPoint.removeAllViews();
        if (bookingRemind.getMidwayLocation() != null) {
            for (Address address : bookingRemind.getMidwayLocation()) {
                // Inflated with the container as parent to get its layout params, but attached
                // only by the addView below.
                View pointView = LayoutInflater.from(activity).inflate(R.layout.item_booking_midway, holder.layoutPoint, false);
                ((TextView) pointView.findViewById(R.id.text_address)).setText(address.getDisplay());
                holder.layoutPoint.addView(pointView);
            }
        }

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuFragmentBookingRemindEdit menuFragmentBookingRemindEdit = new MenuFragmentBookingRemindEdit();
                Bundle bundle = new Bundle();
                // The whole reminder travels as a Serializable under "bookingRemind", a key
                // spelled differently from the one call car uses.
                bundle.putSerializable("bookingRemind", bookingRemind);
                menuFragmentBookingRemindEdit.setArguments(bundle);
                fragment.startFragment(menuFragmentBookingRemindEdit, "menuFragmentBookingRemindEdit");
            }
        });
        holder.btnCallCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-over as the "Retry" action: the booking page reads "booingRemind".
                Bundle bundle = new Bundle();
                bundle.putSerializable("booingRemind", bookingRemind);
                // The type is passed too, so the booking page opens for the same booking type the
                // reminder was saved with; UiHelper.toBooking uses the same "type" key.
                bundle.putString("type", bookingRemind.getType());
                activity.changePage(Page.PAGE_BOOKING, bundle, null);
            }
        });
    }

    /**
     * The holder looks its views up once, so each bind only sets text and listeners.
     */
    public class VH extends RecyclerView.ViewHolder {
        private TextView textRemindTitle;
        private TextView textRemind;
        private TextView textOrigin;
        private TextView textDestination;
        private LinearLayout layoutPoint;
        private MtaxiButton btnEdit;
        private MtaxiButton btnCallCar;

        public VH(View view) {
            super(view);
            textRemindTitle = view.findViewById(R.id.text_remind_title);
            textRemind = view.findViewById(R.id.text_remind);
            textOrigin = view.findViewById(R.id.text_origin);
            textDestination = view.findViewById(R.id.text_destination);
            layoutPoint = view.findViewById(R.id.point_layout);
            btnEdit = view.findViewById(R.id.btn_edit);
            btnCallCar = view.findViewById(R.id.btn_call_car);
        }
    }
}
