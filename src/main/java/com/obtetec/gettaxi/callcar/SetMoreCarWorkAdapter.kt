/*
 * A WorkAdapter that, after every data change, resizes MainActivity's more-car area and then moves
 * the view's focus across the app's works.
 */
package com.obtetec.gettaxi.callcar

import android.content.Context
import com.obtetec.gettaxi.adapter.WorkAdapter
import com.obtetec.gettaxi.data.Work

class SetMoreCarWorkAdapter(
    private val activity: MainActivity,
    workList: ArrayList<Work>
) : WorkAdapter(activity, workList) {

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        activity.setMoreCarWidth()
        // A work is skipped only when its readOnly is not "1" and both the app flag and the
        // PickTeam preference are true. Otherwise it becomes focusWork and changeView runs, so the
        // last such work stays focused. With works X (readOnly "1") and Y ("0") and both flags on,
        // only X is focused.
        for (w in activity.app.workList.values) {
            if ("1" != w.dispatchState.readOnly
                && activity.app.isCallMoreCarVerify
                && activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getBoolean("isCallMoreCarVerify", false)) continue
            activity.app.focusWork = w
            activity.changeView()
        }
    }
}
