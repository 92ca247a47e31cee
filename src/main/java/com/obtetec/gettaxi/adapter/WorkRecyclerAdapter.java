package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rides in progress as a RecyclerView grid, drawn like WorkAdapter. With isShowAdd a last
 * "add a car" cell follows the rides; its view type is VIEW_TYPE_ADD, which ClickableRecyclerView
 * hands to the click listener (0 for a ride, 1 for the add cell).
 */
public class WorkRecyclerAdapter extends ArrayListRecyclerAdapter<Work, WorkRecyclerAdapter.VH> {

    private static final int VIEW_TYPE_WORK = 0;
    private static final int VIEW_TYPE_ADD = 1;

    private boolean isShowAdd;

    /**
     * Starts empty; the screens fill it with setList.
     */
    public WorkRecyclerAdapter(Context context, boolean isShowAdd) {
        super(context);
        this.isShowAdd = isShowAdd;
    }

    /**
     * Shows a copy of list, for screens that hold their works as a List.
     */
    public void setList(List<Work> list) {
        super.setList(new ArrayList<>(list));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (isShowAdd ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAdd && position == super.getItemCount() ? VIEW_TYPE_ADD : VIEW_TYPE_WORK;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                viewType == VIEW_TYPE_ADD ? R.layout.item_work_add : R.layout.item_work, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_WORK) {
            WorkAdapter.setWorkView(context, holder.itemView, getItem(position));
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        public VH(View view) {
            super(view);
        }
    }
}
