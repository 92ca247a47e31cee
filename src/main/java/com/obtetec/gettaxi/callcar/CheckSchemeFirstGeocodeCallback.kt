/*
 * Handles a reverse-geocoding result by setting its address as point 0 on MainActivity and then
 * starting the call-car action. A null result does nothing.
 */
package com.obtetec.gettaxi.callcar

import com.obtetec.gettaxi.OnTaskCompleted
import com.obtetec.gettaxi.data.ReverseGeocoding

class CheckSchemeFirstGeocodeCallback(
    private val activity: MainActivity
) : OnTaskCompleted<ReverseGeocoding.Response?> {

    override fun onTaskCompleted(result: ReverseGeocoding.Response?) {
        if (result != null) {
            activity.setAddress(result.address, 0)
            activity.actionToCallCar()
        }
    }
}
