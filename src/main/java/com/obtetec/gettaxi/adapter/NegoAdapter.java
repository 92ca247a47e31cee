/*
 * Lists negotiation messages. Each row's text comes from string-resource templates in which
 * placeholders are replaced by bean fields: the start and end addresses, the price with thousands
 * separators, a number, and two memo texts. Every replace works on the whole template, so a
 * placeholder that appears more than once is filled at each spot.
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
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class NegoAdapter extends ArrayListRecyclerAdapter<PpeNegoMsgBean, NegoAdapter.ViewHolder> {

    public NegoAdapter(Context context, ArrayList<PpeNegoMsgBean> dataList) {
        super(context, dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nego, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        PpeNegoMsgBean item = getItem(i);

        // String.replace needs a non-null replacement, so getOn_addr and getOf_addr must not
        // return null here. The same holds for each field used below.
        holder.textPath.setText(context.getString(R.string.esigning_bill_select_nego_path)
                .replace("@start", item.getOn_addr())
                .replace("@end", item.getOf_addr())
        );


        // The price is grouped by formatterPrice before it is put into the template.
        holder.textAmount.setText(context.getString(R.string.esigning_bill_select_nego_price)
                .replace("@price", formatterPrice(item.getPrice()))
        );

        holder.textSigningNo.setText(context.getString(R.string.esigning_bill_select_nego_no)
                .replace("@no", item.getPpe_comid())
        );

        holder.textComment.setText(context.getString(R.string.esigning_bill_select_nego_comment)
                .replace("@comment", item.getNego_memo())
        );

        holder.textDrvComment.setText(context.getString(R.string.esigning_bill_select_nego_drv_comment)
                .replace("@comment", item.getDrv_memo())
        );


    }

    /**
     * Strips all whitespace, then inserts a comma every three characters, counting from the right.
     * For "1234567" (length 7), a comma goes in at 4 to give "1234,567", then at 1 to give
     * "1,234,567", and the loop stops at -2. Working leftward keeps the earlier positions valid,
     * and i > 0 prevents a leading comma: "123456" becomes "123,456". price must be non-null.
     */
    private String formatterPrice(String price) {
        StringBuilder sb = new StringBuilder(price.replaceAll("\\s+", ""));
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ",");
        }

        return sb.toString();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textPath;
        private TextView textAmount;
        private TextView textSigningNo;
        private TextView textComment;
        private TextView textDrvComment;
        private ImageView imgSelected;

        ViewHolder(View itemView) {
            super(itemView);
            textPath = (TextView) itemView.findViewById(R.id.text_path);
            textAmount = (TextView) itemView.findViewById(R.id.text_price);
            textSigningNo = (TextView) itemView.findViewById(R.id.text_no);
            textComment = (TextView) itemView.findViewById(R.id.text_comment);
            textDrvComment = (TextView) itemView.findViewById(R.id.text_drv_comment);
            imgSelected = (ImageView) itemView.findViewById(R.id.img_selected);
        }
    }
}
