/*
 * A DispatchDialog that also clears MainActivity's dispatch state whenever it is dismissed.
 */
package com.obtetec.gettaxi.callcar

import com.obtetec.gettaxi.TaxiApp
import com.obtetec.gettaxi.data.DispatchInfo
import com.obtetec.gettaxi.dispatch.DispatchDialog

class MainDispatchDialog(
    private val activity: MainActivity,
    app: TaxiApp,
    dispatchInfo: DispatchInfo
) : DispatchDialog(activity, app, dispatchInfo) {

    override fun dismiss() {
        super.dismiss()
        // Removes every pending timeout callback and message. The handler must be non-null here,
        // or !! throws after the dialog has already closed.
        activity.dispatchTimeOutHandler!!.removeCallbacksAndMessages(null)
        activity.inDispatch = false
    }
}
