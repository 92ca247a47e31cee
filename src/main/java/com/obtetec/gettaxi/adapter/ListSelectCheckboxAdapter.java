/*
 * Shows SelectItem choices as checkboxes, where the rows whose id equals selectId appear checked.
 * Checking a box stores its id in selectId and redraws all rows, so the old check clears. It then
 * reports the choice under listName to the hosting screen, which is a Rating, TravelHelpActivity
 * or MenuTravelDetail context. Unchecking only reports the id to that host and leaves selectId as
 * it was. When isLock is true, every box is disabled and gets no listener; disabled items stay
 * dimmed and untappable either way.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Rating;
import com.obtetec.gettaxi.bean.SelectItem;
import com.obtetec.gettaxi.menu.MenuTravelDetail;
import com.obtetec.gettaxi.menu.TravelHelpActivity;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class ListSelectCheckboxAdapter extends ArrayListRecyclerAdapter<SelectItem, ListSelectCheckboxAdapter.VH> {

    private String selectId;
    private String listName;
    private boolean isLock;

    public ListSelectCheckboxAdapter(Context context, String listName, ArrayList<SelectItem> dataList, String selectId, boolean isLock) {
        super(context, dataList);
        this.selectId = selectId;
        this.listName = listName;
        this.isLock = isLock;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_list_checkbox, parent, false);
        return new VH(view);
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {

        SelectItem item = getItem(position);
        holder.checkBox.setText(item.getContent());
        holder.checkBox.setAlpha(item.isEnable() ? 1 : (float) 0.6);
        // The listener is removed before setChecked so that setting the state of a recycled row
        // cannot fire the listener left by the row it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        // selectId must be non-null, since equals is called on it.
        holder.checkBox.setChecked(selectId.equals(item.getId()));
        // A box is tappable only when the adapter is unlocked and the item is enabled. For
        // example, isLock false with an enabled item gives true, and any other combination gives
        // false.
        holder.checkBox.setEnabled(isLock || !item.isEnable() ? false : true);
        // Only params from a FlexboxLayoutManager carry flex grow; a grow of 2 lets each box
        // stretch into the free space of its flex line.
        if (holder.checkBox.getLayoutParams() instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams params = (FlexboxLayoutManager.LayoutParams) holder.checkBox.getLayoutParams();
            params.setFlexGrow(2);
        }

        // A locked adapter attaches nothing here. Because the listener was cleared above, a
        // recycled row also keeps none.
        if (!isLock) {
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!isChecked) {
                        if (context instanceof Rating) {
                            ((Rating) context).setUnSelectId(listName, item.getId());
                        } else if (context instanceof TravelHelpActivity) {
                            ((TravelHelpActivity) context).setUnSelectId(listName, item.getId());
                        } else if (context instanceof MenuTravelDetail) {
                            ((MenuTravelDetail) context).setUnSelectId(listName, item.getId());
                        }
                    } else {
                        // notifyDataSetChanged rebinds every row, so the box that was checked
                        // before shows unchecked. That rebind clears the listener before
                        // setChecked, so it does not report an unselect to the host.
                        selectId = item.getId();
                        notifyDataSetChanged();
                        // The host is picked by the runtime type of context, and any other context
                        // gets no callback.
                        if (context instanceof Rating) {
                            ((Rating) context).setSelectId(listName, item.getId());
                        } else if (context instanceof TravelHelpActivity) {
                            ((TravelHelpActivity) context).setSelectId(listName, item.getId());
                        } else if (context instanceof MenuTravelDetail) {
                            ((MenuTravelDetail) context).setSelectId(listName, item.getId());
                        }
                    }
                }
            });
        }
    }


    /**
     * Changes the selection from outside and redraws every row; the host gets no callback, because
     * binding clears listeners before checking boxes.
     */
    public void setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    public String getSelectId() {
        return selectId;
    }

    public class VH extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public VH(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
