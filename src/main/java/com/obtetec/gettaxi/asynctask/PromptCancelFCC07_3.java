/*
 * Fire-and-forget request with no listener. It builds JSON from a fixed target, token and event
 * id, plus a QR id and encode value from the caller and the member phone. It URL-encodes the JSON
 * into the query string, posts it and logs the reply. doInBackground always returns null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpsURLConnection_POST;
import com.obtetec.net.L;

import java.net.URLEncoder;

import org.json.JSONStringer;

public class PromptCancelFCC07_3 extends AsyncTask<String, Void, Void> {
    private TaxiApp mCtx;

    public PromptCancelFCC07_3(TaxiApp ctx) {
        mCtx = ctx;
    }

    @Override
    protected Void doInBackground(String... strings) {
        Log.i("AsyncTask", this.getClass().getSimpleName() + " start.");

        String uri = "";
        final JSONStringer json = new JSONStringer();
        try {
            // The caller passes the QR id first and the encode value second.
            String qrid = strings[0];
            String encode = strings[1];
            json.object()
                    .key("target").value("pay_hgw")
                    .key("token").value("FCC07-3")
                    .key("evtid").value("btnkill")
                    .key("qrid").value(qrid)
                    .key("encode").value(encode)
                    .key("memid").value(mCtx.getPhone())
                    .endObject();

            uri = "https://pay-gateway.example/redir/get.do/tohgw?json=" + URLEncoder.encode(json.toString(), "UTF-8");
            String result = new HttpsURLConnection_POST(mCtx, uri, null).sendHttpURLConnectionPOST();
            L.msg(result);
        } catch (Exception e) {
            // Failures stop here without a callback. Because the task reports nothing back, a
            // caller can't tell whether the request was sent.
            e.getMessage();
        }
        return null;
    }
}
