package com.obtetec.gettaxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtetec.gettaxi.asynctask.MPayParam;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.login.ActivityRegister;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.LocationUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small helpers shared by the screens: navigation to member pages, login/logout, location and
 * date helpers, and the common rows (points, pay method) drawn the same way everywhere.
 */
public class UiHelper {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Logs a screen event to analytics. */
    public static void FirebaseLog(TaxiApp app, String event, String id, String name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", id);
            bundle.putString("item_name", name);
            FirebaseAnalytics.getInstance(app).logEvent(event, bundle);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    /** The messages of a canned-message map (or plain texts), joined by full-width commas. */
    public static String Map2Str(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Object value : map.values()) {
            String text = value instanceof DriverCannedMsg ? ((DriverCannedMsg) value).getCannedName() : String.valueOf(value);
            if (text == null || text.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(text);
        }
        return sb.toString();
    }

    public static void appendListViewHeader(Context context, ListView listView, int heightDp, Object data, boolean isSelectable) {
        listView.addHeaderView(spacer(context, heightDp), data, isSelectable);
    }

    public static void appendListViewFooter(Context context, ListView listView, int heightDp, Object data, boolean isSelectable) {
        listView.addFooterView(spacer(context, heightDp), data, isSelectable);
    }

    private static View spacer(Context context, int heightDp) {
        View view = new View(context);
        view.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, heightDp)));
        return view;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** True once the given time (yyyy-MM-dd HH:mm:ss) is reached; an unreadable time counts as reached. */
    public static boolean compareToDate(String date) {
        try {
            Date start = new SimpleDateFormat(DATE_TIME, Locale.TAIWAN).parse(date);
            return !new Date().before(start);
        } catch (Exception e) {
            return true;
        }
    }

    /** Calls the number; a non-empty extension is dialled after a pause. */
    public static void doDialAction(Activity activity, String phone, String extension) {
        if (phone == null || phone.length() == 0) {
            return;
        }
        String number = extension != null && extension.length() > 0 ? phone + "," + extension : phone;
        try {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    /** The last known position, or null. */
    public static Location getLocation(TaxiApp app) {
        return LocationUtil.getCurrentLocation(app);
    }

    /** Loads the pay method list into app.mMpayMethod before returning (server, then cache, then built-in). */
    public static void getMPayMethod(Activity activity) {
        TaxiApp app = (TaxiApp) activity.getApplicationContext();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            new MPayParam(app).executeOnExecutor(executor).get();
        } catch (Exception e) {
            CrashUtil.logException(e);
        } finally {
            executor.shutdown();
        }
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getNowDate2() {
        return new SimpleDateFormat(DATE_TIME, Locale.TAIWAN).format(new Date());
    }

    /** Now as yyyyMMddHHmmssSSS, used as a record id. */
    public static String getNowDate3() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.TAIWAN).format(new Date());
    }

    /** A mobile number: digits only, ten at most. */
    public static InputFilter[] getPhoneFilters() {
        return new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    StringBuilder sb = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        if (Character.isDigit(source.charAt(i))) {
                            sb.append(source.charAt(i));
                        }
                    }
                    return sb.length() == end - start ? null : sb.toString();
                },
                new InputFilter.LengthFilter(10)
        };
    }

    /**
     * The card chosen last (BankSetting "id") when it is of one of the types, else the first card
     * of those types, else null.
     */
    public static PayCardBean getSelectedCreditCard(Context context, ArrayList<String> types) {
        PayDB payDB = new PayDB(context);
        payDB.open();
        PayCardBean card = null;
        try {
            String id = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("id", "");
            if (id.length() > 0) {
                card = payDB.getCreditCardByIdInTypes(id, types);
            }
            if (card == null) {
                ArrayList<PayCardBean> cards = payDB.getCreditCardListByTypes(types);
                if (cards != null && cards.size() > 0) {
                    card = cards.get(0);
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        payDB.close();
        return card;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus() == null ? new View(activity) : activity.getCurrentFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** GPS or network location is on. */
    public static boolean isAnyProvider(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isGPSProvider(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** A file of that name is in the app's files directory (where DownloadPNG saves). */
    public static boolean isFileExist(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    /** A guest asks for a member page: the login screen opens (closable, since a guest is logged in). */
    public static void loginLaterAct(Activity activity, boolean isFinish) {
        activity.startActivity(new Intent(activity, ActivityRegister.class));
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * Forgets the member: the saved credentials and profile, the works in memory and the login.
     * With toLogin the task is replaced by the login screen.
     */
    public static void logout(Activity activity, boolean toLogin) {
        TaxiApp app = (TaxiApp) activity.getApplicationContext();
        MtaxiActivity.stopPollingAllWorkState();
        activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                .remove("phone")
                .remove("short_phone")
                .remove("password")
                .remove("group")
                .remove("enterprise_id")
                .remove("member_profile")
                .apply();
        app.getWorkList().clear();
        app.setFocusWork(null);
        app.setMemberProfile(null);
        app.setLoginSuccess(false);
        if (toLogin) {
            Intent intent = new Intent(activity, ActivityRegister.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void setLayoutPoint(LinearLayout layout, ArrayList<Address> points, boolean isEditable, View.OnClickListener listener) {
        setLayoutPoint(layout, points, isEditable, listener, true);
    }

    /**
     * Adds one row per point: the origin as item_origin_address, the others as
     * item_destination_address whose change button shows only when editable. isLocale prefers the
     * localized display text.
     */
    public static void setLayoutPoint(LinearLayout layout, ArrayList<Address> points, boolean isEditable,
                                      View.OnClickListener listener, boolean isLocale) {
        if (points == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (int i = 0; i < points.size(); i++) {
            Address address = points.get(i);
            if (address == null) {
                continue;
            }
            String text = isLocale && address.getLocaleDisplay() != null && address.getLocaleDisplay().length() > 0
                    ? address.getLocaleDisplay() : address.getDisplay();
            View row;
            if (i == 0) {
                row = inflater.inflate(R.layout.item_origin_address, layout, false);
                ((TextView) row.findViewById(R.id.text_address)).setText(text);
            } else {
                row = inflater.inflate(R.layout.item_destination_address, layout, false);
                ((TextView) row.findViewById(R.id.text_address)).setText(text);
                MtaxiButton btnChange = row.findViewById(R.id.btn_change);
                btnChange.setVisibility(isEditable ? View.VISIBLE : View.GONE);
                if (isEditable && listener != null) {
                    btnChange.setOnClickListener(listener);
                }
            }
            if (isEditable && listener != null) {
                row.setOnClickListener(listener);
            }
            layout.addView(row);
        }
    }

    /** Sizes a list inside a scroll view to show all its rows. */
    public static void setListViewHeightWrapContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Writes the pay method on a view: its title (cash when untitled), the card (name or last four
     * digits) and the welfare in use. withTitle keeps the method title in front of the card.
     */
    public static void setPaymethodView(TaxiApp app, TextView view, PayMethod payMethod, PayCardBean card,
                                        boolean withTitle, Welfare welfare) {
        String title = payMethod != null ? payMethod.getTitle() : "";
        if ((title == null || title.length() == 0) && (payMethod == null || payMethod.getPayUi() == 0)) {
            title = app.getString(R.string.cash);
        }
        StringBuilder sb = new StringBuilder();
        if (card != null) {
            if (withTitle && title != null && title.length() > 0) {
                sb.append(title).append(" ");
            }
            if ("ThirdPay".equals(card.getCardType())) {
                sb.append(card.getMemoInfo());
            } else {
                String num = card.getCardNum() == null ? "" : card.getCardNum();
                if (card.getBankName() != null && card.getBankName().length() > 0) {
                    sb.append(card.getBankName()).append(" ");
                }
                sb.append(num.length() > 4 ? "**** " + num.substring(num.length() - 4) : num);
            }
        } else if (title != null) {
            sb.append(title);
        }
        if (welfare != null && welfare.getName() != null && welfare.getName().length() > 0) {
            sb.append(" ").append(welfare.getName());
        }
        view.setText(sb.toString().trim());
    }

    /**
     * For "prefix&old&new", shows "old new" with old struck through. For example, "x&500&400"
     * shows "500 400" with "500" struck. The prefix and any parts after the third are dropped.
     * With fewer than three parts the content is shown as it is.
     */
    public static void setStrikeThrough(TextView textView, String content) {
        String[] split = content.split("&");
        if (split.length > 2) {
            StringBuilder sb = new StringBuilder(split[1])
                    .append(" ")
                    .append(split[2]);
            SpannableString spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new StrikethroughSpan(), 0, split[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(content);
        }
    }

    public static void toBlackDrv(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_BLACKLIST_DRV, null);
    }

    /** Booking of one type ("General", "AirportPickUp", "Tour", ...), extras optional. */
    public static void toBooking(TaxiApp app, Context context, String type, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putString("type", type);
        goTo(context, Page.PAGE_BOOKING, bundle);
    }

    public static void toDiscountAdd(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_DISCOUNTADD, null);
    }

    public static void toDiscountRecord(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_DISCOUNTRECORD, null);
    }

    public static void toDiscountUsablePoint(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_DISCOUNTUSABLEPOINT, null);
    }

    public static void toMPay(TaxiApp app, Context context, Bundle bundle) {
        goTo(context, Page.PAGE_MPAY, bundle);
    }

    public static void toMPayQR(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_MPAY_QR, null);
    }

    /** The coupon page; a code is entered (and opened) at once. */
    public static void toMenuEnterCoupon(TaxiApp app, Context context, int mode, String coupon) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        if (coupon != null && coupon.length() > 0) {
            bundle.putString("coupon", coupon);
        }
        goTo(context, Page.PAGE_COUPON, bundle);
    }

    public static void toMenuShareCoupon(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_SHARE, null);
    }

    public static void toPrePaySigning(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_PREPAY_SIGNING_CHARGE, null);
    }

    public static void toSetCredit(TaxiApp app, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("toPage", "toSetCredit");
        goTo(context, Page.PAGE_CREDIT, bundle);
    }

    public static void toSetEmail(TaxiApp app, Context context) {
        goTo(context, Page.PAGE_PROFILE, null);
    }

    private static void goTo(Context context, Page page, Bundle bundle) {
        if (context instanceof BaseActivity) {
            page.goTo((BaseActivity) context, bundle, null);
        }
    }
}
