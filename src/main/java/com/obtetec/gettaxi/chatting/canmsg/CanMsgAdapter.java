/*
 * Supplies a RecyclerView with one item per entry of the shared canned-message list held by
 * ChatCanMsgMgr. Because getItemViewType returns the position itself, every position is its own
 * view type. Each CanMsgViewHolder is therefore built once for its own index and fills its text in
 * its constructor, so onBindViewHolder has nothing left to do.
 */
package com.obtetec.gettaxi.chatting.canmsg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;

import java.util.ArrayList;

/**
 * Adapter for Canned Message
 */
public class CanMsgAdapter extends RecyclerView.Adapter<CanMsgViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    // Can msg view UI pointers
    private Activity activity;
    // Can msg list
    protected static ArrayList<String> cannedMsgList;


    /**
     * Copies the manager's current list reference into the static field. If ChatCanMsgMgr later
     * replaces its list, this adapter keeps counting the old one until another adapter is
     * constructed.
     */
    public CanMsgAdapter(Activity activity) {
        this.activity = activity;
        cannedMsgList = ChatCanMsgMgr.getInstance().getsCanMsgList();
    }

    @NonNull
    @Override
    public CanMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.chat_item_can_msg, parent, false);
        // viewType carries the item position (see getItemViewType), which the holder uses to pick
        // its message.
        return new CanMsgViewHolder(view, viewType, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull CanMsgViewHolder viewHolder, int position) {
    }

    // Each position gets its own view type so the holder is built for that item
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items. The manager's list can become null when a server response
        // has no dataList.
        if (cannedMsgList != null) return cannedMsgList.size();
        return 0;
    }


}
