/*
 * Shows a list of CallCaseAddress records as RecyclerView rows and can highlight one row as the
 * selected address. Each row's labels come from string resources, where a placeholder such as
 * "@company" is replaced with the record's field. The view holder looks up its views once when a
 * row is inflated, and onBindViewHolder reuses them for each record. setCallCaseAddressId stores
 * the selected id and redraws every row, so that only the row with a matching id gets the
 * red-outlined background.
 */
package com.obtetec.gettaxi.callcase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.callcase.data.CallCaseAddress;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * 貨態收發件人資料Adapter
 */
public class CallCaseAddressAdapter extends ArrayListRecyclerAdapter<CallCaseAddress, CallCaseAddressAdapter.VH> {

    /**
     * Keeps the row's view lookups so that binding does not call findViewById again when a
     * recycled row is reused.
     */
    public class VH extends RecyclerView.ViewHolder{

        private TextView textCompany; // 公司名稱或姓名
        private TextView textContact; // 聯絡窗口
        private TextView textAddress; // 地址
        private TextView textTel; // 電話
        private TextView textPhoneNum; // 手機
        private TextView textExtension; // 分機
        private LinearLayout viewCallcaseAddress; // 貨態收發件人資料布局

        public VH(@NonNull View view) {
            super(view);
            textCompany = view.findViewById(R.id.text_company);
            textContact = view.findViewById(R.id.text_contact);
            textAddress = view.findViewById(R.id.text_address);
            textTel = view.findViewById(R.id.text_tel);
            textPhoneNum = view.findViewById(R.id.text_phone_num);
            textExtension = view.findViewById(R.id.text_extension);
            viewCallcaseAddress = view.findViewById(R.id.view_callcase_address);
        }
    }

    /**
     * Id of the highlighted record. It starts as null, and while it is null no row is highlighted.
     */
    private String callCaseAddressId;

    public CallCaseAddressAdapter(Context c, ArrayList<CallCaseAddress> arrayList) {
        super(c, arrayList);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callcase_address, parent, false);

        return new VH(view);
    }

    /**
     * Redraws every row because the adapter does not track which row had the old highlight, so
     * both the old and the new row must be rebound.
     */
    public void setCallCaseAddressId(String callCaseAddressId){
        this.callCaseAddressId = callCaseAddressId;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        final CallCaseAddress data = getItem(position);
        // String.replace throws on a null replacement, so each getter used in these lines must
        // return a non-null string, even an empty one.
        holder.textCompany.setText(context.getString(R.string.call_case_address_company).replace("@company", data.getCompany())); // 公司名稱或姓名
        holder.textContact.setText(context.getString(R.string.call_case_address_contact).replace("@contact", data.getContact())); // 聯絡窗口
        holder.textAddress.setText(context.getString(R.string.call_case_address_address).replace("@address", data.getAddress())); // 地址
        holder.textTel.setText(context.getString(R.string.call_case_address_tel).replace("@tel", data.getTel())); // 電話
        holder.textPhoneNum.setText(context.getString(R.string.call_case_address_phone_num).replace("@phoneNum", data.getPhoneNum())); // 手機
        holder.textExtension.setText(context.getString(R.string.call_case_address_extension).replace("@extension", data.getExtension())); // 分機(可能沒有)

        // Compares the stored id with the row's id, with a null check first. For example, if the
        // stored id is "A12", the row whose id is "A12" gets the white background with the red
        // stroke and every other row gets the gray one.
        holder.viewCallcaseAddress.setBackground(callCaseAddressId != null && callCaseAddressId.equals(data.getId()) ?
                context.getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner) :
                context.getResources().getDrawable(R.drawable.background_gray_round_corner));
    }
}
