package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Preset tip amounts drawn as chips. The host picks a chip by writing selectIndex and calling
 * notifyDataSetChanged; a trip that already has a tip shows the chips dimmed and disabled.
 */
public class GiveTipsAdapter extends ArrayListRecyclerAdapter<Integer, GiveTipsAdapter.VH> {

    /**
     * Position of the selected chip, -1 for none.
     */
    public int selectIndex = -1;
    private boolean isLock;

    public GiveTipsAdapter(Context context, ArrayList<Integer> list, boolean isLock) {
        super(context, list);
        this.isLock = isLock;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tips, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.btnTips.setText(String.format(Locale.TAIWAN, "$%d", getItem(position)));
        holder.btnTips.setSelected(position == selectIndex);
        holder.btnTips.setEnabled(!isLock);
        holder.btnTips.setAlpha(isLock ? 0.6f : 1.0f);
    }

    public class VH extends RecyclerView.ViewHolder {
        private MtaxiButton btnTips;

        public VH(View view) {
            super(view);
            btnTips = view.findViewById(R.id.btn_tips);
        }
    }
}
