/*
 * Binds sign bills to rows of a vertical list, and each row holds its own horizontal list of photo
 * URLs. Every bind builds a fresh inner adapter over that bill's photos and sets a click listener
 * that captures this adapter, so a tapped index is looked up in the same bill's photos. Glide
 * loads the photos through the outer activity, and the full-screen page is pushed through the
 * fragment given to the constructor, so both must stay usable while rows are bound.
 */
package com.obtetec.gettaxi.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.booking.BookingPhoto;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

/**
 * One row per sign bill: its title and a horizontal strip of its photos. Tapping a photo opens it
 * full screen in BookingPhoto.
 */
public class BookingPhotoListAdapter extends ArrayListRecyclerAdapter<BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill, BookingPhotoListAdapter.VH> {

    /**
     * The activity is the context for the inner photo adapters and for Glide; the fragment does
     * the navigation to BookingPhoto.
     */
    private BaseActivity activity;
    private BaseFragment fragment;

    /**
     * The list goes to the base adapter, which serves getItem for the bound position.
     */
    public BookingPhotoListAdapter(BaseActivity activity, BaseFragment fragment, ArrayList<BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill> list) {
        super(activity, list);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_photo_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill signbill = getItem(position);
        holder.textTitle.setText(signbill.getTitle());
        // A new inner adapter on each bind replaces the one a recycled row held, so the row never
        // shows the photos of the bill it showed before.
        final PhotoAdapter photoAdapter = new PhotoAdapter(signbill.getPhotoList());
        holder.recyclerPhoto.setAdapter(photoAdapter);
        // The listener closes over photoAdapter of this bind, not over the holder, so a later
        // rebind of the row does not change what an earlier listener resolves.
        holder.recyclerPhoto.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int index, int id) {
                // The "imgUrl" key is what BookingPhoto reads.
                BookingPhoto bookingPhoto = new BookingPhoto();
                Bundle bundle = new Bundle();
                // index is the tapped position within this bill's photos, so the extra is that
                // photo's URL string.
                bundle.putString("imgUrl", photoAdapter.getItem(index));
                bookingPhoto.setArguments(bundle);
                fragment.startFragment(bookingPhoto, "BookingPhoto");
            }
        });
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private ClickableRecyclerView recyclerPhoto;

        public VH(View view) {
            super(view);
            textTitle = view.findViewById(R.id.text_photo_list_title);
            recyclerPhoto = view.findViewById(R.id.photo_recyclerView);
            // The horizontal layout manager is set once per holder, since it does not depend on
            // which bill is bound.
            recyclerPhoto.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * The photos of one sign bill, each loaded from its URL.
     */
    private class PhotoAdapter extends ArrayListRecyclerAdapter<String, PhotoAdapter.PhotoVH> {

        PhotoAdapter(ArrayList<String> photoList) {
            // PhotoAdapter is an inner class, so it uses the outer adapter's activity as its
            // context and can only be made from a BookingPhotoListAdapter.
            super(activity, photoList);
        }

        @Override
        public PhotoVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_photo, parent, false);
            return new PhotoVH(view);
        }

        @Override
        public void onBindViewHolder(PhotoVH holder, int position) {
            // Glide refuses a destroyed activity, so a late bind loads nothing.
            if (!activity.isDestroyed()) {
                // Each item is a URL string from the bill's photo list, loaded straight into the
                // row's image.
                Glide.with(activity).load(getItem(position)).into(holder.imgPhoto);
            }
        }

        class PhotoVH extends RecyclerView.ViewHolder {
            private ImageView imgPhoto;

            PhotoVH(View view) {
                super(view);
                imgPhoto = view.findViewById(R.id.img_pick_up);
            }
        }
    }
}
