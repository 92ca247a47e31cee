/*
 * Shows an address with a message and lets the user skip it or open the map editor to set it up.
 * The close and skip buttons both report null through the callback and close the fragment. The
 * setting button opens MapEditActivity with the address and request code 15; a RESULT_OK reply
 * carrying data passes the returned address to the callback and closes the fragment.
 * setCallBackData must be called before the user can tap a button or return from the editor.
 */
package com.obtetec.gettaxi.callcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.MtaxiButton;

public class CreateNewAddressFragment extends BaseFragment
{
    private View root;
    private MtaxiButton btnClose;
    private TextView textAddress;
    private TextView textMsg;
    private MtaxiButton btnSkip;
    private MtaxiButton btnSetting;
    private CallBackData callBackData;
    private Address address;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // 15 is the request code used when the editor is started below; results for other codes
        // are ignored here.
        if (requestCode == 15)
        {
            // A cancelled editor, or one returning no intent, leaves the fragment open and the
            // callback uncalled; a returned intent without an "address" extra still passes null
            // on.
            if (resultCode == Activity.RESULT_OK && intent != null)
            {
                Address address = (Address) intent.getSerializableExtra("address");
                callBackData.callBackData(address);
                finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_create_new_address, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView()
    {
        btnClose = root.findViewById(R.id.btn_close);
        textAddress = root.findViewById(R.id.text_address);
        textMsg = root.findViewById(R.id.text_msg);
        btnSkip = root.findViewById(R.id.btn_skip);
        btnSetting = root.findViewById(R.id.btn_setting);
    }

    private void setListener()
    {
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Close reports null, the same as skip, so the caller sees both as no address
                // chosen.
                callBackData.callBackData(null);
                finish();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callBackData.callBackData(null);
                finish();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, MapEditActivity.class);
                Bundle bundle = new Bundle();
                // The editor receives mode 1 and the shown address, so it starts from the current
                // address.
                bundle.putInt("mode", 1);
                bundle.putSerializable("address", address);
                intent.putExtras(bundle);
                startActivityForResult(intent, 15);
            }
        });
    }

    private void init()
    {
        Bundle arguments = getArguments();
        // The arguments must hold an address, because its display text is read straight away.
        address = (Address) arguments.getSerializable("address");
        textAddress.setText(address.getDisplay());
        String msg = arguments.getString("msg");
        textMsg.setText(msg);
    }

    public void setCallBackData(CallBackData callBackData)
    {
        this.callBackData = callBackData;
    }

    public interface CallBackData
    {
        void callBackData(Address address);
    }
}
