/*
 * Fetches the card-requirement data for the app's phone number on a background thread and stores
 * it on the shared TaxiApp as a NeedCard. The request URL carries Phone, Source and Os query
 * parameters. The task returns null on every path, so callers read app.needCard rather than the
 * task result.
 */
package com.obtetec.gettaxi.asynctask

import android.net.Uri
import android.os.AsyncTask
import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.TaxiApp
import com.obtetec.gettaxi.bean.NeedCard
import com.obtetec.gettaxi.net.HttpConnection
import java.net.HttpURLConnection
import org.json.JSONObject

class GetNeedCardDflag(private val app: TaxiApp) : AsyncTask<Void, Void, ArrayList<String>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<String>? {
        val connection = HttpConnection()
        try {
            val uriBuilder = Uri.parse("https://feservice.ride-service.example/api/passgener/v1/GetNeedCard").buildUpon()
            uriBuilder.appendQueryParameter("Phone", app.phone)
            uriBuilder.appendQueryParameter("Source", app.getString(R.string.appTypeNew))
            uriBuilder.appendQueryParameter("Os", "android")
            connection.setUrl(uriBuilder.toString())
            connection.send()
            // Any other status, or any exception while sending or parsing, leaves app.needCard as
            // it was.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val jsonObject = JSONObject(connection.responseData)
                app.needCard = NeedCard(jsonObject)
            }
        } catch (e: Exception) {
        }
        return null
    }
}
