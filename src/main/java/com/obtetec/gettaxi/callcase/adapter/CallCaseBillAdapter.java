/*
 * Shows receipt photos as RecyclerView rows, each with a receipt number label and an image loaded
 * with Glide from the bill's url. Tapping an image opens a BookingPhoto fragment through the
 * hosting BaseActivity, passing the url as the "imgUrl" argument. The activity is kept both as the
 * adapter's context and as the owner of Glide requests and fragment navigation.
 */
package com.obtetec.gettaxi.callcase.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.booking.BookingPhoto;
import com.obtetec.gettaxi.callcase.data.CallCaseBill;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * 貨態單據照片Adapter
 */
public class CallCaseBillAdapter extends ArrayListRecyclerAdapter<CallCaseBill, CallCaseBillAdapter.VH> {

    public class VH extends RecyclerView.ViewHolder{

        private TextView textReceipt; // 單據號碼
        private ImageView imgReceipt; // 單據照片

        public VH(@NonNull View view) {
            super(view);
            textReceipt = view.findViewById(R.id.text_receipt);
            imgReceipt = view.findViewById(R.id.img_receipt);
        }
    }

    /**
     * Host activity, used for Glide loads and for startFragment when a photo is tapped.
     */
    private BaseActivity activity;

    public CallCaseBillAdapter(BaseActivity activity, ArrayList<CallCaseBill> arrayList) {
        super(activity, arrayList);
        this.activity = activity;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callcase_bill, parent, false);

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        final CallCaseBill callCaseBill = getItem(position);
        holder.textReceipt.setText(context.getString(R.string.call_case_receipt_number).replace("@receiptNo", callCaseBill.getBillNo())); // 單據號碼

        // Glide refuses to start a request for a destroyed activity, so the load is skipped once
        // the activity is destroyed. It also needs a non-empty url to load anything.
        if (!activity.isDestroyed() && callCaseBill.getUrl() != null && callCaseBill.getUrl().length() > 0) {
            Glide.with(activity).load(callCaseBill.getUrl()).into(holder.imgReceipt); // 單據照片
        } else {
            // A recycled row can still hold an earlier request or image. Clearing it and setting a
            // null drawable stops the previous bill's photo from showing on a bill that has no
            // url.
            if (!activity.isDestroyed()) {
                Glide.with(activity).clear(holder.imgReceipt);
            }
            holder.imgReceipt.setImageDrawable(null);
        }

        // The listener is set again on every bind so that it captures the bill at this position
        // and not the one the recycled row showed before.
        holder.imgReceipt.setOnClickListener(new View.OnClickListener() { // 單據檢視
            @Override
            public void onClick(View v) {
                BookingPhoto bookingPhoto = new BookingPhoto();
                Bundle bundle = new Bundle();
                // The url is passed even if it is empty, so BookingPhoto gets whatever the bill
                // holds.
                bundle.putString("imgUrl", callCaseBill.getUrl());

                bookingPhoto.setArguments(bundle);

                activity.startFragment(bookingPhoto, "bill", true);
            }
        });
    }
}
