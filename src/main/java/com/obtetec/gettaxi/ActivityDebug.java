/*
 * Debug screen that shows stored login values: uuid, phone, password, version info and business
 * from the "PickTeam" preferences, and the login JSON from the "loginJson" preferences. A long
 * press on any of these six fields copies its text to the clipboard, shows a toast and vibrates.
 * The back button finishes the screen.
 */
package com.obtetec.gettaxi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetec.gettaxi.view.MtaxiButton;

public class ActivityDebug extends BaseActivity
{
    TextView textTitle;
    TextView textUuid;
    TextView textPhone;
    TextView textPassword;
    TextView textLoginVersion;
    TextView textLoginJson;
    TextView textBusiness;
    MtaxiButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
        findView();
        setListener();
        init();
    }

    private void findView()
    {
        textTitle = findViewById(R.id.title);
        textUuid = findViewById(R.id.text_uuid);
        textPhone = findViewById(R.id.text_phone);
        textPassword = findViewById(R.id.text_password);
        textLoginVersion = findViewById(R.id.text_login_version);
        textLoginJson = findViewById(R.id.text_login_json);
        textBusiness = findViewById(R.id.text_business);

        btnBack = findViewById(R.id.btn_back);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each long-press handler returns false, so the event is not reported as consumed and the
        // view's own long-click handling can still run after the copy.
        textUuid.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setClipData(textUuid);
                        return false;
                    }
                }
        );

        textPhone.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setClipData(textPhone);
                        return false;
                    }
                }
        );

        textPassword.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setClipData(textPassword);
                        return false;
                    }
                }
        );

        textLoginVersion.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setClipData(textLoginVersion);
                        return false;
                    }
                }
        );

        textLoginJson.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setClipData(textLoginJson);
                        return false;
                    }
                }
        );

        textBusiness.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setClipData(textBusiness);
                        return false;
                    }
                }
        );
    }

    private void init()
    {
        setDefaultText();
        // A missing key shows as an empty string.
        SharedPreferences sp = getSharedPreferences("PickTeam", MODE_PRIVATE);
        textUuid.setText(sp.getString("new_uuid", ""));
        textPhone.setText(sp.getString("phone", ""));
        textPassword.setText(sp.getString("password", ""));
        textLoginVersion.setText(sp.getString("version_info", ""));
        // The login JSON is read from its own preferences file under the same key name.
        textLoginJson.setText(getSharedPreferences("loginJson", MODE_PRIVATE).getString("loginJson", ""));
        textBusiness.setText(sp.getString("business", ""));
    }

    private void setDefaultText()
    {
        textTitle.setText(app.getString(R.string.login_debug));
    }

    //長按複製到剪貼簿並震動提示
    private void setClipData(TextView tv)
    {
        ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // The field's text is used as both the clip label and the clip content.
        ClipData clipData = ClipData.newPlainText(tv.getText(), tv.getText());
        clipboard.setPrimaryClip(clipData);
        // The toast text comes from the view's tag, so each of the six fields must have a tag;
        // getTag() returning null would make toString() throw.
        Toast.makeText(this, tv.getTag().toString(), Toast.LENGTH_SHORT).show();
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 500 ms, which needs the app to hold the VIBRATE permission.
        vibrator.vibrate(500);
    }
}
