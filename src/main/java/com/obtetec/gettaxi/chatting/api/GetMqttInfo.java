/*
 * Asks the MQTT gateway for this user's chat connection parameters. The request identifies the
 * device by OS type, app id, phone, member name and FCM token, all embedded as JSON in the query
 * string. A 200 response is mapped with Gson into an MqttInfoItem. Any other status, or any logged
 * exception, yields null. The listener is optional; when it is null the result is dropped.
 */
package com.obtetec.gettaxi.chatting.api;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GetMqttInfo extends AsyncTask<String, Void, MqttInfoItem> {
    private OnTaskCompleted<MqttInfoItem> listener;

    public GetMqttInfo(OnTaskCompleted<MqttInfoItem> l) {
        listener = l;
    }

    @Override
    protected MqttInfoItem doInBackground(String... arg0) {
        HttpConnection httpConnection = new HttpConnection();
        try {
            TaxiApp app = (TaxiApp) TaxiApp.getAppContext();

            JSONObject object = new JSONObject();
            object.put("os_type", "android");
            object.put("source", app.getString(R.string.app_id));
            object.put("phone", app.getPhone());
            object.put("username", app.getMemberProfile().getName());
            object.put("tokenFcm", app.getFcmToken());

            httpConnection.setUrl("https://mqtt.rideapp.example/ccMqtt/cgi.py36/get.do/userGetConnParam?json=" + object);
            httpConnection.send();

            // Parsing happens before the status check, so a non-JSON body throws and ends in null
            // whatever the status.
            JSONObject jsonObject = new JSONObject(httpConnection.getResponseData());

            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Gson fills MqttInfoItem from the re-serialized JSON according to that class's
                // field mapping; keys it does not map are ignored.
                return new Gson().fromJson(jsonObject.toString(), MqttInfoItem.class);
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(MqttInfoItem mqttInfoItem) {
        super.onPostExecute(mqttInfoItem);
        if (listener != null) {
            listener.onTaskCompleted(mqttInfoItem);
        }
    }
}
