/*
 * Lists favorites, treating an entry whose name equals the new-favorite string as an add-new row.
 * That row hides its edit button and address and tints its name with an accent colour. Every other
 * row shows its address and an edit button that opens FavoriteDetail for a result with request
 * code 5 from the hosting activity. The add-new row is recognised only by comparing names with the
 * localized string.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.favorite.FavoriteDetail;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class FavoriteNewAdapter extends ArrayListRecyclerAdapter<FavoriteBean, FavoriteNewAdapter.ViewHolder> {

    private BaseActivity activity;

    public FavoriteNewAdapter(BaseActivity activity) {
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
        if (favorite.getName().equals(context.getString(R.string.favorite_new_favorite))) {
            holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_small_dark_gray));
        } else {
            holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_small_dark_gray));
        }
        // The edit button and the address both use GONE on the new-favorite row, so that row
        // shrinks to the icon and name.
        holder.btnEdit.setVisibility(favorite.getName().equals(context.getString(R.string.favorite_new_favorite)) ? View.GONE : View.VISIBLE);
        holder.textAddress.setVisibility(favorite.getName().equals(context.getString(R.string.favorite_new_favorite)) ? View.GONE : View.VISIBLE);

        // The new-favorite row's name uses text_btn when appTypeNew equals "173" and Light_Red
        // otherwise. Every other row uses text_subtitle.
        holder.textName.setTextColor(favorite.getName().equals(context.getString(R.string.favorite_new_favorite)) ?
                context.getString(R.string.appTypeNew).equals("173") ?
                        context.getResources().getColor(R.color.text_btn) :
                        context.getResources().getColor(R.color.Light_Red) :
                context.getResources().getColor(R.color.text_subtitle));

        holder.textName.setText(favorite.getName());
        // A null address gives empty text. Otherwise the localized form is preferred when
        // non-empty, with the plain display text as fallback.
        holder.textAddress.setText(favorite.getAddress() != null ? (favorite.getAddress().getLocaleDisplay().length() > 0 ? favorite.getAddress().getLocaleDisplay() : favorite.getAddress().getDisplay()) : "");

        // The listener is attached to every row, but the button is hidden on the new-favorite row,
        // so only the other rows can be edited.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FavoriteDetail.class);
                Bundle bundle = new Bundle();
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
        private ImageView imgIcon;

        public ViewHolder(View view) {
            super(view);
            textName = (TextView) view.findViewById(R.id.text_name);
            textAddress = (TextView) view.findViewById(R.id.text_address);
            btnEdit = (MtaxiButton) view.findViewById(R.id.btn_edit);
            imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        }
    }
}
