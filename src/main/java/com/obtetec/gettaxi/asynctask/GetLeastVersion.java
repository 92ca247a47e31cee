/*
 * Runs a plain GET against a fixed version file on port 40045 and swallows every error silently.
 * Callers therefore cannot tell a network failure from a malformed file: both give null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;

import org.json.JSONObject;

/**
 * Requests the version file and passes its "version" to the listener (null on failure).
 */
public class GetLeastVersion extends AsyncTask<Void, Void, String> {

    private static final String url = "http://apk.fleetdata.example:40045/download/callCarVersion.txt";
    private OnTaskCompleted<String> listener ;

    public GetLeastVersion(OnTaskCompleted<String> listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try{

            HttpConnection connection = new HttpConnection();
            connection.get(url);
            // getString throws when the version key is missing, and that also ends in null.
            return new JSONObject(connection.getResponseData()).getString("version");

        }catch (Exception e){

        }


        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        if(listener != null){
            try{
                // If the listener throws, it is called once more with null. A second throw
                // propagates.
                listener.onTaskCompleted(s);
            }catch (Exception e){
                listener.onTaskCompleted(null);
            }
        }
    }
}
