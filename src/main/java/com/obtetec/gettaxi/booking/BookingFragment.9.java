package com.obtetec.gettaxi.booking;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public  class BookingFragment extends BaseFragment {

    private SharedPreferences sharedPreferences;
    public SharedPreferences businessSetting;
    public SharedPreferences bankSetting;
    private ArrayList<Address> point = new ArrayList<>(2);
    private Calendar calendar;
    private PayMethod selectedPaymethod;
    private int selectedPayTabPosition;

    private MtaxiButton btnPayMethod;
    private LinearLayout btnSigning;
    private LinearLayout viewSigning;
    private LinearLayout layoutDiscount;
    private LinearLayout layoutDiscountPending;
    private TextView textDiscountTitle;
    private TextView textCouponBalance;
    private TextView textSigning;
    public MPointBalance mPointBalance = new MPointBalance();
    private ArrayList<PaySigningBean> signingList;
    private BookingSetting bookingSetting;
    private boolean checkCardSoonExpired;

    /**
     * Inserts only when the activity reports calendar read permission. Any exception from building
     * or inserting the event is dropped, so the booking goes on without a reminder.
     */
    private void insertCalendarEvent(String _id){
        try{
            if(activity.checkReadCalendarPermission()){
                ContentResolver contentResolver = activity.getContentResolver();
                Uri uri = CalendarContract.Events.CONTENT_URI;
                contentResolver.insert(uri, getCalendarEventValue(_id));
            }
        }catch (Exception e){

        }
    }
    /**
     * Builds the reminder event. It starts at the booking time and ends 60 minutes later, while
     * the text gives a call time 15 minutes earlier. For example, a 14:00 booking gives DTSTART
     * 14:00, DTEND 15:00 and the text "13:45". point must hold at least an origin and a
     * destination, because get(0) and the last entry are read without a size check.
     */
    private ContentValues getCalendarEventValue(String _id){
        Calendar timeEventStart = Calendar.getInstance();
        Calendar timeEventEnd = Calendar.getInstance();
        timeEventStart.setTime(calendar.getTime());
        timeEventStart.add(Calendar.MINUTE, -15);

        timeEventEnd.setTime(calendar.getTime());
        timeEventEnd.add(Calendar.MINUTE, +60);

        StringBuilder descWayPoint = new StringBuilder();
        // Waypoints exist only with more than two points, because the first and last are the
        // origin and destination. Several waypoints are appended one after another with no
        // separator between them.
        if(point!=null && point.size() > 2){
            for(int i = 0 ; i < point.size() ; i++ ){
                if(i!=0 && i!= point.size()-1)
                    descWayPoint.append(app.getString(R.string.booking_title_midway)).append("：").append(point.get(i).getDisplay());
            }
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The newline after the waypoints is added only when there are waypoints, so an empty
        // waypoint block leaves no blank line.
        StringBuilder sb = new StringBuilder()
                .append(app.getString(R.string.menu_history_tab_booking_remind)).append('\n')
                .append(app.getString(R.string.menu_history_tab_booking_remind_call_car)).append("：").append(dateFormat.format(timeEventStart.getTime())).append('\n')
                .append(app.getString(R.string.booking_title_origin)).append("：").append(point.get(0).getDisplay()).append('\n')
                .append(descWayPoint).append(descWayPoint.length()>0? '\n':"")
                .append(app.getString(R.string.booking_title_destination)).append("：").append(point.get(point.size() - 1).getDisplay());
        String description = sb.toString();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, timeEventEnd.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, description);
        // getCalendar returns 0 when there is no visible primary calendar.
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendar());
        values.put(CalendarContract.Events._ID,_id+_id);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        // The calendar provider needs a time zone for timed events, so the device default is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return values;
    }
    /**
     * Returns the _ID of the first visible primary calendar, or 0 when there is none or the query
     * gives no cursor. The long id is narrowed to int.
     */
    public int getCalendar(){
        long id = 0;
        Cursor cursor = null;
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        ContentResolver contentResolver = activity.getContentResolver();
        String selection = CalendarContract.Calendars.VISIBLE + " = 1 AND "
                + CalendarContract.Calendars.IS_PRIMARY + " = 1";
        cursor = contentResolver.query(uri, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return (int) id;
    }
    /**
     * Resolves the pay method to show. It first hides the discount, signing and balance views,
     * then shows again only the ones that belong to the method's pay UI code. A code with no case
     * gets no extra view.
     */
    private void setPaymethod(){
        checkCardSoonExpired = false;
        PayMethod tmpPayMethodByUIAndShow = setDefaultPayMethod();
        layoutDiscount.setVisibility(View.GONE);
        viewSigning.setVisibility(View.GONE);
        textCouponBalance.setVisibility(View.GONE);
        switch (tmpPayMethodByUIAndShow.getPayUi()) {
            case 0:
            case 2: {
                // Codes 0 and 2 set the tab on dispatchInfo. The other cases set the local
                // selectedPayTabPosition instead.
                DispatchActivity.dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.PAY_SELECT_PERSON);
                break;
            }
            // credit card
            case 1: {
                boolean foundUsable = false;
                PayCardBean card;
                {
                    PayDB db = new PayDB(activity);
                    db.open();
                    ArrayList<String> types = new ArrayList<>();
                    types.add("creditcard");
                    card = UiHelper.getSelectedCreditCard(activity,types);
                    db.close();
                    DispatchActivity.dispatchInfo.setCreditCard(card);
                }
                // A ThirdPay card counts as usable only if ThirdPaySetting stores true under its
                // card number. A missing key reads as false.
                if(card != null && "ThirdPay".equals(card.getCardType())) {
                    PayCardBean thirdPayBean = card;
                    SharedPreferences preferences = activity.getSharedPreferences("ThirdPaySetting",
                            Context.MODE_PRIVATE);
                    foundUsable = preferences.getBoolean(thirdPayBean.getCardNum(), false);
                    if(thirdPayBean.isEnabled() && foundUsable) {
                        // Remembers the card id under the key "fleetId_conditionCode_payUi". For
                        // example, fleet F, condition C and pay UI 1 give "F_C_1". A fixed locale
                        // keeps the %d digits the same on every device.
                        businessSetting.edit().putString(String.format(Locale.TAIWAN,
                                "%s_%s_%d",
                                DispatchActivity.dispatchInfo.getSelectedBusiness().getBfleetId(),
                                DispatchActivity.dispatchInfo.getSelectedCondition().getCode(),
                                DispatchActivity.dispatchInfo.getSelectedPayMethod().getPayUi()
                        ), thirdPayBean.getId()).apply();
                    } else {
                        // third-party card not usable: fall back to the first pay method
                        DispatchActivity.dispatchInfo.setPayMethodIndex(0);
                        DispatchActivity.dispatchInfo.setCreditCard(null);
                        // After falling back to index 0, the view shows that method instead of the
                        // card method.
                        tmpPayMethodByUIAndShow = DispatchActivity.dispatchInfo.getSelectedPayMethod();
                    }
                }
                break;
            }
            case 3: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY;
                break;
            }
            // signing
            case 4: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY;
                DispatchActivity.dispatchInfo.setCoupon(null);
                setSigning();
                break;
            }
            // m-point
            case 5: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_PERSON;
                getMPointBalance();
                textCouponBalance.setVisibility(View.VISIBLE);
                // The text uses the balance held right now, not the result of the request started
                // on the line above, because executeOnExecutor returns before that task runs.
                textCouponBalance.setText(app.getString(R.string.mpoint_balance_note).replace("@balance",String.valueOf(mPointBalance.getBalance())));
                break;
            }
            // discount
            case 7: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_DISCOUNT;
                layoutDiscount.setVisibility(View.VISIBLE);
                // A selected ticket id switches the view to that ticket and fetches it. Otherwise
                // the general discount balance is fetched. getSelectedTicketId must not return
                // null.
                if(app.getSelectedTicketId().length()>0) {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_ticket_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.teal));
                    layoutDiscountPending.setVisibility(View.INVISIBLE);
                    getDiscountTicketByID();
                } else {
                    textDiscountTitle.setText(app.getString(R.string.call_car_discount_title));
                    textDiscountTitle.setTextColor(getResources().getColor(R.color.light_blue));
                    layoutDiscountPending.setVisibility(View.VISIBLE);
                    getDiscountBalance();
                }
                break;
            }
            // reimbursement signing
            case 8: {
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_REIMBURSE;
                // A reimbursement signing that is already held is reused. Otherwise the mode "4"
                // signing list is requested.
                if (DispatchActivity.dispatchInfo.getReimburseSigning()!=null){
                    setSigning();
                }else {
                    getSigningListV3("4");
                }
                setDefaultReimburseCreditCard();
                break;
            }
        }
        // Pay UI 8 shows the reimbursement card, and every other method shows the general credit
        // card.
        UiHelper.setPaymethodView(app, btnPayMethod,tmpPayMethodByUIAndShow,tmpPayMethodByUIAndShow.getPayUi() == 8?DispatchActivity.dispatchInfo.getReimburseCardBean():DispatchActivity.dispatchInfo.getCreditCard(),true,null);
        selectedPaymethod = tmpPayMethodByUIAndShow;
    }
    /**
     * Makes sure dispatchInfo exists. It keeps the earlier pay UI if bookingSetting still offers
     * it, returning that shared instance. Otherwise it returns a new copy of the first method, so
     * bookingSetting must hold at least one pay method.
     */
    private PayMethod setDefaultPayMethod(){

        if(DispatchActivity.dispatchInfo==null)
            DispatchActivity.dispatchInfo = new DispatchInfo();

        if(selectedPaymethod != null){
            for(int i=0; i<bookingSetting.getPayMethod().size(); i++){
                if(bookingSetting.getPayMethod().get(i).getPayUi() == selectedPaymethod.getPayUi()){
                    // When the kept method is pay UI 1 with a ThirdPay card, the card is replaced
                    // by the first card PayDB lists for the credit lock, and its id is stored
                    // under "id". If PayDB lists none, the card is cleared and "id" becomes empty.
                    if(selectedPaymethod.getPayUi() == 1 && DispatchActivity.dispatchInfo.getCreditCard()!=null && DispatchActivity.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")){
                        PayDB db = new PayDB(activity);
                        db.open();
                        ArrayList<PayCardBean> creditCardList = db.getCreditCardListByTypes(PayMethod.tmpCreditCard().getCreditLock(), 0);
                        if(creditCardList.size()==0){
                            bankSetting.edit().putString("id","").apply();
                            DispatchActivity.dispatchInfo.setCreditCard(null);
                        }else{
                            bankSetting.edit().putString("id",creditCardList.get(0).getId()).apply();
                            DispatchActivity.dispatchInfo.setCreditCard(creditCardList.get(0));
                        }
                    }
                    return bookingSetting.getPayMethod().get(i);
                }
            }
            return new PayMethod(bookingSetting.getPayMethod().get(0));
        }else {
            return new PayMethod(bookingSetting.getPayMethod().get(0));
        }
    }

    /**
     * Pay UI 8 shows the reimbursement company name, or starts a redirection request when no mode
     * "4" signing with a number is set. Other methods either search signingList for a default
     * signing or render the one already chosen.
     */
    private void setSigning() {
        viewSigning.setVisibility(View.VISIBLE);
        textSigning.setVisibility(View.VISIBLE);
        btnSigning.setClickable(true);
        if(selectedPaymethod.getPayUi() == 8){
            final PaySigningBean tmpSigning = DispatchActivity.dispatchInfo.getReimburseSigning();
            viewSigning.setVisibility(View.GONE);
            textSigning.setVisibility(View.GONE);
            textCouponBalance.setVisibility(View.VISIBLE);
            if (tmpSigning!=null && tmpSigning.getMode().equals("4") && tmpSigning.getSigningNo().length()>0){
                textCouponBalance.setText(tmpSigning.getCompanyName());
            }else {
                getPaymentRedirection();
                textCouponBalance.setText(app.getString(R.string.reimburse_signing_bill_none));
            }
        }else {
            final PaySigningBean tmpSigning = DispatchActivity.dispatchInfo.getSigning();
            if(bankSetting .contains("call_car_signing_company_id")||tmpSigning == null||(tmpSigning.getMode().equals("5")&&tmpSigning.getMode().equals("4"))){
                if (signingList!=null){
                    if (signingList.size() > 0){
                        String defCompanyId = "";
                        // call_car_signing_company_id is read once and then removed, so later
                        // calls fall back to signing_company_id as the preferred company.
                        if(bankSetting .contains("call_car_signing_company_id")){
                            defCompanyId = bankSetting.getString("call_car_signing_company_id","");
                            bankSetting.edit().remove("call_car_signing_company_id").apply();
                        }else {
                            defCompanyId = bankSetting .getString("signing_company_id", "");

                        }
                        // A signing whose company id matches the preferred one is taken and ends
                        // the loop. Until a match is found, the first eligible signing that is
                        // neither mode 5 nor mode 4 is held as the fallback, and later items never
                        // replace it.
                        for (PaySigningBean item : signingList) {
                            if (item.getQuota() != null && (item.getQuota() == null || item.getQuota().get(-1) == null))
                                continue;
                            if (item.isRideTime() && !item.isReturnRiderInfo() && !(item.getMode().equals("5")&&item.getMode().equals("4"))) {
                                if (defCompanyId.equals(item.getCompanyId())) {
                                    DispatchActivity.dispatchInfo.setSigning(item);
                                    DispatchActivity.dispatchInfo.setNego(null);
                                    break;
                                } else {
                                    if(DispatchActivity.dispatchInfo.getSigning()==null&&!item.getMode().equals("5")&&!item.getMode().equals("4"))
                                    {
                                        DispatchActivity.dispatchInfo.setSigning(item);
                                        DispatchActivity.dispatchInfo.setNego(null);
                                    }
                                }
                            }
                        }
                        // Once a signing is chosen, setSigning is called again. The one-shot
                        // company key has been removed and the signing is no longer null, so the
                        // second call goes to the display branch and does not search again.
                        if(DispatchActivity.dispatchInfo.getSigning()!=null) {
                            setSigning();
                        }else {
                            textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
                        }
                    }else {
                        textSigning.setText(app.getString(R.string.call_car_esigning_none));
                        btnSigning.setClickable(false);
                    }
                }else {
                    textSigning.setText(app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    // No list is loaded yet, so a list is requested only for signing pay UIs.
                    if(selectedPaymethod.getPayUi() == 4||selectedPaymethod.getPayUi() == 8){
                        getSigningListV3("");
                    }
                }
            }else  {
                // Only mode "2" signings fetch a prepay balance before the label is built.
                if(DispatchActivity.dispatchInfo.getSigning().getMode().equals("2")){
                    getPrePayBalance();
                }
                final PpeNegoMsgBean nego = DispatchActivity.dispatchInfo.getNego();
                if(tmpSigning.isRideTime()) {
                    final StringBuilder builder = new StringBuilder( tmpSigning.isNewVersion()?tmpSigning.getAppEntry(): app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    // Shows only the last three characters of the signing number, so a number
                    // shorter than three characters makes substring throw. The text in brackets is
                    // the nego address and price when a nego exists, otherwise the meter text.
                    builder.append("-").append(tmpSigning.getSigningNo().substring(tmpSigning.getSigningNo().length() -3))
                            .append("(").append(nego!=null?String.format("%s$%s",nego.getOf_addr(),nego.getPrice()):app.getString(R.string.call_car_esigning_bill_text_nego_meter))
                            .append(")");

                    textSigning.setText(builder.toString());
                } else {
                    final StringBuilder builder = new StringBuilder( tmpSigning.isNewVersion()?tmpSigning.getAppEntry(): app.getString(R.string.slide_call_car_esigning_bill_text_default));
                    builder.append("-").append(tmpSigning.getDepartment()).append(": ").append(tmpSigning.getRideTimeMsg());

                    textSigning.setText(builder.toString());
                }
            }
        }
        if(DispatchActivity.dispatchInfo.getSigning()!=null){
            // A new-version signing with no task chosen defaults to its first task.
            if (DispatchActivity.dispatchInfo.getSigning().isNewVersion()&&DispatchActivity.dispatchInfo.getSigning().getSigningTask()==null&&DispatchActivity.dispatchInfo.getSigning().getTask()!=null&&DispatchActivity.dispatchInfo.getSigning().getTask().size()>0){
                DispatchActivity.dispatchInfo.getSigning().setSigningTask(DispatchActivity.dispatchInfo.getSigning().getTask(0));
            }
        }

    }

    private void getDiscountBalance() {

        GetDiscountBalance discountBalance = new GetDiscountBalance(app, getDiscountBalanceHandler);
        // Each request runs on its own new single-thread executor, so requests do not queue behind
        // one another.
        discountBalance.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                app.getPhone()
        );
    }

    private void getDiscountTicketByID(){
        GetDiscountTicketByID discountBalance = new GetDiscountTicketByID(app, getDiscountTicketByIDHandler);
        discountBalance.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                discountBalance.new Request(app.getSelectedTicketId())
        );
    }

    private void getSigningListV3(String _mode){

        SigningListGetV3 signingList = new SigningListGetV3(app, getSigningListHandler);
        signingList.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                signingList.new Request(_mode,"")
        );
    }

    // picks the reimbursement credit card: the saved one, else one with filter mode 8, else the first
    private void setDefaultReimburseCreditCard() {
        // Loaded here when the field has not been set yet.
        if (bankSetting==null)
            bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        // Runs only when a business is set and the method is pay UI 8.
        if (DispatchActivity.dispatchInfo!= null&&DispatchActivity.dispatchInfo.getBusiness()!= null&& selectedPaymethod.getPayUi()==8){
            final PayDB db = new PayDB(activity);
            db.open();
            ArrayList<String> types = new ArrayList<>();
            types.add("creditcard");
            final ArrayList<PayCardBean> payCardBeans = db.getCreditCardListByTypes(types);
            if (payCardBeans.size() > 0){
                for (PayCardBean item: payCardBeans){
                    // An empty saved id is ignored, so the next rules decide.
                    if (bankSetting.contains("selected_reimburse_card_Id")&&bankSetting.getString("selected_reimburse_card_Id", "").length()>0){
                        if (item.getId().equals(bankSetting.getString("selected_reimburse_card_Id", ""))){
                            DispatchActivity.dispatchInfo.setReimburseCardBean(item);
                            return;
                        }
                    }
                }
                if (DispatchActivity.dispatchInfo.getReimburseCardBean() == null){
                    for (PayCardBean item: payCardBeans){
                        if ((item.getFilterMode() == 8 && DispatchActivity.dispatchInfo.getReimburseCardBean() == null)){
                            DispatchActivity.dispatchInfo.setReimburseCardBean(item);
                            bankSetting.edit().putString("selected_reimburse_card_Id", item.getId()).apply();
                            return;
                        }
                    }
                }
                if (DispatchActivity.dispatchInfo.getReimburseCardBean() == null){
                    DispatchActivity.dispatchInfo.setReimburseCardBean(payCardBeans.get(0));
                    bankSetting.edit().putString("selected_reimburse_card_Id", payCardBeans.get(0).getId()).apply();
                }
            }else {
                // With no stored credit cards, the selection and the saved id are both cleared.
                DispatchActivity.dispatchInfo.setReimburseCardBean(null);
                bankSetting.edit().putString("selected_reimburse_card_Id", "").apply();
            }
            UiHelper.setPaymethodView(app, btnPayMethod, selectedPaymethod, DispatchActivity.dispatchInfo.getReimburseCardBean(), true, null);
        }
    }
    /**
     * Drops mode "4" signings. Null or empty input gives an empty list, so the result is never
     * null.
     */
    private ArrayList<PaySigningBean> filterSigning(ArrayList<PaySigningBean> signingList) {
        ArrayList<PaySigningBean> resutl = new ArrayList<>();
        if(signingList != null && signingList.size()>0 ){
            for (PaySigningBean item : signingList) {
                if (!item.getMode().equals("4"))
                resutl.add(item);
            }
        }
        return resutl;
    }
    private void getPrePayBalance(){
        JDialog.showLoading(activity);
        GetPrePayBalanceP2 getPrePayBalanceP2 = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
        getPrePayBalanceP2.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                getPrePayBalanceP2.new Request(DispatchActivity.dispatchInfo.getSigning().getCompanyId())
        );
    }

    private void getPaymentRedirection(){
        JDialog.showLoading(activity);
        GetPaymentRedirection getPaymentRedirection = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
        getPaymentRedirection.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                getPaymentRedirection.new Request(selectedPaymethod.getPayUi())
        );
    }

    private void getMPointBalance(){
        GetMPointBalance getMPointBalance = new GetMPointBalance(app, getMPointBalanceHandler);
        getMPointBalance.executeOnExecutor(
                Executors.newSingleThreadExecutor()
        );
    }
}
