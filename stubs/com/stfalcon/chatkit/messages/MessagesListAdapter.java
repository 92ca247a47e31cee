// Stand-in for the chatkit library (not served here): the message list's adapter. Messages are kept
// newest first (the list draws them bottom-up); each is drawn by the holder MessageHolders names for
// its kind, outgoing when its user's getMine() equals senderId. With selection mode on, a long
// click selects or unselects a message and the listener hears the number selected.
package com.stfalcon.chatkit.messages;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<?>> {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private final List<String> selectedIds = new ArrayList<>();
    private SelectionListener selectionListener;
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        // No date headers are inserted; ChatKit's adapter adds a header item when the day changes,
        // so here positions are message indexes only.
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void update(String oldId, MESSAGE newMessage) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(oldId)) {
                items.set(i, newMessage);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void clear() {
        items.clear();
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return MessageHolders.getViewType(items.get(position), senderId);
    }

    @Override
    public MessageHolders.BaseMessageViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.createHolder(parent, viewType, imageLoader);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder<?> holder, int position) {
        final MESSAGE message = items.get(position);
        ((MessageHolders.BaseMessageViewHolder<MESSAGE>) holder).onBind(message);
        holder.itemView.setSelected(selectedIds.contains(message.getId()));
        if (selectionListener != null) {
            // Only a long click toggles selection; in ChatKit a long click starts selection mode
            // and later short clicks select or unselect messages.
            holder.itemView.setOnLongClickListener(v -> {
                if (!selectedIds.remove(message.getId())) {
                    selectedIds.add(message.getId());
                }
                v.setSelected(selectedIds.contains(message.getId()));
                selectionListener.onSelectionChanged(selectedIds.size());
                return true;
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }
}
