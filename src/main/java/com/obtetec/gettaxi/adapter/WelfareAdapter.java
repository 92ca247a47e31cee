/*
 * Binds welfare pay options to RecyclerView rows: each holder caches its icon and name views, and
 * binding loads the option's icon from its url with Glide, sets the name, and puts a red or gray
 * arrow after the name depending on whether the option's id matches the selected id.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * Welfare pay options: icon and name. The row whose id equals selectedId gets the red arrow, the
 * others the gray one; an empty id marks none.
 */
public class WelfareAdapter extends ArrayListRecyclerAdapter<Welfare, WelfareAdapter.ViewHolder> {

    /**
     * Set only in the constructor, so the highlighted row stays the same for this adapter's life.
     */
    private String selectedId;

    public WelfareAdapter(TaxiApp app, Context context, ArrayList<Welfare> list, String selectedId) {
        super(context, list);
        this.selectedId = selectedId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Welfare welfare = getItem(position);
        // Glide loads the image asynchronously into the cached ImageView, with the request tied to
        // the adapter's context.
        Glide.with(context).load(welfare.getUrl()).into(holder.imgPay);
        holder.textPaymethod.setText(welfare.getName());
        // The arrow goes in the right-hand slot (third argument); null leaves the left, top and
        // bottom slots without a drawable.
        holder.textPaymethod.setCompoundDrawablesWithIntrinsicBounds(null, null,
                context.getResources().getDrawable(welfare.getId().equals(selectedId) ? R.drawable.ic_next_red : R.drawable.ic_next_gray), null);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgPay;
        private TextView textPaymethod;

        ViewHolder(View view) {
            super(view);
            imgPay = view.findViewById(R.id.img_pay);
            textPaymethod = view.findViewById(R.id.text_paymethod);
        }
    }
}
