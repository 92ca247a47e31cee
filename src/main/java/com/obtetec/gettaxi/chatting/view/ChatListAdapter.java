package com.obtetec.gettaxi.chatting.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.item.ChatRoomInfoItem;

import java.util.ArrayList;

/**
 * Adapter for the chat room history list. Each row is filled from the ChatRoomInfoItem at the same
 * position.
 */
public class ChatListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChatRoomInfoItem> chatHistItemList;

    public ChatListAdapter(Context context, ArrayList<ChatRoomInfoItem> listitem) {
        this.context = context;
        chatHistItemList = listitem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return (chatHistItemList != null) ? chatHistItemList.size() : 0;
    }

    @Override
    public ChatRoomInfoItem getItem(int position) {
        // Positions past the end return null instead of throwing. Every row setter then leaves its
        // view unchanged.
        return (chatHistItemList != null && chatHistItemList.size() > position) ? chatHistItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are recycled. Each setter rewrites its own field so a reused row never keeps
        // another item's values.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.chat_griditem_list, null);
        }
        setupDateTextView(rowView, position);
        setupTimeTextView(rowView, position);
        setAddressTextView(rowView, position);
        setupMessageTextView(rowView, position);
        setWidTypeView(rowView, position);
        return rowView;
    }

    private void setAddressTextView(View rowView, int position) {
        TextView textView = (TextView) rowView.findViewById(R.id.text_address);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            // The use-date label is added only when there is a booking time. An empty booking time
            // shows just the origin address. Otherwise the text is booking time + label + " " +
            // address.
            textView.setText(new StringBuilder()
                    .append(item.getBookTime())
                    .append((item.getBookTime().length() > 0) ?context.getResources().getString(R.string.booking_estimate_title_use_date) + " " : "")
                    .append(item.getOriginAddress()).toString());
        }
    }

    private void setupTimeTextView(View rowView, int position) {
        TextView textView = (TextView) rowView.findViewById(R.id.id_chat_item_time);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            // The timestamp is in seconds. The 1000L literal keeps the multiplication in long, so
            // 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
            textView.setText(DateFormat.format("HH:mm", item.get_timestamp() * 1000L).toString());
            // Unread rows are orange and read rows gray. Both branches set a colour so a recycled
            // row is reset.
            if(item.get_read()) {
                textView.setTextColor(Color.parseColor("#9B9B9B"));
            } else {
                textView.setTextColor(Color.parseColor("#F0862D"));
            }
        }
    }

    private void setupDateTextView(View rowView, int position) {
        TextView textView = (TextView) rowView.findViewById(R.id.id_chat_item_date);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            textView.setText(DateFormat.format("yyyy/MM/dd", item.get_timestamp() * 1000L).toString());
        }
    }

    private void setupMessageTextView(View rowView, int position) {
        TextView textView = (TextView) rowView.findViewById(R.id.id_chat_item_message);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            textView.setText(item.get_message());
            if(item.get_read()) {
                textView.setTextColor(context.getResources().getColor(R.color.dialog_button));
            } else {
                textView.setTextColor(Color.parseColor("#F0862D"));
            }
        }
    }

    /**
     * A null argument is ignored and the current list is kept. This does not refresh the view by
     * itself.
     */
    public void updateList(ArrayList<ChatRoomInfoItem> chatHistItemList) {
        if (chatHistItemList != null) {
            this.chatHistItemList = chatHistItemList;
        }
    }

    /**
     * Labels the row as a booking or as an immediate call, using the item's isBook flag.
     */
    private void setWidTypeView(View rowView, int position) {
        TextView textView = (TextView) rowView.findViewById(R.id.text_type);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            Resources resources = context.getResources();
            boolean isBookingWid = item.isBook();
            textView.setText(isBookingWid ? resources.getString(R.string.map_main_form_booking_general)
                    : resources.getString(R.string.call_car_now));
        }
    }
}
