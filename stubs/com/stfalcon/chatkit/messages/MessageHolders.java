// Stand-in for the chatkit library (not served here): which view holder class and layout draw each
// kind of message (incoming/outgoing text, outgoing image), and the base holders the app's own
// holders extend. A kind with no config (an incoming image) gets a plain holder built in code.
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageHolders {
    static final int TEXT_IN = 1, TEXT_OUT = 2, IMAGE_IN = 3, IMAGE_OUT = 4;

    private final Class<?>[] holderClasses = new Class<?>[5];
    private final int[] layouts = new int[5];
    private MessagesListAdapter<?> adapter;

    public void setIncomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        setConfig(TEXT_IN, holder, layout);
    }

    public void setOutcomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        setConfig(TEXT_OUT, holder, layout);
    }

    public void setOutcomingImageConfig(Class<? extends BaseMessageViewHolder<? extends MessageContentType.Image>> holder, int layout) {
        setConfig(IMAGE_OUT, holder, layout);
    }

    public void setMessagesListAdapter(MessagesListAdapter<?> adapter) {
        this.adapter = adapter;
    }

    private void setConfig(int viewType, Class<?> holder, int layout) {
        holderClasses[viewType] = holder;
        layouts[viewType] = layout;
    }

    static int getViewType(IMessage message, String senderId) {
        // A message counts as outgoing when senderId equals its user's getMine(); ChatKit compares
        // senderId with the user's getId() instead. A message with a null user is always drawn as
        // incoming here.
        boolean mine = message.getUser() != null && senderId.equals(message.getUser().getMine());
        boolean image = message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null;
        if (image) {
            return mine ? IMAGE_OUT : IMAGE_IN;
        }
        return mine ? TEXT_OUT : TEXT_IN;
    }

    BaseMessageViewHolder<?> createHolder(ViewGroup parent, int viewType, ImageLoader imageLoader) {
        BaseMessageViewHolder<?> holder;
        // A kind with no config gets a plain holder built in code, with no inflated layout.
        // ChatKit has default holder classes and layouts for incoming and outgoing text and
        // images, so a kind left unset still gets the library's styled bubble.
        if (holderClasses[viewType] == null) {
            holder = new DefaultMessageViewHolder(parent);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(layouts[viewType], parent, false);
            try {
                Constructor<?> constructor = holderClasses[viewType].getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = (BaseMessageViewHolder<?>) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create " + holderClasses[viewType].getName(), e);
            }
        }
        holder.imageLoader = imageLoader;
        return holder;
    }

    static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }

    /** Message text and HH:mm time in the views messageText and messageTime of the holder's layout. */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected TextView time;

        /**
         * Only the text and time are bound; ChatKit's incoming holders also load the user's avatar
         * through the ImageLoader.
         */
        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(MESSAGE message) {
            text.setText(message.getText());
            time.setText(formatTime(message.getCreatedAt()));
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends IncomingTextMessageViewHolder<MESSAGE> {

        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The picture (view image, through the ImageLoader) and HH:mm time (view messageTime). */
    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {
        protected ImageView image;
        protected TextView time;

        public OutcomingImageMessageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(MESSAGE message) {
            // The loader is called with a null payload and no check that an ImageLoader was given;
            // ChatKit skips loading when the loader is null.
            imageLoader.loadImage(image, message.getImageUrl(), null);
            time.setText(formatTime(message.getCreatedAt()));
        }
    }

    /** For a kind of message with no config: its picture or its text, then the time. */
    private static class DefaultMessageViewHolder extends BaseMessageViewHolder<IMessage> {
        private final ImageView image;
        private final TextView text;

        DefaultMessageViewHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int size = (int) (160 * parent.getResources().getDisplayMetrics().density);
            image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            layout.addView(image, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
            text = new TextView(parent.getContext());
            layout.addView(text);
        }

        @Override
        public void onBind(IMessage message) {
            String time = formatTime(message.getCreatedAt());
            if (message instanceof MessageContentType.Image) {
                image.setVisibility(View.VISIBLE);
                imageLoader.loadImage(image, ((MessageContentType.Image) message).getImageUrl(), null);
                text.setText(time);
            } else {
                image.setVisibility(View.GONE);
                text.setText(message.getText() + "  " + time);
            }
        }
    }
}
