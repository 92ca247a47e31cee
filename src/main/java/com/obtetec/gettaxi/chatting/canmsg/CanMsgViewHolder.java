/*
 * Builds one canned-message button per list position and, on tap, hands that message to the
 * hosting ChatActivity through addCanMessage. The holder reads its text only once, at
 * construction, from the manager's shared list, using the position passed in as the view type. It
 * is not rebound afterwards.
 */
package com.obtetec.gettaxi.chatting.canmsg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;

import java.util.ArrayList;

/**
 * ViewHolder for Canned Message TextView
 */
public class CanMsgViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "[VCM]";
    private static int mPosition = -1;
    /**
     * Fetched from the manager when the holder is created, so it can differ from the list the
     * adapter counted if the manager replaced it in between.
     */
    public ArrayList<String> mCanMsgList = ChatCanMsgMgr.getInstance().getsCanMsgList();
    private Activity mActivity;


    public CanMsgViewHolder(@NonNull View view, int pos, Activity activity) {
        super(view);
        mPosition = pos;
        mActivity = activity;
        setupViewHolder(view, pos);
    }

    private void setupViewHolder(View view, int pos) {
        setupMsgButton(view, getItem(pos));
    }

    private String getItem(int pos) {
        // A missing list or an out-of-range position yields null, which hides the button below.
        if(mCanMsgList != null && mCanMsgList.size() > pos) {
            return mCanMsgList.get(pos);
        }
        return null;
    }

    private void setupMsgButton(View view, String msg) {
        TextView button = view.findViewById(R.id.id_can_msg_button);
        // A null or empty message hides the button. Its text and click listener are still set.
        if(msg == null || msg.length() == 0) button.setVisibility(View.GONE);
        button.setText(msg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int msgPos = CanMsgViewHolder.this.getAdapterPosition();
                // Only a ChatActivity host receives the message; under any other activity a tap
                // does nothing.
                if(mActivity instanceof ChatActivity) {
                    ((ChatActivity)mActivity).addCanMessage(msg);
                }
            }
        });
    }


}
