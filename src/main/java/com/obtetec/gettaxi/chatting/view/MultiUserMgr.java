package com.obtetec.gettaxi.chatting.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.item.ChatRoomInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;

import java.util.ArrayList;

/**
 * Lazily created singleton that shows, colours and blinks the multi-chat button. Every button
 * method tolerates a null button.
 */
public class MultiUserMgr {
    private static MultiUserMgr sInstance = null;
    private ImageButton mMultiUserBtn = null;

    public static final int MULTI_USER_NONE = 0;
    public static final int MULTI_USER_ALL_READ = 1;
    public static final int MULTI_USER_UNREAD = 2;

    /**
     * Lazy initialisation is unsynchronised, so it should only be called from the UI thread.
     */
    public static MultiUserMgr getInstance() {
        if (sInstance == null) {
            sInstance = new MultiUserMgr();
        }
        return sInstance;
    }

    private void setMultiBtnVisible(boolean isVisible) {
        if (mMultiUserBtn != null) {
            if (isVisible) {
                mMultiUserBtn.setVisibility(View.VISIBLE);
            } else {
                // The running blink is stopped first so the button really disappears.
                mMultiUserBtn.clearAnimation();
                mMultiUserBtn.setVisibility(View.GONE);
            }
        }
    }

    private void updateMultiBtnImage(boolean isOrange) {
        if (mMultiUserBtn != null) {
            if (isOrange) {
                mMultiUserBtn.setImageResource(R.drawable.ic_chatting_more_orange);
            } else {
                mMultiUserBtn.setImageResource(R.drawable.ic_chatting_more_gray);
            }
        }
    }

    /**
     * No status hides the button. All read shows it gray, and any unread room shows it orange.
     */
    public void updateMultiButton() {
        int multiStatus = getMultiUserStatus();
        if (multiStatus == MULTI_USER_NONE) {
            setMultiBtnVisible(false);
        } else {
            setMultiBtnVisible(true);
            if (multiStatus == MULTI_USER_ALL_READ) {
                updateMultiBtnImage(false);
            } else { // MULTI_USER_UNREAD
                updateMultiBtnImage(true);
            }
        }
    }

    public void blinkMultiButton() {
        setMultiBtnVisible(true);
        updateMultiBtnImage(true);
        // Fades alpha from 0 to 1 over 600 ms after a 20 ms delay. REVERSE with 3 repeats gives 4
        // passes: in, out, in, out. That is about 2.4 s, ending on a fade-out.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200 * 3);//设置持续时间
        animation.setStartOffset(20);//执行前的等待时间
        animation.setRepeatMode(Animation.REVERSE);//重复方式
        animation.setRepeatCount(3);
        if (mMultiUserBtn != null) {
            mMultiUserBtn.startAnimation(animation);
        }
    }

    private int getMultiUserStatus() {
        ArrayList<ChatRoomInfoItem> chatList = ChatPreferences.getHistoryList();
        // The button only applies with more than one room. A single unread room still yields NONE.
        if (chatList != null && chatList.size() > 1) {
            for ( ChatRoomInfoItem chatRoomInfoItem:chatList) {
                // Null entries are skipped, and the first unread room settles the result.
                if (chatRoomInfoItem != null && !chatRoomInfoItem.get_read()) {
                    return MULTI_USER_UNREAD;
                }
            }
            return MULTI_USER_ALL_READ;
        }
        return MULTI_USER_NONE;
    }
}
