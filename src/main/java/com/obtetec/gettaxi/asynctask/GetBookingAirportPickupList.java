/*
 * Loads the airport list used as pickup points and turns each entry into a named Address with
 * coordinates. The query is a GET that always asks for the tw language. Only an OK reply is turned
 * into a list. onPostExecute passes that list, or null, to the listener on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookingAirportPickupList extends BaseAsyncTask<GetBookingAirportPickupList.Request, Void, ArrayList<Address>> {

    private final OnTaskCompleted<ArrayList<Address>> listener;

    public GetBookingAirportPickupList(OnTaskCompleted<ArrayList<Address>> listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<Address> doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            // execute must be given a Request. With no arguments, this index throws, the error is
            // logged, and the task yields null.
            Request request = requests[0];
            String url = "https://feservice.example/api/passgener/v1/GetAirportList";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("language", "tw");
            url = builder.toString();

            conn.setUrl(url);

            conn.send();

            JSONObject jo = new JSONObject(conn.getResponseData());

            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                ArrayList<Address> addressList = new ArrayList<>();

                JSONArray airportList = jo.optJSONArray("airportList");
                if(airportList != null && airportList.length() > 0) {
                    for(int i = 0; i < airportList.length(); i++) {
                        JSONObject airportInfo = airportList.optJSONObject(i);
                        // apgps is a comma-separated latitude and longitude pair; for example,
                        // "1.5,2.5" becomes LatLng(1.5, 2.5). A missing second part or a
                        // non-number throws, and the whole list is dropped in favour of null.
                        String[] apgpsArr = airportInfo.optString("apgps").split(",");
                        addressList.add(new Address(airportInfo.optString("apName"), new LatLng(Double.parseDouble(apgpsArr[0]), Double.parseDouble(apgpsArr[1]))));
                    }
                }
                // An OK reply without airportList gives an empty list. Any other status code gives
                // null.
                return addressList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<Address> result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    public class Request {
        private boolean isTw;

        public Request(boolean isTw) {
            this.isTw = isTw;
        }

        public boolean isTw() {
            return isTw;
        }
    }
}
