/*
 * Shows recent destinations in a RecyclerView. VH caches the address and memo views of
 * item_callcar_address, and onBindViewHolder fills them from the triple at each position. Only the
 * address and the second element are read; the third element of each triple is not shown.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.Triple;

import java.util.ArrayList;

/**
 * Recent destinations. Each item is (address, canned driver messages joined by "，", memo); a row
 * shows the address and, under it, the canned messages when there are any.
 */
public class HistoryAddressRecyclerAdapter extends ArrayListRecyclerAdapter<Triple<Address, String, String>, HistoryAddressRecyclerAdapter.VH> {

    public HistoryAddressRecyclerAdapter(Context context, ArrayList<Triple<Address, String, String>> list, TaxiApp app) {
        super(context, list);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callcar_address, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Triple<Address, String, String> item = getItem(position);
        Address address = item.getFirst();
        // The locale display text wins when it is non-empty, and an empty one falls back to
        // getDisplay(). getLocaleDisplay() is used without a null check, so it must return a
        // string.
        holder.textAddress.setText(address.getLocaleDisplay().length() > 0 ? address.getLocaleDisplay() : address.getDisplay());
        // The second element goes into the memo view; null or "" hides that view, so the row
        // shrinks to the address line.
        boolean hasMsg = item.getSecond() != null && item.getSecond().length() > 0;
        holder.textMemo.setText(hasMsg ? item.getSecond() : "");
        holder.textMemo.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textAddress;
        private TextView textMemo;

        public VH(View view) {
            super(view);
            textAddress = view.findViewById(R.id.text_address);
            textMemo = view.findViewById(R.id.text_memo);
        }
    }
}
