/*
 * Copies the no-show, cancel and late-cancel stop times from a StopTimeGet response into the
 * shared static DispatchActivity.dispatchInfo. A null response leaves the earlier values in place.
 */
package com.obtetec.gettaxi.callcar

import com.obtetec.gettaxi.DispatchActivity
import com.obtetec.gettaxi.OnTaskCompleted
import com.obtetec.gettaxi.asynctask.StopTimeGet

class GetStopTimeCallback : OnTaskCompleted<StopTimeGet.Response?> {

    override fun onTaskCompleted(result: StopTimeGet.Response?) {
        if (result != null) {
            DispatchActivity.dispatchInfo.noshowStopTime = result.noshowStopTime
            DispatchActivity.dispatchInfo.cancelStopTime = result.cancelStopTime
            DispatchActivity.dispatchInfo.latecancelStopTime = result.latecancelStopTime
        }
    }
}
