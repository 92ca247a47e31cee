/*
 * Posts a JSON request for one tax ID to the billing endpoint and turns the returned pkt_json
 * array into SigningTaxCinfo objects with Gson. doInBackground builds and sends the request off
 * the main thread. onPostExecute then passes the list, or null on any failure, to the optional
 * listener on the main thread.
 */
package com.obtetec.gettaxi.asynctask

import android.os.AsyncTask
import com.google.gson.Gson
import com.obtetec.gettaxi.OnTaskCompleted
import com.obtetec.gettaxi.bean.SigningTaxCinfo
import com.obtetec.gettaxi.net.HttpConnection
import java.net.HttpURLConnection
import org.json.JSONObject

class GetSigningTaxCinfo(private val listener: OnTaskCompleted<ArrayList<SigningTaxCinfo>>?) : AsyncTask<GetSigningTaxCinfo.Request, Void, ArrayList<SigningTaxCinfo>>() {

    override fun doInBackground(vararg params: Request?): ArrayList<SigningTaxCinfo>? {
        val connection = HttpConnection()
        try {
            // A missing or null first parameter throws inside the try, so the result is null.
            val request = params[0]
            val send = JSONObject()
            send.put("exec_spid", "taxCinfo")
            send.put("taxid", request!!.taxId)
            connection.setUrl("https://payapi.billing-service.example/ebill/ppe_exec_sp.php")
            connection.post(send.toString(), HttpConnection.MEDIA_TYPE_JSON)
            val jsonObject = JSONObject(connection.responseData)
            // Both checks must pass; optInt yields 0 when Api_ret is absent, which counts as
            // failure.
            if (connection.responseCode == HttpURLConnection.HTTP_OK && jsonObject.optInt("Api_ret") == 1) {
                val payload = jsonObject.optJSONObject("payload")
                // A missing payload makes this line throw, which also ends in a null result.
                val jsonArray = payload.optJSONArray("pkt_json")
                // An empty array gives null, not an empty list, so the listener cannot tell it
                // apart from a failed call.
                if (jsonArray != null && jsonArray.length() > 0) {
                    val list = ArrayList<SigningTaxCinfo>()
                    val count = jsonArray.length()
                    for (i in 0 until count) {
                        val json = jsonArray.optJSONObject(i)
                        // A null element makes this line throw, and the whole result becomes null
                        // rather than a partial list.
                        val taxCinfo = Gson().fromJson(json.toString(), SigningTaxCinfo::class.java)
                        list.add(taxCinfo)
                    }
                    return list
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    override fun onPostExecute(result: ArrayList<SigningTaxCinfo>?) {
        super.onPostExecute(result)
        listener?.onTaskCompleted(result)
    }

    /**
     * Because Request is inner, it can only be created through a task instance, e.g.
     * task.Request(taxId).
     */
    inner class Request(val taxId: String)
}
