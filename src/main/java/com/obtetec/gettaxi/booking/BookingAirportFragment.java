/*
 * Shows one airport pickup booking, passed in the arguments as a serialized BookingState, and
 * offers actions on it. onCreateView inflates the layout, binds the views, attaches the click
 * handlers and then fills the screen from the booking; the handlers read bookingState only when
 * clicked, so it may be set after them. Change opens an edit fragment that closes this one when it
 * reports back, cancel confirms and sends the booking pin to a cancel task, and check opens the QR
 * scanner with terminal and pin. The map, navigation and guide buttons show a terminal image,
 * start walking navigation to the pickup point or open a web page. setDetail hides the action
 * buttons once the booking is closed and shows either the guide or the map and navigation pair.
 */
package com.obtetec.gettaxi.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.BookingAirportChangeFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.CancelAirportPickupB320;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.menu.MenuQrcode;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingAirportFragment extends BaseFragment {
    private MtaxiButton btnBack, btnChange, btnCancel, btnMap, btnNavigation, btnGuide, btnCheck;
    private TextView textPhone1, textPhone2, textDate, textState, textOrigin, textDestination, textUser, textPassenger;
    private TextView textLargeBaggage, textMediumBaggage, textSmallBaggage, textPin, textScreenshot;
    private TextView textPay, textPayState, textAmt;
    /**
     * Read from the arguments once in init; setDetail and every click handler read this object.
     */
    private BookingState bookingState;
    private CallBackData callBackData;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_booking_airport, container, false);

        // findView must run first, since both setListener and init use the view fields it assigns.
        findView();
        setListener();
        init();

        return root;
    }

    private void findView(){
        btnBack = root.findViewById(R.id.btn_back);
        btnChange = root.findViewById(R.id.btn_change);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnCheck = root.findViewById(R.id.btn_check);
        textPhone1 = root.findViewById(R.id.text_phone_1);
        textPhone2 = root.findViewById(R.id.text_phone_2);
        textDate = root.findViewById(R.id.text_date);
        textState = root.findViewById(R.id.text_state);
        textOrigin = root.findViewById(R.id.text_origin);
        textDestination = root.findViewById(R.id.text_destination);
        textUser = root.findViewById(R.id.text_user);
        textPassenger = root.findViewById(R.id.text_passenger);
        textLargeBaggage = root.findViewById(R.id.text_large_baggage);
        textMediumBaggage = root.findViewById(R.id.text_medium_baggage);
        textSmallBaggage = root.findViewById(R.id.text_small_baggage);
        btnMap = root.findViewById(R.id.btn_map);
        btnNavigation = root.findViewById(R.id.btn_navigation);
        btnGuide = root.findViewById(R.id.btn_guide);
        textPin = root.findViewById(R.id.text_pin);
        textScreenshot = root.findViewById(R.id.text_screenshot);
        textPay = root.findViewById(R.id.text_pay);
        textPayState = root.findViewById(R.id.text_pay_state);
        textAmt = root.findViewById(R.id.text_amt);
    }

    private void setListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingAirportChangeFragment fragment = new BookingAirportChangeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bookingState", bookingState);
                fragment.setArguments(bundle);
                startFragment(fragment,"bookingAirportChangeFragment");
                // The callback is set after startFragment; when the change screen reports back
                // this fragment finishes too, so the user does not land on stale booking details.
                fragment.setCallBackData(new BookingAirportChangeFragment.CallBackData() {
                    @Override
                    public void callbackData() {
                        finish();
                    }
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dialog asks to confirm; OK starts the cancel request and back only
                // closes the dialog.
                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_cancel_hint), -1,
                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface diTaskCompleted, int which) {
                                new CancelAirportPickupB320(app,new OnTaskCompleted<CancelAirportPickupB320.Response>() {
                                    @Override
                                    public void onTaskCompleted(CancelAirportPickupB320.Response response) {
                                        // Only a non-null response with status exactly "Ok" shows
                                        // the success dialog; any other result shows nothing and
                                        // leaves this screen open.
                                        if(response != null && response.getStatus().equals("Ok")) {
                                            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_cancel_success), -1,
                                                    app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface cancelDialog, int which) {
                                                            // Closing the fragment after the user acknowledges
                                                            // the success takes the cancelled booking off the
                                                            // screen.
                                                            finish();
                                                            cancelDialog.dismiss();
                                                        }
                                                    });
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{bookingState.getPin()});
                                // The confirm dialog closes right away, without waiting for the
                                // task result.
                                diTaskCompleted.dismiss();
                            }
                        }, app.getString(R.string.back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface diTaskCompleted, int i) {
                                diTaskCompleted.dismiss();
                            }
                        });
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission this click only requests it and does not open the
                // scanner.
                if (activity.checkCameraPermission()) {
                    // A new TmpMpayBean replaces the app-wide one before the scanner starts.
                    app.mTmpMpayBean = new TmpMpayBean();
                    Intent intent = new Intent(activity, MenuQrcode.class);
                    Bundle bundle = new Bundle();
                    // The pickup type travels as "terminal" and the pin as "pin" for the scanner
                    // screen.
                    bundle.putString("terminal",bookingState.getPickupType());
                    bundle.putString("pin", bookingState.getPin());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    activity.requestCameraPermission();
                }
            }
        });

        btnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a Google Maps navigation URI to the pickup origin in walking mode, e.g.
                // origin 25.08, 121.23 gives google.navigation:q=25.08,121.23&mode=w; setPackage
                // sends it only to the Google Maps app.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + bookingState.getOrigin().getLocation().latitude + "," + bookingState.getOrigin().getLocation().longitude + "&mode=w");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookingPhoto bookingPhoto = new BookingPhoto();
                Bundle bundle = new Bundle();
                Uri imageUri;
                // Pickup type "1" shows the terminal 1 image; any other value, including an
                // unknown one, shows the terminal 2 image.
                if(bookingState.getPickupType().equals("1")){
                    imageUri = Uri.parse("android.resource://" + activity.getPackageName()
                            + "//drawable/ic_terminal1");
                }else{
                    imageUri = Uri.parse("android.resource://" + activity.getPackageName()
                            + "//drawable/ic_terminal2");
                }
                // The resource URI is passed as a string under "imgUrl", the key BookingPhoto is
                // given.
                String imgUrl = imageUri.toString();
                bundle.putString("imgUrl", imgUrl);
                bookingPhoto.setArguments(bundle);
                startFragment(bookingPhoto,"bookingOrderPhoto");
            }
        });

        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide page opens with an empty title.
                MWebView.open(activity, "", bookingState.getGuideUrl());
            }
        });
    }

    private void init() {
        Bundle bundle = getArguments();
        // The fragment needs arguments holding a BookingState under "bookingState"; without them
        // getArguments returns null and this line throws.
        bookingState = (BookingState) bundle.getSerializable("bookingState");

        setPhoneCall();
        setDetail();
    }

    private void setPhoneCall() {
        setLinkMethod(textPhone1);
        setLinkMethod(textPhone2);
    }

    private void setLinkMethod(TextView textPhone) {
        // Works on the text already set in the layout, so the phone numbers come from the
        // resource, not from the booking.
        SpannableString spannableString = new SpannableString(textPhone.getText().toString());

        Pattern phonePattern = Patterns.PHONE;
        Matcher phoneMatcher = phonePattern.matcher(spannableString);
        // Each match gets three spans over the same range: a click handler, the link colour and an
        // underline; e.g. in "Tel 02-1234-5678" only the number part is covered.
        while (phoneMatcher.find()) {
            // Captured per match, so each span dials its own number.
            final String phoneNum = phoneMatcher.group();
            ClickableSpan mClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // ACTION_DIAL only opens the dialer with the number filled in; if the
                    // permission check fails, the tap just requests it.
                    if (checkPhonePermission()) {
                        Intent dialPEDIntent = new Intent(Intent.ACTION_DIAL);
                        dialPEDIntent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(dialPEDIntent);
                    } else {
                        requestPhonePermission();
                    }
                }
            };
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(getResources().
                    getColor(R.color.text_link));
            UnderlineSpan mUnderlineSpan = new UnderlineSpan();
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a number outside the span.
            spannableString.setSpan(mClickableSpan, phoneMatcher.start(), phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(mForegroundColorSpan, phoneMatcher.start(), phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(mUnderlineSpan, phoneMatcher.start(), phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textPhone.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        textPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setDetail() {
        // The three colours depend only on whether the appTypeNew string equals "173".
        textScreenshot.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
        btnNavigation.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
        btnMap.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
        textPin.setText(bookingState.getPin());
        textDate.setText(bookingState.getDate());
        textState.setText(bookingState.getState());
        textOrigin.setText(bookingState.getOrigin().getDisplay());
        textDestination.setText(bookingState.getDestination().getDisplay());
        textUser.setText(bookingState.getName());
        textPassenger.setText(String.valueOf(bookingState.getPassengersNumber()));
        textLargeBaggage.setText(String.valueOf(bookingState.getLargeLug()));
        textMediumBaggage.setText(String.valueOf(bookingState.getMidLug()));
        textSmallBaggage.setText(String.valueOf(bookingState.getSmallLug()));
        // payUI 0 shows cash; any other value shows the card label.
        textPay.setText(bookingState.getPayUI() == 0 ? app.getString(R.string.cash) : app.getString(R.string.mpay_confirm_paymethod_credit_card_unknow));

        // Only "OK" and "ERR" change the text; any other status keeps the layout's default.
        if (bookingState.getPayStatus().equals("OK"))
            textPayState.setText(app.getString(R.string.booking_airport_pay_state_success));
        else if (bookingState.getPayStatus().equals("ERR"))
            textPayState.setText(app.getString(R.string.booking_airport_pay_state_failure));

        // The amount replaces the @price placeholder, e.g. amt "1200" fills the template with
        // 1200; an empty amount leaves the layout text.
        if (bookingState.getAmt().length() > 0)
            textAmt.setText(app.getString(R.string.mpay_confirm_pay_info_price_msg).replace("@price", bookingState.getAmt()));

        // Any of disposed, complete, expired, a check-in time or a cancel time hides change,
        // cancel and check; otherwise they keep the layout's visibility.
        if (bookingState.isDispose()|| bookingState.isComplete() || bookingState.isExpired() || bookingState.getCheckInTime().length() > 0 || bookingState.getCancelTime().length() > 0) {
            btnCancel.setVisibility(View.GONE);
            btnChange.setVisibility(View.GONE);
            btnCheck.setVisibility(View.GONE);
        }
        
        // A non-empty guide URL shows only the guide button; an empty one shows map and navigation
        // instead, so the two groups never appear together.
        btnGuide.setVisibility(bookingState.getGuideUrl().length() > 0 ? View.VISIBLE : View.GONE);
        btnNavigation.setVisibility(bookingState.getGuideUrl().length() > 0 ? View.GONE : View.VISIBLE);
        btnMap.setVisibility(bookingState.getGuideUrl().length() > 0 ? View.GONE : View.VISIBLE);
    }
    
    public void setCallBackData(CallBackData callBackData) {}

    public interface CallBackData {
        void callbackData();
    }
}
