package com.obtetec.gettaxi.chatting.view;

import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Holder for the other side's text messages. When the message carries a translation, the
 * translate button switches the bubble between the original text and the translation.
 */
public class CustomInComingTextMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    private MtaxiButton btnTranslate;
    private boolean isTranslated;

    public CustomInComingTextMessageViewHolder(View itemView) {
        super(itemView);
        btnTranslate = (MtaxiButton) itemView.findViewById(R.id.btn_translate);
    }

    @Override
    public void onBind(final Message message) {
        // The base class binds the original text and the time.
        super.onBind(message);
        isTranslated = false;
        boolean hasTranslation = message.getSubject() != null && message.getSubject().length() > 0;
        btnTranslate.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
        btnTranslate.setOnClickListener(v -> {
            isTranslated = !isTranslated;
            text.setText(isTranslated ? message.getSubject() : message.getText());
        });
    }
}
