/*
 * Lists saved favorite places by name and address, and each row has an edit button that opens
 * FavoriteDetail for that favorite. The detail screen is started for a result from the hosting
 * activity with request code 5, so that activity's onActivityResult receives the outcome.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.favorite.FavoriteDetail;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class FavoriteAdapter extends ArrayListRecyclerAdapter<FavoriteBean, FavoriteAdapter.ViewHolder>{

    private BaseActivity activity;

    /**
     * The list starts empty, so no rows bind until items are added. The activity serves both as
     * the context and as the launcher for the edit screen.
     */
    public FavoriteAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.list = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FavoriteBean favorite = getItem(position);
        holder.textName.setText(favorite.getName());
        // The localized address is preferred when non-empty, with the plain display text as
        // fallback. getAddress must be non-null here.
        holder.textAddress.setText(favorite.getAddress().getLocaleDisplay().length() > 0 ? favorite.getAddress().getLocaleDisplay() : favorite.getAddress().getDisplay());

        // A new listener is set on every bind, so a recycled holder edits the favorite now shown
        // in that row rather than the one it showed earlier.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FavoriteDetail.class);
                Bundle bundle = new Bundle();
                // The favorite is passed as a Serializable extra under the key favorite.
                bundle.putSerializable("favorite", favorite);
                intent.putExtras(bundle);

                activity.startActivityForResult(intent, 5);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textName;
        private TextView textAddress;
        private MtaxiButton btnEdit;

        public ViewHolder(View view) {
            super(view);
            textName = (TextView) view.findViewById(R.id.text_name);
            textAddress = (TextView) view.findViewById(R.id.text_address);
            btnEdit = (MtaxiButton) view.findViewById(R.id.btn_edit);
        }
    }
}
