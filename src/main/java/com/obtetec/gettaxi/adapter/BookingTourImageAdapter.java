/*
 * Shows a list of image URLs or paths, each loaded by Glide into one ImageView of the item_image
 * layout. The application object is given to the base adapter as its context. The activity is kept
 * separately so that Glide ties each load to that activity's lifecycle.
 */
package com.obtetec.gettaxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class BookingTourImageAdapter extends ArrayListRecyclerAdapter<String, BookingTourImageAdapter.ViewHolder>
{
    private BaseActivity activity;

    public BookingTourImageAdapter(TaxiApp app, BaseActivity activity,ArrayList<String> arrayList) {
        super(app, arrayList );
        this.activity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item string is handed to Glide as is, so it must be something Glide can load.
        String img=getItem(position);
            Glide.with(activity)
                    .load(img)
                    .into(holder.imgAd);
        }

    class  ViewHolder extends  RecyclerView.ViewHolder {
        private ImageView imgAd;

        ViewHolder(View view) {
            super(view);
            imgAd = view.findViewById(R.id.img_ad);
        }
    }
}
