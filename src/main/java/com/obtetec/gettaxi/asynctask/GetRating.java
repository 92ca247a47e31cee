/*
 * Looks up a rating score for the id passed as params[0] through a gateway that takes a
 * pipe-delimited payload wrapped in a JSON query parameter. The string in "rt_avgscore" of the
 * first "pkt_json" row goes to the listener. Any failure, including a missing or empty "pkt_json"
 * array, yields null.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRating extends AsyncTask<String, Void, String> {

    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public GetRating(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnection con = new HttpConnection();
        try {
            String wid = params[0];

            JSONObject pkt = new JSONObject();

            pkt.put("mid", app.getPhone());
            pkt.put("target", "mem_sqlgw");
            // Fields are joined by '|': two fixed names, today's date from UiHelper.getNowDate2,
            // an empty field, then the id.
            pkt.put("payload", "D048_dphsub_score|sp_sco_get_score_s|" + UiHelper.getNowDate2() + "||" + wid);
            pkt.put("token", "sp_sco_get_score_s");

            String strUrl = "https://wccws.cabservice.example/redir/get.do/redir";
            Uri.Builder builder = Uri.parse(strUrl).buildUpon();
            // The whole packet becomes the single URL-encoded "json" query parameter of a GET
            // request.
            builder.appendQueryParameter("json", pkt.toString());

            con.setUrl(builder.toString());
            con.send();

            // The status code is not checked; getJSONArray, getJSONObject(0) and getString all
            // throw on missing data, so an empty array ends in the catch.
            JSONObject result = new JSONObject(con.getResponseData());
            JSONArray arrJson = result.getJSONArray("pkt_json");
            JSONObject firstRow = arrJson.getJSONObject(0);
            return firstRow.getString("rt_avgscore");
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            try {
                listener.onTaskCompleted(result);
            } catch (Exception e) {
                // If the listener throws, it is called a second time with "4"; an exception from
                // that second call is not caught.
                listener.onTaskCompleted("4");
            }
        }
    }
}
