package com.obtetec.gettaxi.chatting.view;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holder for the user's own image messages. It adds a delivery/read status and an HH:mm time.
 */
public class CustomOutComingImageMessageViewHolder
        extends MessageHolders.OutcomingImageMessageViewHolder<Message> {

    private TextView textStatus;
    private TextView messageTime;
    private TaxiApp app;

    public CustomOutComingImageMessageViewHolder(View itemView) {
        super(itemView);
        app = (TaxiApp) TaxiApp.getAppContext();
        textStatus = (TextView) itemView.findViewById(R.id.messageStatus);
        messageTime = (TextView) itemView.findViewById(R.id.messageTime);
    }

    @Override
    public void onBind(Message message) {
        // super.onBind is not called, so the image is loaded here directly through the inherited
        // loader.
        showMessageStatus(message.getStatus());
        showMessageTime(message.getCreatedAt());
        imageLoader.loadImage(image, message.getImageUrl(), null);
    }

    private void showMessageStatus(String status) {
        // A switch on a null status throws NullPointerException. Unknown values clear the label so
        // a recycled holder shows no stale status.
        switch (status) {
            case "msg_read":
                textStatus.setText(app.getString(R.string.chatting_message_status_read));
                break;
            case "msg_deliver":
                textStatus.setText(app.getString(R.string.chatting_message_status_delivery));
                break;
            default:
                textStatus.setText("");
                break;
        }
    }

    private void showMessageTime(Date createdAt) {
        // Formats in the device's default time zone and locale, using the 24-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        messageTime.setText(simpleDateFormat.format(createdAt));
    }
}
