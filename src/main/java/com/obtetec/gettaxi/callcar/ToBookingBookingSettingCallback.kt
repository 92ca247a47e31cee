/*
 * Opens the booking screen once booking settings arrive, preselecting the tab whose types equals
 * the requested booking type. It also passes the settings, the dispatch points and a book-only
 * flag. With no settings, it shows the member profile's booking error message, if there is one.
 */
package com.obtetec.gettaxi.callcar

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.obtetec.gettaxi.DispatchActivity
import com.obtetec.gettaxi.OnTaskCompleted
import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.booking.BookingMainActivity
import com.obtetec.gettaxi.data.BookingSetting
import com.obtetec.util.JDialog

class ToBookingBookingSettingCallback(
    private val bookingType: String?,
    private val activity: MainActivity
) : OnTaskCompleted<ArrayList<BookingSetting>?> {

    override fun onTaskCompleted(result: ArrayList<BookingSetting>?) {
        // The loading indicator is closed first on every path, including failure.
        JDialog.cancelLoading()
        if (result != null) {
            //**訂單設定清單輪巡是否存在該訂單預約分類**//
            var selectTabPosition = 0
            // The first match wins, and 0 is the fallback when none matches. Settings typed "A",
            // "B", "B" with bookingType "B" select tab 1. A null bookingType matches the first
            // setting whose types is also null.
            for (i in result.indices) {
                val setting = result[i]
                if (bookingType == setting.types) { // 找到該預約訂單的定義
                    selectTabPosition = i
                    break
                }
            }
            val intent = Intent(activity, BookingMainActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("tabPosition", selectTabPosition)
            bundle.putSerializable("bookingSettings", result)
            bundle.putSerializable("point", DispatchActivity.dispatchInfo.point)
            // Book-only is true only when an origin exists and is B330 or B320.
            bundle.putBoolean(
                "isBookOnly",
                DispatchActivity.dispatchInfo.origin != null && (DispatchActivity.dispatchInfo.origin.isB330 || DispatchActivity.dispatchInfo.origin.isB320)
            )
            intent.putExtras(bundle)
            // MainActivity receives the booking screen's outcome under request code 9.
            activity.startActivityForResult(intent, 9)
        } else if (activity.app.memberProfile.bookingSettingErrMsg != null
            && activity.app.memberProfile.bookingSettingErrMsg.isNotEmpty()) {
            JDialog.showDialog(
                activity, activity.app.getString(R.string.note),
                activity.app.memberProfile.bookingSettingErrMsg, -1,
                activity.app.getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
            )
        }
    }
}
