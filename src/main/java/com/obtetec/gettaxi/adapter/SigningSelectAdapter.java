/*
 * Binds signing items to rows with company name, signing id, an optional task line, an optional
 * fixed-price line and a selection mark. The mark is drawn by comparing each item's getPpId with
 * selectedPpeId. setSelectedIndex replaces that id and redraws every row, so the red mark moves to
 * the matching row.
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
import com.obtetec.gettaxi.bean.QRSigningItem;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class SigningSelectAdapter
        extends ArrayListRecyclerAdapter<QRSigningItem, SigningSelectAdapter.VH> {

    /**
     * When null, every row hides its check button. Otherwise the row whose getPpId equals this
     * value gets the red mark and all other rows get the gray one.
     */
    private String selectedPpeId;

    public SigningSelectAdapter(Context context,
                                ArrayList<QRSigningItem> qrSigningItems,
                                String selectedPpeId){
        super(context, qrSigningItems);
        this.selectedPpeId = selectedPpeId;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_signing_select, parent, false);

        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        QRSigningItem bindObject = getItem(position);

        holder.textCompany.setText(bindObject.getPpeName());
        holder.textSigning.setText(bindObject.getPpId());

        // The task text and its separator view are shown only when the task name is non-empty.
        // getTaskName must not return null.
        if (bindObject.getTaskName().length() > 0) {
            holder.textTask.setText(String.valueOf(bindObject.getTaskName()));
            holder.viewTask.setVisibility(View.VISIBLE);
            holder.textTask.setVisibility(View.VISIBLE);
        } else {
            // 沒有 task 不需要顯示 viewTask 及 textTask
            holder.viewTask.setVisibility(View.GONE);
            holder.textTask.setVisibility(View.GONE);
        }

        // 有議價起訖地址時才顯示定價資訊
        if (bindObject.getNegoOnAddr().length() > 0 &&
            bindObject.getNegoOFAddr().length() > 0) {
            holder.textNego.setVisibility(View.VISIBLE);
            // The resource template's @start, @end and @price markers are replaced in turn, with
            // the price grouped in thousands by formatterPrice.
            holder.textNego.setText(context.getString(R.string.esigning_bill_pricing_method_fixed_text)
                                    .replace("@start", bindObject.getNegoOnAddr())
                                    .replace("@end", bindObject.getNegoOFAddr())
                                    .replace("@price", formatterPrice(bindObject.getNegoPrice())));
        } else {
            holder.textNego.setVisibility(View.GONE);
        }

        if (selectedPpeId != null) {
            holder.btnSelected.setVisibility(View.VISIBLE);
            holder.btnSelected.setBackground(
                    selectedPpeId.equals(bindObject.getPpId()) ?
                    context.getResources().getDrawable(R.drawable.ic_check_small_red) :
                    context.getResources().getDrawable(R.drawable.ic_check_small_gray));
        } else {
            holder.btnSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Takes an id, not an index. notifyDataSetChanged rebinds all rows so the old and new marks
     * both update.
     */
    public void setSelectedIndex(String selectedPpeId) {
        this.selectedPpeId = selectedPpeId;
        notifyDataSetChanged();
    }

    /**
     * Strips all whitespace, then inserts a comma every three characters counting from the right.
     * "12 345" becomes "12345"; startIndex starts at 2, giving "12,345", then drops to -1 and
     * stops. "123" starts at 0 and gets no comma.
     */
    private String formatterPrice(String price) {
        StringBuilder sb = new StringBuilder(price.replaceAll("\\s+", ""));
        int startIndex = sb.length() - 3;

        while (startIndex > 0) {
            sb.insert(startIndex, ",");
            startIndex -= 3;
        }

        return sb.toString();
    }

    public class VH extends RecyclerView.ViewHolder {

        private TextView textCompany;
        private TextView textSigning;
        private TextView textTask;
        private MtaxiButton btnSelected;
        private View viewTask;
        private TextView textNego;

        public VH(@NonNull View itemView) {
            super(itemView);

            textCompany = itemView.findViewById(R.id.text_company);
            textSigning = itemView.findViewById(R.id.text_signing);
            textTask = itemView.findViewById(R.id.text_task);
            btnSelected = itemView.findViewById(R.id.btn_selected);
            // viewTask is the separator that is shown or hidden together with textTask.
            viewTask = itemView.findViewById(R.id.view);
            textNego = itemView.findViewById(R.id.text_nego);
        }
    }
}
