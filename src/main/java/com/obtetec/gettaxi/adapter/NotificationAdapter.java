/*
 * ListView adapter for push notification records. Each row shows a title, a message, and a dot
 * that is visible only for unread records. The views of each row are kept in a ViewTag so recycled
 * rows skip lookups.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PushRecBean;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayListAdapter<PushRecBean> {

    public NotificationAdapter(Context ctx, ArrayList<PushRecBean> dataList) {
        super(ctx, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewTag viewTag;
        // A new row inflates the layout and finds its three views once, storing them as the row's
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_menu_notification_log, parent, false);

            // find the item views
            TextView notifyTitle = view.findViewById(R.id.notification_title);
            TextView notifyMsg = view.findViewById(R.id.notification_msg);
            ImageView newStatusDot = view.findViewById(R.id.img_new_status_dot);
            viewTag = new ViewTag(notifyTitle, notifyMsg,newStatusDot);
            view.setTag(viewTag);

        } else { //When the view isn't empty
            // The cast assumes the row was built by the branch above, which always sets a ViewTag.
            viewTag = (ViewTag) view.getTag(); //recycle
        }
        final PushRecBean pushNotification = getItem(position);
        // set text value
        viewTag.textNotificationTitle.setText(pushNotification.getTitle());
        viewTag.textNotificationMsg.setText(pushNotification.getMsg());
        // The dot is set both ways on every bind, so a recycled row from an unread record loses
        // its dot when it shows a read one: read gives GONE and unread gives VISIBLE.
        viewTag.imgNewStatusDot.setVisibility(pushNotification.isReaded() ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Holds one row's title view, message view and unread dot.
     */
    private class ViewTag {
        private TextView textNotificationTitle;
        private TextView textNotificationMsg;
        private ImageView imgNewStatusDot;

        private ViewTag(TextView notificationTitle, TextView textNotificationMsg,ImageView imgNewStatusDot) {
            this.textNotificationTitle = notificationTitle;
            this.textNotificationMsg = textNotificationMsg;
            this.imgNewStatusDot = imgNewStatusDot;
        }
    }
}
