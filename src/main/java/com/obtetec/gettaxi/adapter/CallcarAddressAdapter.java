/*
 * Shows saved call-car addresses, one row per Triple. Each row shows the Address display text and
 * the memo from the second element; the third string is never read. A null entry in the list shows
 * the fixed label with an empty memo instead of an address row. The layout is inflated from the
 * adapter's own context rather than the parent's.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.Triple;

import java.util.ArrayList;

public class CallcarAddressAdapter extends ArrayListRecyclerAdapter<Triple<Address, String, String>, CallcarAddressAdapter.VH> {
    public CallcarAddressAdapter(Context context, ArrayList<Triple<Address, String, String>> arrayList) {
        super(context, arrayList);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View v = layoutInflater.inflate(R.layout.item_callcar_address, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Triple<Address, String, String> itemData = getItem(position);
        // Null items are allowed in the list, and each is bound as the fixed label row rather than
        // read as an address.
        if (itemData != null) {
            Address address = itemData.getFirst();
            String memo = itemData.getSecond();
            holder.textAddr.setText(address.getDisplay());
            holder.textMemo.setText(memo);
        } else {
            // The address text is set here and the memo view is cleared.
            holder.textAddr.setText("編輯地址");
            // Clearing the memo matters because a recycled holder may still show the memo of an
            // earlier address row.
            holder.textMemo.setText(null);
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        private final TextView textAddr;
        private final TextView textMemo;

        public VH(View itemView) {
            super(itemView);
            textAddr = itemView.findViewById(R.id.text_address);
            textMemo = itemView.findViewById(R.id.text_memo);
        }
    }
}
