/*
 * Lets the driver tick canned messages from app.mTmp.DriverMsg and hands the chosen set back to
 * the caller. onCreate binds the layout and wires the buttons. init then restores earlier
 * selections from the intent extras and builds one checkbox per message, laid out two per row.
 * Each checkbox listener keeps driverTxtMap, keyed by cannedId, matching its checked state.
 * Pressing OK copies the selection into dispatch info, rebuilds TaxiApp.mDriverCannedMsgs and
 * returns both maps under the same extra keys they were read from.
 */
package com.obtetec.gettaxi.callcar

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.obtetec.gettaxi.ModuleActivity
import com.obtetec.gettaxi.R
import com.obtetec.gettaxi.TaxiApp
import com.obtetec.gettaxi.bean.DriverCannedMsg
import com.obtetec.gettaxi.databinding.ActivityMsgsBinding

//司機常用的的罐頭簡訊
class MsgsActivity : ModuleActivity() {
    private lateinit var binding: ActivityMsgsBinding
    /**
     * Number of checked boxes, kept up to date by the checkbox listeners, including the pre-checks
     * done while building the list.
     */
    private var count = 0
    private var driverTxtMap: HashMap<String, DriverCannedMsg> = HashMap()                 //司機常用的的罐頭簡訊
    /**
     * Nothing in this screen edits this map; it is carried from the incoming extras into the
     * result and into TaxiApp.mDriverCannedMsgs.
     */
    private var addrEmMap: HashMap<String, DriverCannedMsg> = HashMap()                  //司機常用的罐頭簡訊(集合地點使用)
    private var driverViews: ArrayList<CheckBox> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMsgsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setListener()
        init()
    }

    private fun setListener() {
        binding.layoutOK.setOnClickListener {
            // Passes a new HashMap, so later changes to driverTxtMap do not reach the dispatch
            // info.
            app.mTmp.mDispatchInfo.setDriverText(HashMap(driverTxtMap))

            // The shared list is emptied and refilled with driver messages first, then the
            // meeting-place messages, so it holds only the current selection.
            TaxiApp.mDriverCannedMsgs.clear()
            for ((_, driverCannedMsg) in driverTxtMap) {
                TaxiApp.mDriverCannedMsgs.add(driverCannedMsg)
            }
            for ((_, driverCannedMsg) in addrEmMap) {
                TaxiApp.mDriverCannedMsgs.add(driverCannedMsg)
            }
            val bundle = Bundle()
            bundle.putSerializable("driverCannedMessage", driverTxtMap)
            bundle.putSerializable("addressEm", addrEmMap)
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }
        binding.btnBack.setOnClickListener { finish() }
    }

    private fun init() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing or null extra gives an empty map; any entries found are shown checked
            // later in addDriverMsg.
            driverTxtMap = bundle.getSerializable("driverCannedMessage") as HashMap<String, DriverCannedMsg>? ?: HashMap()
            // When the key is absent, addrEmMap keeps the empty map it was initialised with.
            if (bundle.getSerializable("addressEm") as HashMap<String, DriverCannedMsg>? == null) {
                // 如果前面沒有選到集合地點就不
            } else {
                addrEmMap = bundle.getSerializable("addressEm") as HashMap<String, DriverCannedMsg>
            }
        }
        addDriverMsg()
    }

    private fun addDriverMsg() {
        try {
            val dispDriverLayout = binding.dispDriverLayout
            dispDriverLayout.removeAllViews()
            val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            // Density is truncated to an int, so 2.75 becomes 2 and each margin is 10 px.
            val dp = (resources.displayMetrics.density).toInt()
            param.setMargins(dp * 5, dp * 5, dp * 5, dp * 5)

            val driverMsgSize: Int = app.mTmp.DriverMsg.size
            for (i in 0 until driverMsgSize) {
                val msg = app.mTmp.DriverMsg[i]
                val view =
                    LayoutInflater.from(this)
                        .inflate(R.layout.msg, null, false) as CheckBox
                view.layoutParams = param
                view.text = msg.cannedName
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.driver_msg_text_size).toFloat()
                )

                // The listener is attached before isChecked is set below, so the initial check
                // also passes through it.
                view.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        view.setTextColor(resources.getColor(R.color.Light_Red))
                        driverTxtMap[msg.cannedId] = msg
                        count += 1
                    } else {
                        view.setTextColor(resources.getColor(R.color.mesg_word))
                        driverTxtMap.remove(msg.cannedId)
                        count -= 1
                    }
                    // Shows the OK button once at least one box is checked.
                    if (count != 0) binding.layoutOK.visibility = View.VISIBLE
                }

                // Setting true on a fresh box fires the listener, which turns it red and adds to
                // count; setting false changes nothing, so the listener does not run.
                view.isChecked = driverTxtMap.containsKey(msg.cannedId)
                driverViews.add(view)
            }
            // i runs from 1 to n; each even i adds a row holding boxes i-2 and i-1. For n=5: rows
            // at i=2 (0,1) and i=4 (2,3), then i=5 is odd and last, so box 4 is placed below.
            for (i in 1..driverViews.size) {
                if (i % 2 == 0) {
                    val layout = LinearLayout(this)
                    layout.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    layout.addView(driverViews[i - 2])
                    layout.addView(driverViews[i - 1])
                    binding.dispDriverLayout.addView(layout)
                } else if (i == driverViews.size) {
                    if (driverViews.size % 2 != 0) {
                        // The list size is odd here, so num is 1 and the last box goes in a row
                        // with an invisible spacer. The spacer's equal weight keeps the box at
                        // half width.
                        val num = driverViews.size % 2
                        val spaceView1 = TextView(this)
                        spaceView1.layoutParams = param
                        spaceView1.setPadding(0, dp * 18, 0, dp * 18)
                        spaceView1.text = " "
                        spaceView1.visibility = View.INVISIBLE
                        val spaceView2 = TextView(this)
                        spaceView2.layoutParams = param
                        spaceView2.setPadding(0, dp * 18, 0, dp * 18)
                        spaceView2.text = " "
                        spaceView2.visibility = View.INVISIBLE

                        val layout = LinearLayout(this)
                        layout.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        when (num) {
                            1 -> {
                                layout.addView(driverViews[driverViews.size - 1])
                                layout.addView(spaceView1)
                            }
                            2 -> {
                                layout.addView(driverViews[driverViews.size - 2])
                                layout.addView(driverViews[driverViews.size - 1])
                                layout.addView(spaceView1)
                            }
                        }
                        binding.dispDriverLayout.addView(layout)
                    }
                }
            }

        } catch (e: Exception) {
            // Any exception while building is only printed, and the rows already added stay on
            // screen.
            e.printStackTrace()
        }
    }
}
