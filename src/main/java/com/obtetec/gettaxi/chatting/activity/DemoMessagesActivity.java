package com.obtetec.gettaxi.chatting.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.chatting.view.Message;

/**
 * Base of the chat room screen: the message adapter and the image loader its holders use. A tap
 * on a chat picture opens it full screen in ChatPhotoActivity.
 */
public abstract class DemoMessagesActivity extends BaseActivity
        implements MessagesListAdapter.SelectionListener {

    protected ImageLoader imageLoader;
    protected MessagesListAdapter<Message> messagesAdapter;
    protected int selectionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = (imageView, url, payload) -> {
            if (isDestroy())
                return;
            Glide.with(DemoMessagesActivity.this).load(url).into(imageView);
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(DemoMessagesActivity.this, ChatPhotoActivity.class);
                intent.putExtra("imageUrl", url);
                startActivityForResult(intent, ChatActivity.GOTO_CHAT_PHOTO);
            });
        };
    }

    /**
     * Long-pressed messages are selected; this keeps how many are.
     */
    @Override
    public void onSelectionChanged(int count) {
        selectionCount = count;
    }
}
