/*
 * Base RecyclerView ListAdapter that keeps track of one selected row position. A subclass's
 * onBindViewHolder calls super to make the row clickable. The click goes through select, which
 * stores the position, rebinds the old and new rows and then tells the listener. The selection
 * changes only while a listener is set.
 */
package com.obtetec.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.TaxiApp;

public abstract class SelectAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {
    /**
     * Value of selected before anything is chosen.
     */
    public static final int SELECTED_NONE = -1;


    protected int selected = SELECTED_NONE;
    protected OnSelectListener onSelectListener = null;

    private TaxiApp app;

    protected SelectAdapter(@NonNull AsyncDifferConfig<T> config) {
        super(config);
    }

    protected SelectAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super((new AsyncDifferConfig.Builder<>(diffCallback)).build());
    }

    public SelectAdapter() {
        // The default diff compares by reference for both checks, so only the very same instance
        // counts as unchanged.
        this(new DiffUtil.ItemCallback<T>() {
            public boolean areItemsTheSame(T oldItem, T newItem) {
                return oldItem == newItem;
            }

            public boolean areContentsTheSame(T oldItem, T newItem) {
                return oldItem == newItem;
            }
        });
        // Only this constructor sets app; the other constructors leave getApp returning null.
        app= (TaxiApp)TaxiApp.getAppContext();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Subclasses that override this must call super, or their rows do not respond to clicks.
        holder.itemView.setOnClickListener(v -> select(position));
    }

    public void select(int position) {
        if( onSelectListener != null ) {
            int old_select = selected;
            selected = position;
            // Both rows are rebound so subclasses can redraw the old and new selection state.
            notifyItemChanged(old_select);
            notifyItemChanged(selected);
            onSelectListener.onSelect(position);
        }
    }

    public int getSelected() {
        return selected;
    }

    public T getSelectedItem() {
        // Throws when nothing is selected, since get(-1) is out of range.
        return getCurrentList().get(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public TaxiApp getApp() {
        return app;
    }
}
