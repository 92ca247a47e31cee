/*
 * Sets point 0 on MainActivity from a reverse-geocoding result. Results with no address, or with
 * an address that has no location, are ignored.
 */
package com.obtetec.gettaxi.callcar

import com.obtetec.gettaxi.OnTaskCompleted
import com.obtetec.gettaxi.data.ReverseGeocoding

class SetOriginAddressFirstGeocodeCallback(
    private val activity: MainActivity
) : OnTaskCompleted<ReverseGeocoding.Response?> {

    override fun onTaskCompleted(result: ReverseGeocoding.Response?) {
        if (result != null && result.address != null && result.address.location != null) {
            activity.setAddress(result.address, 0)
        }
    }
}
