package com.obtetec.gettaxi.chatting.view;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.obtetec.gettaxi.R;

/**
 * Holder for the user's own text messages. It adds a read/delivered label under the bubble.
 */
public class CustomOutComingTextMessageViewHolder
        extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

    private TextView textStatus;

    public CustomOutComingTextMessageViewHolder(View itemView) {
        super(itemView);
        textStatus = (TextView) itemView.findViewById(R.id.messageStatus);
    }

    @Override
    public void onBind(Message message) {
        // The base class binds the text and time first. Only the status label is handled here.
        super.onBind(message);
        showMessageStatus(message.getStatus());
    }

    private void showMessageStatus(String status) {
        // A null status throws. Any other value clears the label so recycled holders don't keep an
        // old status.
        switch (status) {
            case "msg_read":
                textStatus.setText("已讀");
                break;
            case "msg_deliver":
                textStatus.setText("已傳");
                break;
            default:
                textStatus.setText("");
                break;
        }
    }
}
