/*
 * Asks the user to confirm a geocoded autocomplete pick, using the pick's major text as the dialog
 * title. A null result shows nothing. Skip moves focus to point 0. Confirm opens MapEditActivity
 * in mode 1 with the address, and MainActivity receives the outcome under request code 15.
 */
package com.obtetec.gettaxi.callcar

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.obtetec.gettaxi.MapEditActivity
import com.obtetec.gettaxi.OnTaskCompleted
import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.data.Address
import com.obtetec.gettaxi.data.AutoCompleteResult
import com.obtetec.util.JDialog

class GetGeocodeGeocodingCallback(
    private val activity: MainActivity,
    private val autocompleteResult: AutoCompleteResult
) : OnTaskCompleted<Address?> {

    override fun onTaskCompleted(result: Address?) {
        if (result != null) {
            JDialog.showDialog(
                activity, autocompleteResult.major, autocompleteResult.dbNoDataHintText,
                -1,
                activity.app.getString(R.string.map_main_confirm_address_skip),
                DialogInterface.OnClickListener { dialog, which ->
                    activity.setPointsFocus(0, true)
                    // Skip only changes focus; no screen is opened and the geocoded address is not
                    // used.
                    dialog.dismiss()
                },
                activity.app.getString(R.string.map_main_confirm_address),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // The edit screen gets the autocomplete's major text as the address's display
                    // name, overwriting whatever the geocoder set.
                    result.display = autocompleteResult.major
                    val intent = Intent(activity, MapEditActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("mode", 1)
                    bundle.putSerializable("address", result)
                    intent.putExtras(bundle)
                    activity.startActivityForResult(intent, 15)
                }
            )
        }
    }
}
