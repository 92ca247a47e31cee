/*
 * Posts the rider's phone number together with a company id, name and emCode to an update endpoint
 * in the background. The reply is not read and there is no listener, so callers get no outcome,
 * and errors are only logged.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 *
 * 更新簽單使用者資料
 *
 */
public class SigningInfoUpdate extends AsyncTask<SigningInfoUpdate.Request, Void, Void> {

    private TaxiApp app;

    public SigningInfoUpdate(TaxiApp app){
        this.app = app;
    }

    @Override
    protected Void doInBackground(Request... params) {
        // The connection is created before the try so that the catch can log its URL and response
        // data along with the exception.
        HttpConnection connection = new HttpConnection();
        try {
            Request request = params[0];

            JSONObject json = new JSONObject();
            json.put("tel", app.getPhone());
            json.put("ppeComid", request.ppeComid);
            json.put("name", request.name);
            json.put("emCode", request.emCode);
            connection.setUrl("https://feservice.cab-hub.example/api/passgener/v1/PpUserInfo/Update");
            connection.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
        } catch (Exception e) {
            CrashUtil.logException(e,"url",connection.getUrl(),"response",connection.getResponseData());
        }
        return null;
    }

    /**
     * This is a non-static inner class, so creating a Request needs an enclosing task instance.
     */
    public class Request {
        private String ppeComid;
        private String name;
        private String emCode;

        public Request(String ppeComid, String name, String emCode){
            this.ppeComid = ppeComid;
            this.name = name;
            this.emCode = emCode;
        }
    }

}
