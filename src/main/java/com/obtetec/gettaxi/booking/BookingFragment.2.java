package com.obtetec.gettaxi.booking;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingDestinationAdapter;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingPartnerRoute;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.util.JDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Booking form for one booking type; point holds the start at index 0 and the destination after
 * it, with null standing for a destination not chosen yet.
 */
public class BookingFragment extends BaseFragment {
    private View root;
    private FlightNumberInfo selectedFlightNumberInfo;
    private TextView textPassengerNum;
    private TextView textBaggageNum;
    private BookingSetting bookingSetting;
    private BookingRemind bookingRemind;
    private ArrayList<Address> point = new ArrayList<>(2);
    private String bookingType;
    private PayMethod selectedPaymethod;
    private EditText editDestination;
    private final BookingDestinationAdapter destinationAdapter = new BookingDestinationAdapter();
    public SharedPreferences bankSetting;
    private BookingContact contact;
    private Calendar calendar;
    private String msgCallcar;
    private EditText editFlight;
    private String inTime;
    private String addrDesc;
    private HashMap<String, DriverCannedMsg> dispMsg;

    @Override
    public void onResume() {
        super.onResume();
        // Pads the list with a null destination so later code can read the last slot; once two or
        // more entries exist, a null just before the last entry is dropped instead.
        if (point.size() < 2) {
            point.add(null);
        } else if (point.get(point.size() - 2) == null) {
            point.remove(point.size() - 2);
        }
        updateName();
        updateContact();
        setAddress();

        // A pending remind for this booking type takes over the destination; for AirportSeeOff it
        // selects the off location whose name matches, and leaves the selection as it is when no
        // name matches.
        if (bookingRemind != null && bookingRemind.getType().equals(bookingType)) {
            if (bookingType.equals("AirportSeeOff")) {
                for (int i = 0; i < bookingSetting.getOffLocation().size(); i++) {
                    if (bookingRemind.getOffLocation().getName().equals(bookingSetting.getOffLocation().get(i).getName())) {
                        destinationAdapter.select(i);
                        break;
                    }
                }
            } else {
                editDestination.setText(bookingRemind.getOffLocation() != null ? bookingRemind.getOffLocation().getDisplay() : "");
            }
        } else {
            // Preset destinations in the adapter win; otherwise the last point is shown, and the
            // field is cleared when that point is missing or null.
            editDestination.setText(destinationAdapter.getItemCount() > 0 ? ((Address) destinationAdapter.getSelectedItem()).getDisplay() : point.size() > 1 && point.get(point.size() - 1) != null ? point.get(point.size() - 1).getDisplay() : null);
        }
        setPaymethod();
    }

    /**
     * Restores an AirportPickUp remind into this form when the page becomes visible; the remind is
     * cleared afterwards so it is applied only once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity != null) {
            if (((BookingMainActivity) activity).getBookingRemind() != null) {
                if (bookingType != null && bookingType.equals("AirportPickUp")) {
                    calendar = ((BookingMainActivity) activity).getBookingRemind().getDate();
                    point = ((BookingMainActivity) activity).getBookingRemind().getPoint();
                    selectedPaymethod = ((BookingMainActivity) activity).getBookingRemind().getSelectedPaymethod();

                    // The fields are set before the views are refreshed from them, because
                    // setDate, setPoint and setPaymethod read calendar, point and
                    // selectedPaymethod.
                    setDate();
                    setPoint(point);
                    setPaymethod();
                    textPassengerNum.setText(((BookingMainActivity) activity).getBookingRemind().getPassengers());
                    textBaggageNum.setText(((BookingMainActivity) activity).getBookingRemind().getBaggage());

                    ((BookingMainActivity) activity).setBookingRemind(null);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    /**
     * Each request code has its own extras; some cases check resultCode or null data and others
     * read data directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    point = (ArrayList<Address>) data.getSerializableExtra("point");
                    if (point != null) {
                        // Restores the two-entry shape (start plus a possibly null destination)
                        // before setPoint uses it.
                        if (point.size() < 2) {
                            point.add(null);
                        }
                        setPoint(point);
                    }
                }
                break;

            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    if(data.hasExtra("ps")){
                        addrDesc = data.getStringExtra("ps");
                    }
                    if(data.hasExtra("driverCannedMessage")){
                        dispMsg = (HashMap<String, DriverCannedMsg>) data.getSerializableExtra("driverCannedMessage");
                    }
                }
                break;

            case 7:
                if (data != null) {
                    point = (ArrayList<Address>) data.getSerializableExtra("point");
                    dispMsg = (HashMap<String, DriverCannedMsg>) data.getSerializableExtra("disp_msg");
                    addrDesc = data.getStringExtra("addr_desc");
                    if(data.hasExtra("msg_callcar")){
                        msgCallcar = data.getStringExtra("msg_callcar");
                    }
                    // Same two-entry padding as above, applied to the point list returned by the
                    // address page.
                    if (point.size() < 2) {
                        point.add(null);
                    }
                    setPoint(point);
                    // A start point picked from the airport pickup page switches to the airport pickup booking
                    if(bookingType != null && !bookingType.equals("AirportPickUp"))
                        if(point != null && point.get(0) != null && point.get(0).getPageId()!= null && point.get(0).getPageId().equals("bookingairportpickup")){
                            ((BookingMainActivity) activity).selectAirportPickup(calendar, point, selectedPaymethod, textPassengerNum.getText().toString(), textBaggageNum.getText().toString());
                            showAirportPickupMsg();
                        }
                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    int paymentIndex = data.getIntExtra("paymethod", 0);
                    // An index at or past the end of the pay method list is ignored, so the
                    // previous selection stays.
                    if (paymentIndex < bookingSetting.getPayMethod().size()) {
                        selectedPaymethod = bookingSetting.getPayMethod().get(paymentIndex);
                        // Pay UI 1 stores a credit card, 8 a reimbursed card and 7 a ticket id,
                        // and only when the matching extra is present.
                        if (selectedPaymethod.getPayUi() == 1) {
                            if (data.hasExtra("selectedCreditCard")) {
                                PayCardBean selectedCreditCard = (PayCardBean) data.getSerializableExtra("selectedCreditCard");
                                DispatchActivity.dispatchInfo.setCreditCard(selectedCreditCard);
                            }
                        }
                        if (selectedPaymethod.getPayUi() == 8) {
                            if (data.hasExtra("selectReimbursedCard")) {
                                PayCardBean selectReimbursedCard = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
                                DispatchActivity.dispatchInfo.setReimburseCardBean(selectReimbursedCard);
                            }
                        }
                        if (selectedPaymethod.getPayUi() == 7) {
                            if (data.hasExtra("selectedTicketId")) {
                                String selectedTicketId = data.getStringExtra("selectedTicketId");
                                app.setSelectedTicketId(selectedTicketId);
                            }
                        }


                        setPaymethod();
                    }
                }
                break;

            case 8:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    contact = (BookingContact) data.getSerializableExtra("contact");
                    updateContact();
                }
                break;

            case 12:
                // Balance refreshes run for these codes whatever the result code is.
                getDiscountBalance();
                break;
            case 9:
                getMPointBalance();
                break;
            case 14:
                // With no reimburse signing yet, the signing list is fetched again; otherwise the
                // chosen signing is kept and the reimbursed card also becomes the credit card.
                if (selectedPaymethod.getPayUi() == 8) {
                    if (DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
                        getSigningListV3("4");
                    } else {
                        if (resultCode == Activity.RESULT_OK) {
                            PaySigningBean selectedBean = (PaySigningBean) data.getSerializableExtra("signing");
                            if (selectedBean != null) {
                                DispatchActivity.dispatchInfo.setReimburseSigning(selectedBean);
                                setSigning();
                            }
                            if (DispatchActivity.dispatchInfo.getReimburseCardBean() != null) {
                                DispatchActivity.dispatchInfo.setCreditCard(DispatchActivity.dispatchInfo.getReimburseCardBean());
                            }
                        }
                    }

                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Nothing changes unless both signing and nego are returned; the card extra is
                    // optional.
                    if (data.hasExtra("signing") && data.hasExtra("nego")) {
                        PaySigningBean newBean = (PaySigningBean) data.getSerializableExtra("signing");
                        PpeNegoMsgBean newPpeNegoMsgBean = (PpeNegoMsgBean) data.getSerializableExtra("nego");
                        PayCardBean newPayCardBean = (PayCardBean) data.getSerializableExtra("card_bean");

                        DispatchActivity.dispatchInfo.setSigning(newBean);
                        // The signing company id is persisted so it outlives this screen.
                        bankSetting.edit().putString("signing_company_id", newBean.getCompanyId()).apply();
                        DispatchActivity.dispatchInfo.setNego(newPpeNegoMsgBean);
                        // The returned card replaces the credit card only in signing mode "3".
                        if (newBean.getMode().equals("3")) {
                            if (newPayCardBean != null) {
                                DispatchActivity.dispatchInfo.setCreditCard(newPayCardBean);
                            }
                        }
                        setSigning();
                    }
                }
                break;

            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        BookingPartnerRoute route = (BookingPartnerRoute) data.getSerializableExtra("route");

                        // With a pickup address the drop-off is geocoded only after the pickup
                        // callback runs, so both addresses are set together; without one, the
                        // current start point is kept.
                        if (route.getOnAddr() != null && !route.getOnAddr().isEmpty()) {
                            // Geocode the pickup address first, then the drop-off address
                            new Geocoding(app, address -> {
                                address.setDisplay(route.getOnAddr());
                                new Geocoding(app, address1 -> {
                                    address1.setDisplay(route.getOffAddr());
                                    ArrayList<Address> points = new ArrayList<>(2);
                                    points.add(address);
                                    points.add(address1);
                                    setPoint(points);
                                    editDestination.setVisibility(View.VISIBLE);
                                    // Clears the preset destination selection so the geocoded
                                    // address is used as the destination.
                                    destinationAdapter.select(-1);

                                    JDialog.cancelLoading();
                                }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), route.getOffAddr());
                            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), route.getOnAddr());
                        } else {
                            // The loading dialog closes even when geocoding returns null; in that
                            // case the points stay unchanged.
                            new Geocoding(app, address -> {
                                if (address != null) {
                                    address.setDisplay(route.getOffAddr());

                                    ArrayList<Address> points = new ArrayList<>(2);
                                    points.add(point.get(0));
                                    points.add(address);
                                    setPoint(points);
                                    editDestination.setVisibility(View.VISIBLE);
                                    destinationAdapter.select(-1);
                                }
                                JDialog.cancelLoading();
                            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), route.getOffAddr());
                        }
                        // The loading dialog is shown after the tasks start and is closed in the
                        // last geocoding callback.
                        JDialog.showLoading(requireContext());
                    }
                }
                break;

            case 21:
                if (resultCode == Activity.RESULT_OK) {
                    selectedFlightNumberInfo = (FlightNumberInfo) data.getSerializableExtra("selectedFlightNumberInfo");
                    // Any stored in-time is cleared whenever a flight is picked.
                    inTime = "";

                    if (selectedFlightNumberInfo.getArrivalAirport().length() > 0) {
                        LatLng departPos = null;
                        String airport = selectedFlightNumberInfo.getArrivalAirport();
                        // Maps the arrival airport to an entry of the airport pickup list; TPE
                        // uses entry 1 for terminal "2" and entry 0 otherwise, and an unknown code
                        // leaves the start point alone.
                        switch (airport) {
                            case "TSA":
                                departPos = app.getAirportPickupList().get(2).getLocation();
                                break;
                            case "TPE":
                                if (selectedFlightNumberInfo.getArrivalTerminal().equals("2")) {
                                    departPos = app.getAirportPickupList().get(1).getLocation();
                                } else {
                                    departPos = app.getAirportPickupList().get(0).getLocation();
                                }
                                break;
                            case "KHH":
                                departPos = app.getAirportPickupList().get(4).getLocation();
                                break;
                            case "RMQ":
                                departPos = app.getAirportPickupList().get(3).getLocation();
                                break;
                            default:
                                break;
                        }

                        // Reverse geocoding replaces only the start point, index 0, and runs only
                        // when a response with an address comes back.
                        if (departPos != null) {
                            new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                                @Override
                                public void onTaskCompleted(ReverseGeocoding.Response response) {
                                    if (response != null) {
                                        if (response.getAddress() != null) {
                                            point.set(0, response.getAddress());
                                            setPoint(point);
                                        }
                                    }
                                }
                            }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), departPos);
                        }
                    }

                    // Keeps the date already in calendar and replaces its time with the flight
                    // arrival time; Calendar.MONTH is zero-based, so month 0 is written as "01",
                    // giving text such as "2023/01/07 14:30".
                    SpannableStringBuilder timeBuilder = new SpannableStringBuilder();
                    timeBuilder.append(String.format("%d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))).append(" ");
                    timeBuilder.append(selectedFlightNumberInfo.getArrivalTime());
                    // The arrival time must be in HH:mm form, otherwise the text does not match
                    // the pattern.
                    try {
                        calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).parse(timeBuilder.toString()));
                    } catch (ParseException e) {
                        // A parse failure is rethrown unchecked and is not handled here.
                        throw new RuntimeException(e);
                    }

                    editFlight.setText(selectedFlightNumberInfo.getFlightNumber());
                }
                break;

            // Refreshes the prepaid balance whatever the result code is.
            case 19:
                getPrePayBalance();
                break;
        }
    }
}
