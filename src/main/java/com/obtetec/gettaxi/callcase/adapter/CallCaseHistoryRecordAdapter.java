/*
 * Lists CallCaseOrder records as RecyclerView rows showing the creation date, pickup phone and
 * extension, both addresses, package kind and count, payment method, memo, applicant id and state.
 * Each label is built by replacing a placeholder token in a string resource with the order's
 * field. The holder caches the eleven TextViews once per inflated row, and onBindViewHolder fills
 * them for the record at each position.
 */
package com.obtetec.gettaxi.callcase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.callcase.data.CallCaseOrder;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

/**
 * 貨態資料Adapter
 */
public class CallCaseHistoryRecordAdapter extends ArrayListRecyclerAdapter<CallCaseOrder, CallCaseHistoryRecordAdapter.VH> {

    /**
     * Holds the row's TextViews, each found once by id, so that rebinding a recycled row only sets
     * text.
     */
    public class VH extends RecyclerView.ViewHolder{

        private TextView textDate; // 建立時間
        private TextView textTel; // Tel
        private TextView textExtension; // 分機
        private TextView textPickupAddress; // 接貨地址
        private TextView textDeliveryAddress; //送貨地址
        private TextView textPackagekind; // 包裝種類
        private TextView textPackageNum; // 包裹數量
        private TextView textPaymethod; // 付款方式
        private TextView textMemo; // 備註
        private TextView textMemberId; // 申請人ID
        private TextView textState; // 狀態

        public VH(@NonNull View view) {
            super(view);
            textDate = view.findViewById(R.id.text_date);
            textTel = view.findViewById(R.id.text_tel);
            textExtension = view.findViewById(R.id.text_extension);
            textPickupAddress = view.findViewById(R.id.text_pickup_address);
            textDeliveryAddress = view.findViewById(R.id.text_delivery_address);
            textPackagekind = view.findViewById(R.id.text_package_kind);
            textPackageNum = view.findViewById(R.id.text_package_num);
            textPaymethod = view.findViewById(R.id.text_paymethod);
            textMemo = view.findViewById(R.id.text_memo);
            textMemberId = view.findViewById(R.id.text_member_id);
            textState = view.findViewById(R.id.text_state);
        }
    }

    public CallCaseHistoryRecordAdapter(Context c, ArrayList<CallCaseOrder> arrayList) {
        super(c, arrayList);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the view to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callcase_history_record, parent, false);

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        // Every getter passed to replace below must return non-null, because String.replace throws
        // on a null replacement.
        final CallCaseOrder data = getItem(position);
        holder.textDate.setText(context.getString(R.string.call_case_record_date).replace("@date", data.getCreateDate())); // 建立時間
        // Reuses the address screen's tel and extension templates, but fills them with the order's
        // pickup phone and pickup extension.
        holder.textTel.setText(context.getString(R.string.call_case_address_tel).replace("@tel", data.getPickupPhone())); // Tel
        holder.textExtension.setText(context.getString(R.string.call_case_address_extension).replace("@extension", data.getPickupExtension())); // 分機
        holder.textPickupAddress.setText(context.getString(R.string.call_case_record_pickup_address).replace("@pickupaddr", data.getPickupAddress())); // 發件地址
        holder.textDeliveryAddress.setText(context.getString(R.string.call_case_record_delivery_address).replace("@deliveryaddr", data.getDeliverAddress())); // 收件地址
        holder.textPackagekind.setText(context.getString(R.string.call_case_record_package_kind).replace("@packagekind", data.getCasesCategoryName())); // 包裝種類
        holder.textPackageNum.setText(context.getString(R.string.call_case_record_package_num).replace("@packagenum", data.getCaseNumber())); // 包裹數量
        holder.textPaymethod.setText(context.getString(R.string.call_case_record_paymethod).replace("@paymethod", data.getPaymentType())); // 付款方式
        // A memo that is empty or exactly one space shows the R.string.empty text instead. For
        // example, " " shows the empty text, while "  " with two spaces is shown as it is. getMemo
        // must not be null, because isEmpty is called on it.
        holder.textMemo.setText(context.getString(R.string.call_case_record_memo).replace("@memo", data.getMemo().isEmpty() || data.getMemo().equals(" ") ? context.getString(R.string.empty) : data.getMemo())); // 備註
        holder.textMemberId.setText(context.getString(R.string.call_case_record_member_id).replace("@memberid", data.getAccount())); // 申請人ID
        holder.textState.setText(context.getString(R.string.call_case_record_state).replace("@state", data.getCargoState())); // 狀態
    }
}
