/*
 * Offers two quick ways to call a taxi, plain or prepaid, from an origin and an optional
 * destination passed in as arguments. init turns those arguments into the point list, origin
 * first. A tap on either button goes through toCallTaxi, which sends an origin whose page id is
 * "bookingairportpickup" to the booking flow and any other origin to CallCarActivity. toBooking
 * sends guests to login, and for members fetches the booking settings and opens
 * BookingMainActivity on the matching tab. The point list is shared by all of these paths.
 */
package com.obtetec.gettaxi.callcar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FastCallCarFragment extends BaseFragment
{
    private View root;
    private MtaxiButton btnClose;
    private LinearLayout btnCallTaxi;
    private LinearLayout btnCallPrePayTaxi;
    /**
     * Stays null when no arguments were given; otherwise index 0 is the origin and index 1, if
     * present, the destination.
     */
    private ArrayList<Address> point;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_fast_call_car, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView()
    {
        btnClose = root.findViewById(R.id.btn_close);
        btnCallTaxi = root.findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = root.findViewById(R.id.btn_call_prepay_taxi);
    }

    private void setListener()
    {
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        btnCallTaxi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toCallTaxi(false);
            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toCallTaxi(true);
            }
        });
    }

    private void init()
    {
        Bundle arguments = getArguments();

        if (arguments != null)
        {
            point = new ArrayList<>();
            Address originAddress = (Address) arguments.getSerializable("origin_address");

            if (originAddress != null)
            {
                point.add(0, originAddress);
            }

            Address destinationAddress = (Address) arguments.getSerializable("destination_address");

            // the destination follows the origin, so it is only added when an origin is present
            if (destinationAddress != null && point.size() > 0)
            {
                point.add(1, destinationAddress);
            }
        }
    }

    private void toCallTaxi(boolean isPrePay)
    {
        // An airport-pickup origin goes to booking whether or not the prepaid button was tapped;
        // the empty type string makes the tab choice in toBooking match a setting whose types is
        // "".
        if (point != null && point.size() > 0 && point.get(0).getPageId() != null && point.get(0).getPageId().equals("bookingairportpickup"))
        {
            toBooking("");
        }
        else if (point != null && point.size() > 0)
        {
            Intent intent = new Intent(getActivity(), CallCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCouponCallCar", false);
            bundle.putSerializable("currentAddress", point.get(0));

            if (point.size() > 1)
            {
                bundle.putSerializable("currentDestination", point.get(1));
            }

            bundle.putString("business", "pack-urgent");
            // For the prepaid button this sends condition "fix0_urgent" with pay 1; for the plain
            // button, "coupon_B_urgent" with pay 0.
            bundle.putString("condition", isPrePay ? "fix0_urgent" : "coupon_B_urgent");
            bundle.putInt("pay", isPrePay ? 1 : 0);
            intent.putExtras(bundle);

            // When the app holds scheme data, the same values are written into it and stored back,
            // so it matches what CallCarActivity receives in the intent.
            if (app.getSchemeData() != null)
            {
                Bundle data = app.getSchemeData();
                data.putBoolean("isCouponCallCar", false);
                data.putSerializable("currentAddress", point.get(0));

                if (point.size() > 1)
                {
                    data.putSerializable("currentDestination", point.get(1));
                }

                data.putString("business", "pack-urgent");
                data.putString("condition", isPrePay ? "fix0_urgent" : "coupon_B_urgent");
                data.putInt("pay", isPrePay ? 1 : 0);
                app.setSchemeData(data);
            }

            startActivity(intent);
        }
    }

    private void toBooking(String bookingTypes)
    {
        // Guests are sent to login and no settings request is made.
        if (app.getMemberProfile().isGuest())
        {
            UiHelper.loginLaterAct(activity, false);
        }
        else
        {
            GetBookingSetting getBookingSettingTask = new GetBookingSetting(app, new OnTaskCompleted<ArrayList<BookingSetting>>()
            {
                @Override
                public void onTaskCompleted(ArrayList<BookingSetting> result)
                {
                    JDialog.cancelLoading();

                    if (result != null)
                    {
                        // The tab is the index of the first setting whose types equals
                        // bookingTypes; with types "x", "", "y" and bookingTypes "" it is 1, and
                        // with no match it stays 0.
                        int tabPosition = 0;

                        for (int i = 0; i < result.size(); i++)
                        {
                            BookingSetting setting = result.get(i);
                            if (bookingTypes.equals(setting.getTypes()))
                            {
                                tabPosition = i;
                                break;
                            }
                        }

                        Intent intent = new Intent(activity, BookingMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tabPosition", tabPosition);
                        bundle.putSerializable("bookingSettings", result);
                        bundle.putSerializable("point", point);
                        // point.get(0) is reached only through the toCallTaxi branch where the
                        // list has an origin; isBookOnly is true when that origin is B330 or B320.
                        bundle.putBoolean("isBookOnly", point.get(0) != null && (point.get(0).isB330() || point.get(0).isB320()));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if (app.getMemberProfile().getBookingSettingErrMsg() != null && app.getMemberProfile().getBookingSettingErrMsg().length() > 0)
                    {
                        JDialog.showDialog(activity,
                                app.getString(R.string.note),
                                app.getMemberProfile().getBookingSettingErrMsg(),
                                -1,
                                app.getString(R.string.ok),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            });

            ExecutorService bookingSettingExecutor = Executors.newSingleThreadExecutor();
            // The request sends the appTypeNew string, the platform name "Android" and the app's
            // phone value.
            getBookingSettingTask.executeOnExecutor(bookingSettingExecutor, getBookingSettingTask.new Request(app.getString(R.string.appTypeNew), "Android", app.getPhone()));
            bookingSettingExecutor.shutdown();
        }
    }
}
