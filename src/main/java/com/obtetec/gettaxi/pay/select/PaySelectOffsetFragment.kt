/*
 * A fragment for picking a ride offset, which reports the choice either to the host activity's
 * result or to a registered callback. newInstance packs its inputs into the arguments Bundle, and
 * init unpacks them. When an origin address is present, init fetches the offset list in the
 * background and fills the recycler once it arrives. Tapping an item opens a confirmation dialog
 * whose buttons either return extras through setResult and finish, or pass the offset to
 * CallBackData. setCallBackData must be called before user input, or the callback notifications
 * are silently skipped.
 */
package com.obtetec.gettaxi.pay.select

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obtetec.gettaxi.BaseFragment
import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.adapter.OffsetAdapter
import com.obtetec.gettaxi.asynctask.GetOffsetList
import com.obtetec.gettaxi.bean.Offset
import com.obtetec.gettaxi.data.Address
import com.obtetec.gettaxi.data.PayMethod
import com.obtetec.gettaxi.databinding.FragmentSelectOffsetBinding
import com.obtetec.util.JDialog
import java.util.concurrent.Executors

class PaySelectOffsetFragment : BaseFragment() {
    /**
     * Assigned in onCreateView before init and setListener run, because both of them, and the
     * fetch callback, use it.
     */
    private lateinit var binding: FragmentSelectOffsetBinding
    private var selectedPayMethod: PayMethod? = null
    private var selectedOffset: Offset? = null
    private var originAddr: Address? = null
    private var isLockOffset = false
    private var isDispatchCallCar = false
    private var offsetList: ArrayList<Offset>? = null
    private var callBackData: CallBackData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSelectOffsetBinding.inflate(inflater)
        init()
        setListener()

        return binding.root
    }

    private fun init() {
        val args = arguments
        // Each key is read only when present; newInstance leaves out null values, so a missing key
        // means null here.
        selectedPayMethod = if (args != null && args.containsKey("selectedPayMethod")) args.getSerializable("selectedPayMethod") as PayMethod? else null
        selectedOffset = if (args != null && args.containsKey("selectedOffset")) args.getSerializable("selectedOffset") as Offset else null
        originAddr = if (args != null && args.containsKey("originAddr")) args.getSerializable("originAddr") as Address else null
        isLockOffset = args!!.getBoolean("isLockOffset", false)
        // newInstance never puts this key, so instances built through it read false.
        isDispatchCallCar = args.getBoolean("isDispatchCallCar", false)

        // The list is only requested when an origin address exists, and its country field is
        // passed as the city.
        if (!isDispatchCallCar && originAddr != null) {
            val city = originAddr?.country
            getOffsetList(city!!)
        }
    }

    private fun setListener() {
        binding.run {
            // The position indexes offsetList, which is set only when the fetch returns a non-null
            // list; the adapter is built from that same list, so the positions line up.
            recyclerOffset.setOnItemClickListener { _, position, _ ->
                selectedOffset = offsetList!![position]
                // With the offset locked, both dialog buttons return selectedOffset with null
                // welfare and end with RESULT_OK and finish; they differ only in the flag:
                // isConditionToVip or isConditionToNoDiscount.
                if (isLockOffset) {
                    JDialog.showDialog(
                        activity,
                        app.getString(R.string.note),
                        app.getString(R.string.slide_call_offset_coupon_disable),
                        -1,
                        app.getString(R.string.welfare_condition_disable_p9),
                        DialogInterface.OnClickListener { _, _ ->
                            val intent = activity.intent
                            val bdl = Bundle()
                            bdl.putSerializable("selectedOffset", selectedOffset)
                            bdl.putBoolean("isConditionToVip", true)
                            bdl.putSerializable("selectedWelfare", null)
                            // The extras are added to the activity's own launch intent, so they
                            // merge with the extras it already carries before it is handed back as
                            // the result.
                            intent.putExtras(bdl)
                            activity.setResult(Activity.RESULT_OK, intent)
                            finish()
                        },
                        app.getString(R.string.welfare_condition_disable_0_),
                        DialogInterface.OnClickListener { _, _ ->
                            val intent = activity.intent
                            val bdl = Bundle()
                            bdl.putSerializable("selectedOffset", selectedOffset)
                            bdl.putBoolean("isConditionToNoDiscount", true)
                            bdl.putSerializable("selectedWelfare", null)
                            intent.putExtras(bdl)
                            activity.setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    )
                } else {
                    // Cancel only dismisses the dialog, but selectedOffset has already been
                    // replaced by the tapped item.
                    JDialog.showDialog(
                        activity,
                        app.getString(R.string.note),
                        selectedOffset!!.callCarAlert,
                        -1,
                        app.getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() },
                        app.getString(R.string.understand),
                        DialogInterface.OnClickListener { dialogInterface, _ ->
                            if (selectedOffset!!.id == "taoyuanpregnantcoupon") {
                                callBackData?.callBackData(selectedOffset)
                                val intent = activity.intent
                                val bdl = Bundle()
                                bdl.putSerializable("selectedPayMethod", PayMethod.PayMethodEasyCard())
                                bdl.putSerializable("selectedWelfare", null)
                                if (selectedOffset != null)
                                    bdl.putSerializable("selectedOffset", selectedOffset)

                                intent.putExtras(bdl)
                                activity.setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                // The current pay method is returned only when it is non-null and
                                // its payUi is none of 3, 4, 7, 8 or 9; for example, payUi 1
                                // returns here, while payUi 3 or a null method goes to the else
                                // branch.
                                if (selectedPayMethod != null && (selectedPayMethod!!.payUi != 3 &&
                                            selectedPayMethod!!.payUi != 4 &&
                                            selectedPayMethod!!.payUi != 7 &&
                                            selectedPayMethod!!.payUi != 8 &&
                                            selectedPayMethod!!.payUi != 9
                                            )
                                ) {
                                    callBackData?.callBackData(selectedOffset)
                                    val intent = activity.intent
                                    val bdl = Bundle()
                                    bdl.putSerializable("selectedPayMethod", selectedPayMethod)
                                    bdl.putSerializable("selectedWelfare", null)
                                    if (selectedOffset != null)
                                        bdl.putSerializable("selectedOffset", selectedOffset)

                                    intent.putExtras(bdl)
                                    activity.setResult(Activity.RESULT_OK, intent)
                                    finish()
                                } else {
                                    // This path does not finish; it notifies the callback and
                                    // switches the host's tab, so the host must be a
                                    // PaySelectActivity or the cast throws.
                                    callBackData?.callBackData(selectedOffset)
                                    (activity as PaySelectActivity).setTabPerson()
                                }
                            }
                            // Runs after either branch, including after finish has been requested.
                            dialogInterface.dismiss()
                        }
                    )
                }
            }

            // Cancel reports null through the callback and does not set an activity result.
            btnOffsetCancel.setOnClickListener { callBackData?.callBackData(null) }
        }
    }

    private fun getOffsetList(city: String) {
        val getOffsetList = GetOffsetList(app) {
            if (it != null) {
                offsetList = it
                // The adapter gets the currently selected id, or an empty string when nothing is
                // selected.
                binding.recyclerOffset.adapter = OffsetAdapter(
                    activity,
                    offsetList!!,
                    if (selectedOffset != null) selectedOffset!!.id else ""
                )
                // The cancel button appears only once a non-null list has loaded.
                binding.btnOffsetCancel.visibility = View.VISIBLE
            }
        }
        // A new single-thread executor is made for each fetch; shutdown right after submitting
        // lets the queued task finish and then stops the thread.
        val executor = Executors.newSingleThreadExecutor()
        getOffsetList.executeOnExecutor(
            executor,
            getOffsetList.Request(city)
        )
        executor.shutdown()
    }

    /**
     * Stores the listener used for confirm and cancel notifications; until it is set, those calls
     * are skipped.
     */
    fun setCallBackData(callBackData: CallBackData) {
        this.callBackData = callBackData
    }

    /**
     * Receives the confirmed offset, or null when the user cancels.
     */
    interface CallBackData {
        fun callBackData(offset: Offset?)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            selectedPayMethod: PayMethod?,
            originAddr: Address?,
            selectedOffset: Offset?,
            isLockOffset: Boolean
        ): PaySelectOffsetFragment {
            // Only non-null values are put, which matches the containsKey checks in init.
            return PaySelectOffsetFragment().apply {
                arguments = Bundle().apply {
                    if (selectedPayMethod != null)
                        putSerializable("selectedPayMethod", selectedPayMethod)
                    if (originAddr != null)
                        putSerializable("originAddr", originAddr)
                    if (selectedOffset != null)
                        putSerializable("selectedOffset", selectedOffset)
                    putBoolean("isLockOffset", isLockOffset)
                }
            }
        }
    }
}
