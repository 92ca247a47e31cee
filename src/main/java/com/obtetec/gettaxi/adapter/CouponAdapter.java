/*
 * Lists pay coupons for the user to choose from. The row whose code matches the coupon string
 * given at construction gets a check mark, and coupons that are not usable are faded. The matching
 * code is set once in the constructor, and no other method here changes it.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.util.ArrayListRecyclerAdapter;

import java.util.ArrayList;

public class CouponAdapter extends ArrayListRecyclerAdapter<PayCouponBean, CouponAdapter.ViewHolder> {
    private String selectedCoupon;

    /**
     * Binding calls equals on coupon, so coupon must be non-null.
     */
    public CouponAdapter(Context context, ArrayList<PayCouponBean> list, String coupon) {
        super(context, list);
        selectedCoupon = coupon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayCouponBean coupon = getItem(position);
        holder.textTitle.setText(coupon.getS_txt());
        // An empty end date leaves the line blank. Otherwise the localized time-limit text has its
        // @date token replaced, so an end date E produces that text with E in place of @date.
        holder.textExpiryDate.setText(!"".equals(coupon.getEdate()) ? context.getString(R.string.coupon_time_limit).replace("@date", coupon.getEdate()) : "");
        // INVISIBLE rather than GONE keeps the check mark's space reserved, so the row layout does
        // not shift between selected and unselected rows.
        holder.imgSelected.setVisibility(selectedCoupon.equals(coupon.getCoupon()) ? View.VISIBLE : View.INVISIBLE);
        // A coupon is drawn at full opacity only when its region, busy and condition flags are all
        // true. If any one of them is false, the whole row drops to alpha 0.2.
        holder.layoutCoupon.setAlpha((coupon.isRegionEnable() && coupon.isBusyEnable() && coupon.isConditionEnable()) ? 1.0f : 0.2f);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textExpiryDate;
        private ImageView imgSelected;
        private LinearLayout layoutCoupon;

        ViewHolder(View view) {
            super(view);
            textTitle = (TextView) view.findViewById(R.id.text_coupon);
            textExpiryDate = (TextView) view.findViewById(R.id.text_expiry_date);
            imgSelected = (ImageView) view.findViewById(R.id.img_selected);
            layoutCoupon = (LinearLayout) view.findViewById(R.id.layout_coupon);
        }
    }
}
