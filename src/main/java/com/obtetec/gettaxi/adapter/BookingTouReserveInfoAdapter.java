/*
 * Lists the car types for one tour as a RecyclerView and turns a tap on a type's button into a
 * booking request. Each row's button shows the total price, which getTotalPrice builds from the
 * type's price string plus the fees passed to setOtherFeeList; a struck-through original total is
 * added when the two prices differ. On tap, checkCarTypeLimit may stop the booking, then the form
 * state read from bookingTourReserve is packed into a DoBookingTour.Request and run on its own
 * executor. The task's callback shows a result dialog, which can open the booking state screen.
 * setSelectedPaymethod should be called before a tap, or the request carries null.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.DoBookingTour;
import com.obtetec.gettaxi.booking.BookingStateList;
import com.obtetec.gettaxi.booking.BookingTourReserve;
import com.obtetec.gettaxi.data.BookingCarType;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.JDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookingTouReserveInfoAdapter extends ArrayListRecyclerAdapter<BookingCarType, BookingTouReserveInfoAdapter.VH> {
    private TaxiApp app;
    private BaseActivity activity;
    private BookingTourReserve bookingTourReserve;
    private PayMethod selectedPaymethod;
    private String tourSn;
    private boolean payMethodEnable;
    private boolean isPartner;
    /**
     * Added per tap to each total by getTotalPrice; stays null, adding nothing, until
     * setOtherFeeList is called.
     */
    private ArrayList<BookingOtherFee> otherFeeList;

    public BookingTouReserveInfoAdapter(TaxiApp app, Context context, BookingTourReserve bookingTourReserve, String tourSn, ArrayList<BookingCarType> arrayList, boolean payMethodEnable, boolean isPartner) {
        super(context, arrayList);
        activity = (BaseActivity) context;
        this.tourSn = tourSn;
        this.app = app;
        this.bookingTourReserve = bookingTourReserve;
        this.payMethodEnable = payMethodEnable;
        this.isPartner = isPartner;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_booking_tour_reserve_info, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        BookingCarType bookingCarType = getItem(position);
        holder.textName.setText(bookingCarType.getName());
        holder.textContent.setText(bookingCarType.getContent());
        // Compares the raw price strings, not parsed numbers, to choose between the plain label
        // and the label that also shows the original total.
        if (bookingCarType.getOriginalPrice().equals(bookingCarType.getPrice())) {
            // The label is computed at bind time while the request total is recomputed on click,
            // so the button shows the fee list as it stood at the last bind.
            holder.btnReserve.setText(context.getString(R.string.booking_tour_reserve_book).replace("@price", String.valueOf(getTotalPrice(false, bookingCarType))));
        } else {
            String originPrice = String.valueOf(getTotalPrice(true, bookingCarType));
            SpannableString spannableString = new SpannableString(context.getString(R.string.booking_tour_reserve_book_origin_price)
                    .replace("@originPrice", originPrice)
                    .replace("@price", String.valueOf(getTotalPrice(false, bookingCarType))));
            // The strike runs from index 0 for the original total's length + 1 characters, e.g. 5 for
            // "1400", so the template is expected to open with the original price.
            spannableString.setSpan(new StrikethroughSpan(), 0, Math.min(originPrice.length() + 1, spannableString.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.btnReserve.setText(spannableString);
        }
        holder.btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means the limit dialog is already showing, so nothing is sent.
                if (checkCarTypeLimit(bookingCarType)) return;
                if (bookingTourReserve.checkBookingValid()) {
                    String phone = "";
                    // Joins family name and given name, then a backspace character and the member
                    // title; this is used as the contact only when the form has no BookingContact,
                    // and is empty when both names are empty.
                    StringBuilder contact = new StringBuilder(app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0
                            ? app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + "\b" + app.getMemberProfile().getTitleString()
                            : "");
                    // The loading dialog opened here is closed first thing in the task callback,
                    // on success or failure.
                    JDialog.showLoading(activity, app.getString(R.string.waiting));
                    DoBookingTour doBookingTour = new DoBookingTour(app, new OnTaskCompleted<DoBookingTour.BookingResult>() {
                        @Override
                        public void onTaskCompleted(final DoBookingTour.BookingResult result) {
                            JDialog.cancelLoading();
                            if (result != null && result.isOk()) {
                                // The alert's message and button text replace the defaults only
                                // when an alert exists and its message is non-empty.
                                JDialog.showDialog(context,
                                        context.getString(R.string.booking_order_info),
                                        (result != null && result.getAlert() != null && result.getAlert().getMessage().length() > 0)
                                                ? result.getAlert().getMessage()
                                                : context.getString(R.string.booking_note_success),
                                        -1,
                                        new Object[]{((result != null && result.getAlert() != null && result.getAlert().getMessage().length() > 0)
                                                ? result.getAlert().getButtonText()
                                                : context.getString(R.string.booking_note_check)),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Both "CheckOrder" and a missing alert or empty
                                                        // action lead to the booking state screen for
                                                        // result.getId(); any other action only closes the
                                                        // dialog.
                                                        if (result.getAlert() != null && result.getAlert().getAction().equals("CheckOrder")) {
                                                            BookingStateList fragment = new BookingStateList();
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("bookingId", result.getId());
                                                            fragment.setArguments(bundle);
                                                            bookingTourReserve.startFragment(fragment, "bookingState");
                                                            // The callback is attached after startFragment, and
                                                            // finishes the reserve screen when the state list
                                                            // reports back.
                                                            fragment.setCallBackData(new BookingStateList.CallBackData() {
                                                                @Override
                                                                public void callBackData() {
                                                                    bookingTourReserve.finish();
                                                                    bookingTourReserve.finish();
                                                                }
                                                            });
                                                        } else if (result.getAlert() == null || result.getAlert().getAction().length() == 0){
                                                            BookingStateList fragment = new BookingStateList();
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("bookingId", result.getId());
                                                            fragment.setArguments(bundle);
                                                            bookingTourReserve.startFragment(fragment, "bookingState");
                                                            fragment.setCallBackData(new BookingStateList.CallBackData() {
                                                                @Override
                                                                public void callBackData() {
                                                                    bookingTourReserve.finish();
                                                                    bookingTourReserve.finish();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                        });
                            } else {
                                // A booking error message held on the member profile takes
                                // precedence over the generic error text.
                                String errorMsg = (app.getMemberProfile().getBookingErrMsg() != null)
                                        ? app.getMemberProfile().getBookingErrMsg()
                                        : context.getString(R.string.booking_note_error);
                                JDialog.showDialog(context,
                                        context.getString(R.string.note),
                                        errorMsg,
                                        -1,
                                        new Object[]{context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }});
                            }
                        }
                    });
                    // The default time is one minute from now, e.g. a tap at 14:59 gives 15:00. It
                    // is used only while the form still holds the "select time" placeholder text.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, 1);
                    final DoBookingTour.Request request;
                    DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                    String date = sdf.format(calendar.getTime());
                    if (!bookingTourReserve.getDate().equals(context.getString(R.string.booking_delivery_select_time))) {
                        date = bookingTourReserve.getDate();
                    }
                    // 如果日期還包含預約標題文字，直接刪掉
                    if (date.contains(context.getString(R.string.booking_title))) {
                        date = date.replace(context.getString(R.string.booking_title), "");
                    }
                    // With a form contact, its name and phone are sent; without one, the
                    // profile-built name and an empty phone are sent. The two requests differ only
                    // in these values.
                    BookingContact bookingContact = bookingTourReserve.getContact();
                    if (bookingContact != null) {
                        request = doBookingTour.new Request(
                                tourSn,
                                bookingContact.getName(),
                                date,
                                bookingTourReserve.getAddress(),
                                getTotalPrice(false, bookingCarType),
                                "",
                                bookingTourReserve.getPassengerNum(),
                                bookingTourReserve.getPackageNum(),
                                bookingCarType.getId(),
                                bookingTourReserve.getOtherFee(),
                                app.getString(R.string.appTypeNew),
                                bookingTourReserve.getOnAddressSn(),
                                bookingTourReserve.getInTime(),
                                bookingContact.getPhone(),
                                selectedPaymethod,
                                payMethodEnable,
                                isPartner);
                    } else {
                        request = doBookingTour.new Request(
                                tourSn,
                                contact.toString(),
                                date,
                                bookingTourReserve.getAddress(),
                                getTotalPrice(false, bookingCarType),
                                "",
                                bookingTourReserve.getPassengerNum(),
                                bookingTourReserve.getPackageNum(),
                                bookingCarType.getId(),
                                bookingTourReserve.getOtherFee(),
                                app.getString(R.string.appTypeNew),
                                bookingTourReserve.getOnAddressSn(),
                                bookingTourReserve.getInTime(),
                                phone,
                                selectedPaymethod,
                                payMethodEnable,
                                isPartner);
                    }
                    // Each tap gets a new single-thread executor; shutdown only stops new
                    // submissions, so the queued booking still runs and the thread ends after it.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    doBookingTour.executeOnExecutor(executor, request);
                    executor.shutdown();
                }
            }
        });
    }

    /**
     * Parses the chosen price string with Integer.valueOf, so a non-integer string throws
     * NumberFormatException. It then adds every non-null fee in otherFeeList. Example: price
     * "1200" with fees of 100 and 50 gives 1350.
     */
    private int getTotalPrice(boolean isOriginPrice, BookingCarType bookingCarType) {
        int totalPrice;
        if (isOriginPrice) {
            totalPrice = Integer.valueOf(bookingCarType.getOriginalPrice());
        } else {
            totalPrice = Integer.valueOf(bookingCarType.getPrice());
        }
        if (otherFeeList != null && otherFeeList.size() > 0) {
            for (BookingOtherFee bookingOtherFee : otherFeeList) {
                if (bookingOtherFee != null) {
                    totalPrice = totalPrice + bookingOtherFee.getPrice();
                }
            }
        }
        return totalPrice;
    }

    public void setSelectedPaymethod(PayMethod selectedPaymethod) {
        this.selectedPaymethod = selectedPaymethod;
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textName;
        private TextView textContent;
        private MtaxiButton btnReserve;

        public VH(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            textContent = itemView.findViewById(R.id.text_content);
            btnReserve = itemView.findViewById(R.id.btn_reserve);
        }
    }

    /**
     * Looks up the baggage limit for the current passenger count. If the package count is higher,
     * e.g. a limit of 3 for 4 passengers with 4 packages, it shows the limit dialog and returns
     * true so the caller stops. An equal count passes.
     */
    private boolean checkCarTypeLimit(BookingCarType bookingCarType) {
        int passengerNum = bookingTourReserve.getPassengerNum();
        int maxPackage = bookingCarType.getBaggageLimit().get(passengerNum);
        if (bookingTourReserve.getPackageNum() > maxPackage) {
            JDialog.showDialog(activity,
                    context.getString(R.string.note),
                    context.getString(R.string.booking_tour_reserve_package_limit)
                            .replace("@carType", bookingCarType.getName())
                            .replace("@passengerNum", String.valueOf(passengerNum))
                            .replace("@maxPackage", String.valueOf(maxPackage)), -1,
                    new Object[]{context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }});
            return true;
        }
        return false;
    }

    public void setOtherFeeList(ArrayList<BookingOtherFee> otherFeeList) {
        this.otherFeeList = otherFeeList;
    }
}
