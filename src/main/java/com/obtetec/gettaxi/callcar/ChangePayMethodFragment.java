/*
 * Asks why the payment method is being changed and sends the ride to the matching payment screen.
 * Both reason buttons first close this fragment and call cancelPay(true) on the host activity,
 * which must therefore be an OnCar. A driver reason opens either the paper-signing screen or the
 * driver-refused screen, depending on the work's pay method. A customer reason builds a bundle of
 * car, amount and work ids and switches the host to Page.PAGE_MPAY. init reads the work, amount
 * and optional "old" value from the arguments and relabels the driver button for pay method 3.
 */
package com.obtetec.gettaxi.callcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.PreFareAddFareFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.pay.PayMpayDriverRefused;
import com.obtetec.gettaxi.pay.PayMpayPaperSigning;
import com.obtetec.gettaxi.view.MtaxiButton;

public class ChangePayMethodFragment extends BaseFragment
{
    private View root;
    private MtaxiButton btnClose;
    private MtaxiButton btnCustomerReason;
    private MtaxiButton btnDriverReason;
    private Work work;
    private String amt;
    private String old;
    private PreFareAddFareFragment.CallBackData callBackData;
    private TextView textDriverReasonMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_change_paymethod, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView()
    {
        btnClose = root.findViewById(R.id.btn_close);
        btnCustomerReason = root.findViewById(R.id.btn_customer_reason);
        btnDriverReason = root.findViewById(R.id.btn_driver_reason);
        textDriverReasonMsg = root.findViewById(R.id.text_driver_reason_msg);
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

        btnDriverReason.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // finish comes before cancelPay, so the fragment is closing while it still uses
                // its activity reference to start the next screen.
                finish();
                ((OnCar) activity).cancelPay(true);

                // Pay method 3 takes the paper-signing path; init checks the same value to relabel
                // the button, so its label matches where it leads.
                if (work.getPayState().getPaymethod() == 3)
                {
                    if (checkStoragePermission())
                    {
                        Intent intent = new Intent(activity, PayMpayPaperSigning.class);
                        startActivity(intent);
                    }
                    else
                    {
                        // Without storage permission only the request is made; the signing screen
                        // is not opened by this tap.
                        requestStoragePermission();
                    }
                }
                else
                {
                    // A new TmpMpayBean is stored on the app before the driver-refused screen
                    // opens, so that screen starts from empty shared state.
                    app.mTmpMpayBean = new TmpMpayBean();
                    Intent intent = new Intent(activity, PayMpayDriverRefused.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("workId", work.getWorkId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        btnCustomerReason.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                ((OnCar) activity).cancelPay(true);
                Bundle bundle = new Bundle();
                // sid and mvpn both carry the car's carNo5 value.
                bundle.putString("sid", work.getCarInfo().getCarNo5());
                bundle.putString("mvpn", work.getCarInfo().getCarNo5());
                bundle.putString("encode", "3");
                bundle.putString("amt", amt);

                // A non-empty "old" is passed on; otherwise the host's lock-discount flag is sent
                // instead, so exactly one of the two is put in the bundle.
                if (old.length() > 0)
                {
                    bundle.putString("old", old);
                }
                else
                {
                    bundle.putBoolean("isLockDiscountPay", ((OnCar) activity).isLockDiscountPay());
                }

                // qrid and dphwid both carry the work id.
                bundle.putString("qrid", work.getWorkId());
                bundle.putString("dphwid", work.getWorkId());
                bundle.putBoolean("showChangeCashMsg", true);
                activity.changePage(Page.PAGE_MPAY, bundle, null);
            }
        });
    }

    private void init()
    {
        Bundle arguments = getArguments();
        work = (Work) arguments.getSerializable("work");
        amt = arguments.getString("amt");
        // Defaulting to "" keeps old non-null, so a missing argument takes the lock-discount
        // branch rather than failing on length().
        old = arguments.getString("old", "");

        if (work.getPayState().getPaymethod() == 3)
        {
            btnDriverReason.setText(app.getString(R.string.mpay_customer_service_paper_signing_bill));
            textDriverReasonMsg.setText(app.getString(R.string.mpay_customer_service_paper_signing_bill_comment));
        }
    }

    public void setCallBackData(PreFareAddFareFragment.CallBackData callBackData)
    {
        this.callBackData = callBackData;
    }

    public interface CallBackData
    {
        void callBackData(String memo);
    }
}
