/*
 * Lazily created singleton that drives one externally assigned chat message Button and remembers
 * its current text, a wid value and an agent flag. setText shows a message, blinking it with a
 * reversing alpha animation while focus is set. When there is no message it shows a hint in muted
 * colours instead. The update methods store state, and only those that find a button also change
 * what it shows.
 */
package com.obtetec.gettaxi.chatting.item;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;

import java.io.Serializable;

public class ChatMsgButton implements Serializable {
    private static ChatMsgButton sInstance;

    /**
     * A single animation object is reused for every setText call and configured again each time.
     */
    public Animation animation = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Must be assigned from outside. While it is null, setText, updateChatMsgButton and
     * updateChatMsgBtnHint change nothing on screen.
     */
    public Button button = null;
    private String mText;
    private String mWid = null;
    public boolean isAgent = false;
    public boolean mIsFocus = false;

    ChatMsgButton() {
    }

    public static ChatMsgButton getInstance() {
        if (sInstance == null) {
            sInstance = new ChatMsgButton();
        }
        return sInstance;
    }

    public void resetAllStatus() {
        ChatPreferences.resetAllStatus();
        mText = "";
    }

    public void setWid(String wid) {
        mWid = wid;
    }

    public void setAgent(boolean isAgent) {
        this.isAgent = isAgent;
    }

    public void setmIsFocus(boolean isFocus) { this.mIsFocus = isFocus; }

    public void setText(String s, String h) {
        if(button != null) {
            Context context = TaxiApp.getAppContext();
            // Any running blink is stopped first, so a new text or hint starts on a still button.
            button.clearAnimation();
            if (s != null && !s.isEmpty()) {
                button.setSingleLine(true);
                button.setText(s);
                mText = s;
                // Without focus the text changes, but the background and colours stay as they
                // were.
                if (mIsFocus) {
                    animation.setDuration(800);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.REVERSE);
                    button.setAnimation(animation);
                    button.setBackground(context.getResources().getDrawable(R.drawable.chat_shape_msg_foc_btn));
                    button.setTextColor(context.getResources().getColor(R.color.white));
                }
            } else if (h != null && !h.isEmpty()) {
                button.setBackground(context.getResources().getDrawable(R.drawable.chat_shape_msg_btn));
                button.setTextColor(context.getResources().getColor(R.color.dark_gray));
                // The text is cleared so that the hint shows. If both s and h are null or empty,
                // only the animation is cleared.
                button.setHint(h);
                button.setText(null);
            }
        }
    }

    public void clearAnimation() {
        if (animation != null) {
            button.setAnimation(null);
            animation.cancel();
        }
    }

    public void updateChatMsgButton(String s, String w, boolean a) {
        if (button != null) {
            // Focus is forced on, so a message pushed this way always blinks in the focused style.
            mIsFocus = true;
            setText(s, "");
            mWid = w;
            isAgent = a;
            mText = s;
        }
    }

    public void updateChatMsgText(String s, String w, boolean a) {
        // Stores state only and leaves the button's display untouched, even when a button is
        // assigned.
        mWid = w;
        isAgent = a;
        mText = s;
    }

    public void updateChatMsgBtnHint(String h) {
        if(button != null) {
            setText("", h);
        }
    }
}
