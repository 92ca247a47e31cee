/*
 * Writes a reverse-geocoded address into the shared dispatch point 0, but only when its address
 * text still equals that of the target it was requested for.
 */
package com.obtetec.gettaxi.callcar

import com.obtetec.gettaxi.DispatchActivity
import com.obtetec.gettaxi.OnTaskCompleted
import com.obtetec.gettaxi.data.Address
import com.obtetec.gettaxi.data.ReverseGeocoding

class SetAddressReverseGeocodingCallback(
    private val target: Address?
) : OnTaskCompleted<ReverseGeocoding.Response?> {

    override fun onTaskCompleted(result: ReverseGeocoding.Response?) {
        // target must be non-null whenever a non-null address arrives, or !! throws.
        if (result != null && result.address != null && result.address.address == target!!.address) {
            DispatchActivity.dispatchInfo.point[0] = result.address
        }
    }
}
