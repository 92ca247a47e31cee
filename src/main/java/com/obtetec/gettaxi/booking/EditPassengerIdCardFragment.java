/*
 * Lets the passenger enter or correct the ID card number for one booking order and save it to the
 * server. onCreateView binds the views, wires the buttons and then calls init, which fills the
 * screen from the fragment arguments. Tapping the complete button checks the length, then runs
 * BookingSavePassengerID with the order id and the typed number. On a successful save the callback
 * given to setCallBackData is invoked and the fragment closes, so that callback must be set before
 * the user can complete.
 */
package com.obtetec.gettaxi.booking;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.BookingSavePassengerID;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EditPassengerIdCardFragment extends BaseFragment
{
    private View root;
    private MtaxiButton btnBack;
    private TextView textMsg;
    private EditText editIdCardNumber;
    private MtaxiButton btnComplete;
    private String orderId;
    private String idCardNumber;
    private BookingOrderDetail.BookingOrderDetailButton.Alert alert;
    private CallBackData callBackData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // findView has to run before setListener and init, because both work on the view fields it
        // assigns.
        root = inflater.inflate(R.layout.fragment_edit_passenger_id, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView()
    {
        btnBack = root.findViewById(R.id.btn_back);
        textMsg = root.findViewById(R.id.text_msg);
        editIdCardNumber = root.findViewById(R.id.edit_id_card_number);
        btnComplete = root.findViewById(R.id.btn_complete);
    }

    private void setListener()
    {
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // More than 10 characters is rejected with a note and nothing is sent; for example
                // 11 characters stops here, while 10 characters, or an empty field, goes on to the
                // save.
                if (editIdCardNumber.getText().length() > 10)
                {
                    JDialog.showDialog(activity,
                            app.getString(R.string.note),
                            app.getString(R.string.booking_B330_id_card_check),
                            -1,
                            app.getString(R.string.understand),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }

                // The request carries the stored order id and the field's text exactly as typed,
                // without trimming or reformatting.
                BookingSavePassengerID savePassengerIDTask = new BookingSavePassengerID(app)
                {
                    // The caller is told and the screen closed only once the save has succeeded;
                    // a failed save shows a note and leaves the number in the field.
                    @Override
                    protected void onPostExecute(Boolean saved)
                    {
                        if (saved)
                        {
                            callBackData.callBackData();
                            finish();
                            return;
                        }
                        JDialog.showNoResponseDialog(activity);
                    }
                };
                // The save runs on its own single-thread executor.
                ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
                savePassengerIDTask.executeOnExecutor(saveExecutor, savePassengerIDTask.new Request(orderId, editIdCardNumber.getText().toString()));
                // shutdown stops the executor from taking new work but lets the task already
                // submitted finish, so its thread ends after the save.
                saveExecutor.shutdown();
            }
        });
    }

    private void init()
    {
        Bundle arguments = getArguments();
        // The arguments bundle must be present, and idCardNumber must be non-null because init
        // calls length() on it below.
        orderId = arguments.getString("orderId");
        idCardNumber = arguments.getString("idCardNumber");
        alert = (BookingOrderDetail.BookingOrderDetailButton.Alert) arguments.getSerializable("alert");

        // Only the first alert button's label is used, and the message and label are replaced only
        // when the alert has at least one button; otherwise the layout's own texts stay.
        if (alert != null && alert.getButtons() != null && alert.getButtons().size() > 0)
        {
            btnComplete.setText(alert.getButtons().get(0).getDisplay());
            textMsg.setText(alert.getMessage());
        }

        // An empty stored number leaves the field blank, so the user starts from an empty input.
        if (idCardNumber.length() > 0)
        {
            editIdCardNumber.setText(idCardNumber);
        }
    }

    /**
     * Must be called before a save can succeed, since the success path calls this callback without
     * a null check.
     */
    public void setCallBackData(CallBackData callBackData)
    {
        this.callBackData = callBackData;
    }

    public interface CallBackData
    {
        void callBackData();
    }
}
