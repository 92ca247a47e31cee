/*
 * Shows each SigningTask's name in a single text view per row, inflating item_signing_amount_limit
 * for each holder.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.SigningTask;
import com.obtetec.util.ArrayListRecyclerAdapter;

public class SigningTaskAdapter extends ArrayListRecyclerAdapter<SigningTask, SigningTaskAdapter.ViewHolder> {


    public SigningTaskAdapter(Context context) {
        super(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the adapter's stored context rather than the parent's. Passing false lets
        // RecyclerView attach the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_signing_amount_limit, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SigningTask bindObject = getItem(position);
        // The name is the only field bound, so nothing else on a recycled row needs resetting.
        holder.textAmountLimit.setText(bindObject.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textAmountLimit;

        ViewHolder(View itemView) {
            super(itemView);

            textAmountLimit = itemView.findViewById(R.id.text_signing_amount_limit);
        }
    }
}
