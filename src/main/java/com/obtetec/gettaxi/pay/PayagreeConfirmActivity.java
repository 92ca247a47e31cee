/*
 * Shows the address and fare messages passed in the launching intent and, on confirmation, opens a
 * chat with the car of the app's focused work, sending those messages as the chat's automatic
 * message. The back button closes the screen, and so does confirming when there is no focused
 * work, no work id or no chat function for the car. Because the chat is started for a result,
 * returning from it also closes this screen.
 */
package com.obtetec.gettaxi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;

public class PayagreeConfirmActivity extends MtaxiActivity {
    /**
     * Request code for the chat screen; onActivityResult closes this screen whenever a result
     * comes back under it.
     */
    private static final int REQUEST_CHAT_ROOM = 0;
    
    private MtaxiButton btnBack, btnOK;
    private TextView textMsg;
    private String addressMsg, fareMsg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so backing out of the chat closes this screen just as a
        // completed chat does.
        if (requestCode == REQUEST_CHAT_ROOM) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payagree_confirm);

        // findView must run first, because setListener and init both use the views it assigns.
        findView();
        setListener();
        init();
    }

    /**
     * find views from layout
     */
    private void findView() {
        textMsg = (TextView) findViewById(R.id.text_msg);

        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnOK = (MtaxiButton) findViewById(R.id.btn_ok);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChatRoom();
            }
        });
    }
    
    private void init() {
        Intent it = this.getIntent();
        // A missing extra gives null, which the string concatenation below renders as the text
        // "null".
        addressMsg = it.getStringExtra("addressMsg");
        fareMsg = it.getStringExtra("fareMsg");
        
        textMsg.setText(addressMsg + "\n" + fareMsg);
    }
    
    /**
     * 發送聊天室
     */
    private void toChatRoom() {
        // Any missing link in the focused work, or a car without chat, ends the flow without
        // opening the chat.
        if (app.getFocusWork() == null ||
                app.getFocusWork().getWorkId() == null ||
                !app.getFocusWork().getCarInfo().isChatFuncEnabled()) {
            finish();
            return;
        }

        Intent it = new Intent(this, ChatActivity.class);
        Bundle bn = new Bundle();

        final CarInfo ci = app.getFocusWork().getCarInfo();

        StringBuilder sb = new StringBuilder();
        // A diversified car's title is the car-number label plus the car id; any other car's title
        // puts getCarNo5() and " | " in front of that label.
        if (ci != null && ci.isDiversified()) {
            sb.append(app.getString(R.string.car_coming_car_no));
            sb.append(ci.getCarId());
        } else {
            sb.append(ci.getCarNo5());
            sb.append(" | ");
            sb.append(app.getString(R.string.car_coming_car_no));
            sb.append(ci.getCarId());
        }

        bn.putString("title", sb.toString());
        // The booking wid is used when it is non-empty; otherwise the chat is keyed by the work
        // id.
        bn.putString("wid", app.getFocusWork().getDispatchState().getBookWid() != null &&
                app.getFocusWork().getDispatchState().getBookWid().length() > 0 ?
                app.getFocusWork().getDispatchState().getBookWid() : app.getFocusWork().getWorkId());
        bn.putBoolean("isAgent", false);
        bn.putString("autoMsg", addressMsg + "\n" + fareMsg);
        bn.putString("mid", app.getFocusWork().getCarInfo() != null ?
                app.getFocusWork().getCarInfo().getMid() : null);
        it.putExtras(bn);
        startActivityForResult(it, REQUEST_CHAT_ROOM);
    }
}
