/*
 * Renders a booking order detail as title and content rows from BookingOrderDetail.TextArray
 * items, taking their colours from colour strings in the data. A row may carry an action button.
 * Clicking it dispatches on the button's action string to methods of the owning BookingDetail,
 * such as showing alerts, paying, cancelling, calling, or opening a photo list or a web page.
 * Alert buttons can hold further buttons, which go through the same dispatch method, so dialogs
 * defined by the data can chain into any other action.
 */
package com.obtetec.gettaxi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.booking.BookingDetail;
import com.obtetec.gettaxi.booking.BookingPhotoList;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.JDialog;

import java.util.ArrayList;

public class BookingDetailAdapter extends ArrayListRecyclerAdapter<BookingOrderDetail.TextArray, BookingDetailAdapter.VH> {

    /**
     * The owning screen receives every button action; it also starts fragments and supplies the
     * booking remind data for a retry.
     */
    private BookingDetail bookingDetail;

    public BookingDetailAdapter(Context context, ArrayList<BookingOrderDetail.TextArray> list, BookingDetail bookingDetail) {
        super(context, list);
        this.bookingDetail = bookingDetail;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booking_order_detail, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        BookingOrderDetail.TextArray item = getItem(i);
        // Any exception, such as IllegalArgumentException from Color.parseColor on a malformed
        // colour string, is caught below and ends binding of this row without any message, leaving
        // the remaining views as they were last set.
        try {
            // Hidden first, so a recycled row without a button does not keep one from an earlier
            // item.
            vh.btnAction.setVisibility(View.GONE);
            vh.textTitle.setText(item.getTitle());
            vh.textTitle.setTextColor(Color.parseColor(item.getTitleColor()));
            // Content containing "&" goes to UiHelper.setStrikeThrough instead of being set as
            // plain text.
            if (item.getContent().contains("&")) {
                UiHelper.setStrikeThrough(vh.textContent, item.getContent());
            } else {
                vh.textContent.setText(item.getContent());
            }
            vh.textContent.setTextColor(Color.parseColor(item.getColor()));
            // The background is set only when a colour is given. Otherwise it is cleared to
            // transparent.
            if (item.getBackgroundColor() != null && item.getBackgroundColor().length() > 0) {
                vh.textContent.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
            } else {
                vh.textContent.setBackgroundColor(Color.TRANSPARENT);
            }
            if (item.getBookingOrderDetailButton() != null) {
                vh.btnAction.setVisibility(View.VISIBLE);
                vh.btnAction.setText(item.getBookingOrderDetailButton().getDisplay());
                vh.btnAction.setTextColor(Color.parseColor(item.getBookingOrderDetailButton().getColor()));
                // The button object is kept as the view tag and read back on click, so the
                // listener acts on whichever item is bound when the click happens.
                vh.btnAction.setTag(item.getBookingOrderDetailButton());
                vh.btnAction.setOnClickListener(v -> {
                    BookingOrderDetail.BookingOrderDetailButton bookingOrderDetailButton = (BookingOrderDetail.BookingOrderDetailButton) vh.btnAction.getTag();
                    if (bookingOrderDetailButton != null) {
                        setDetailButtonAction(bookingOrderDetailButton);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Action strings that match no case fall through the switch and do nothing. Pay, PayDiscount,
     * CallCS and CallDrv act only when the value is non-empty, though CallDrv does not pass the
     * value on.
     */
    private void setDetailButtonAction(BookingOrderDetail.BookingOrderDetailButton bookingOrderDetailButton) {
        switch (bookingOrderDetailButton.getAction()) {
            case "CarType": //車型選擇
                bookingDetail.showCarTypeAlert();
                break;
            case "Tip": //小費
                bookingDetail.showTipAlert();
                break;
            case "Pay": //付款
                if (bookingOrderDetailButton.getValue().length() > 0) {
                    bookingDetail.payOrder(bookingOrderDetailButton.getValue());
                }
                break;
            case "Cancel": //取消訂單
                bookingDetail.cancelOrder();
                break;
            case "Photo": //車覆單(圖片)
                // The photo list opens only when sign bill entries exist; they are passed as a
                // serializable under the key Signbill.
                ArrayList<BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill> bookingOrderDetailSignBillList = bookingOrderDetailButton.getBookingOrderDetailSignBillList();
                if (bookingOrderDetailSignBillList != null && bookingOrderDetailSignBillList.size() > 0) {
                    BookingPhotoList bookingPhotoList = new BookingPhotoList();
                    Bundle args = new Bundle();
                    args.putSerializable("Signbill",bookingOrderDetailSignBillList);
                    bookingPhotoList.setArguments(args);
                    bookingDetail.startFragment(bookingPhotoList, "BookingPhotoList");
                }
                break;
            case "Retry": //再次預訂
                // The booking remind object goes under the key booingRemind, spelled exactly so,
                // together with its type; the context must be a BaseActivity for the page change.
                Bundle args2 = new Bundle();
                args2.putSerializable("booingRemind",bookingDetail.getBookingRemind());
                args2.putString("type",bookingDetail.getBookingRemind().getType());
                ((BaseActivity) context).changePage(Page.PAGE_BOOKING, args2, null);
                break;
            case "PayDiscount"://付款(折扣)
                if (bookingOrderDetailButton.getValue().length() > 0) {
                    bookingDetail.payOrderDiscount(bookingOrderDetailButton.getValue());
                }
                break;
            case "CallCS"://請客服聯絡我
                if (bookingOrderDetailButton.getValue().length() > 0) {
                    bookingDetail.callCS(bookingOrderDetailButton.getValue());
                }
                break;
            case "CallDrv"://撥打給司機
                if (bookingOrderDetailButton.getValue().length() > 0) {
                    bookingDetail.callDriver();
                }
                break;
            case "EditIdCardNumber"://編輯身分證號碼
                if (bookingOrderDetailButton.getAlert() != null) {
                    bookingDetail.showEditIdCardNumber(bookingOrderDetailButton.getAlert());
                }
                break;
            case "Hyperlink": //開啟新網頁
                // The context must be an Activity, and the button value is used as the address to
                // open.
                MWebView.open((Activity) context, null, bookingOrderDetailButton.getValue());
                break;
            case "Alert":
                if (bookingOrderDetailButton.getAlert() != null) {
                    // Exactly two alert buttons give a two-choice dialog, and each choice runs its
                    // own action through this method, which may itself be another Alert. Any other
                    // count, including none, gives a single OK dialog that only dismisses.
                    if (bookingOrderDetailButton.getAlert().getButtons() != null && bookingOrderDetailButton.getAlert().getButtons().size() == 2) {
                        JDialog.showDialog(
                                context
                                , null
                                , bookingOrderDetailButton.getAlert().getMessage()
                                , -1
                                , bookingOrderDetailButton.getAlert().getButtons().get(0).getDisplay()
                                , (DialogInterface.OnClickListener) (dialog, i) -> {
                                    setDetailButtonAction(bookingOrderDetailButton.getAlert().getButtons().get(0));
                                }
                                , bookingOrderDetailButton.getAlert().getButtons().get(1).getDisplay()
                                , (DialogInterface.OnClickListener) (dialog, i) -> {
                                    setDetailButtonAction(bookingOrderDetailButton.getAlert().getButtons().get(1));
                                });
                    } else {
                        // This dialog passes an empty title, while the two-button form above
                        // passes null.
                        JDialog.showDialog(
                                context
                                , ""
                                , bookingOrderDetailButton.getAlert().getMessage()
                                , -1
                                , context.getString(R.string.ok)
                                , (DialogInterface.OnClickListener) (dialog, i) -> {
                                    dialog.dismiss();
                                });
                    }
                }
                break;
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textContent;
        private MtaxiButton btnAction;

        public VH(View view) {
            super(view);
            this.textTitle = (TextView) view.findViewById(R.id.text_title);
            this.textContent = (TextView) view.findViewById(R.id.text_content);
            this.btnAction = (MtaxiButton) view.findViewById(R.id.btn_action);
        }
    }

}
