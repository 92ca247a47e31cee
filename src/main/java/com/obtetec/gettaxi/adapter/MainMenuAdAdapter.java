/*
 * Lists advertisement cards, each with a title, a body text and an image that Glide loads from the
 * item's URL. The adapter is created with a context and no initial list.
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
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.util.ArrayListRecyclerAdapter;

public class MainMenuAdAdapter extends ArrayListRecyclerAdapter<AdvertisementDatas, MainMenuAdAdapter.ViewHolder> {

    private TaxiApp app;

    public MainMenuAdAdapter (TaxiApp app,Context context) {
        super(context);
        this.app = app;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_main_menu_ad, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        AdvertisementDatas item = getItem(i);

        // Any exception from building or starting the image load leaves the image empty. Title and body
        // below are still set when the image fails.
        try {

            // Each image request carries the header set from TaxiApp.getUserAgent().
            final GlideUrl glideUrl = new GlideUrl(item.getUrl()
                    , new LazyHeaders.Builder()
                    .addHeader("User-Agent", TaxiApp.getUserAgent())
                    .build());

            // Glide ties the load to the ImageView, so a new load on a recycled holder replaces
            // the request it held before.
            Glide.with(context).load(glideUrl).into(holder.img);
        } catch (Exception e) {
            // Clearing cancels any pending load for this view, and the null drawable removes the
            // image left by the recycled row's previous ad.
            Glide.with(context).clear(holder.img);
            holder.img.setImageDrawable(null);
        }
        holder.textTitle.setText(item.getTitle());
        holder.textDesc.setText(item.getBody());

    }

    /**
     * Holds the image and two text views found once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView textTitle;
        private TextView textDesc;

        ViewHolder(View view) {
            super(view);

            img = (ImageView) view.findViewById(R.id.img_ad);
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textDesc = (TextView) view.findViewById(R.id.text_desc);
        }

    }
}
