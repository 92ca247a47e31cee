/*
 * Lists sale items with their description and memo, and shows a check image on the row at position
 * selectIndex. The selection is a list position rather than an item, and it is changed only
 * through setSelectIndex, which redraws every row.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.PartnerSalesItem;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class PartnerSalesItemAdapter extends ArrayListRecyclerAdapter<PartnerSalesItem.SaleItems, PartnerSalesItemAdapter.VH> {

    /**
     * A position in the list; a value outside the list, such as -1, leaves every row unchecked.
     */
    private int selectIndex;

    public PartnerSalesItemAdapter(Context context, ArrayList<PartnerSalesItem.SaleItems> dataList, int selectIndex) {
        super(context, dataList);
        this.selectIndex = selectIndex;
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_partner_sale, parent, false);
        return new VH(view);
    }


    /**
     * Only the mark changes. Rebinding every row hides the old check and shows the new one.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;

        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(VH holder, final int position) {

        PartnerSalesItem.SaleItems item = getItem(position);
        holder.textDesc.setText(item.getDesc());
        holder.textMemo.setText(item.getMemo());
        // Setting GONE on the other rows matters because holders are recycled and may still show
        // an earlier check.
        holder.imgCheck.setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
    }


    /**
     * Holds the description, memo and check views found once per inflated row.
     */
    public class VH extends RecyclerView.ViewHolder {

        private TextView textDesc;
        private TextView textMemo;
        private ImageView imgCheck;

        public VH(View itemView) {
            super(itemView);
            textDesc = (TextView) itemView.findViewById(R.id.text_desc);
            textMemo = (TextView) itemView.findViewById(R.id.text_memo);
            imgCheck = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }

}
