/*
 * Holds the card-requirement message and list parsed from a JSON object; the no-argument
 * constructor gives an instance with an empty message and a null list.
 */
package com.obtetec.gettaxi.bean

import java.io.Serializable
import org.json.JSONObject

class NeedCard() : Serializable {
    var needCardDflagMsg = ""
        private set
    var list: ArrayList<String>? = null
        private set

    constructor(jsonObject: JSONObject) : this() {
        needCardDflagMsg = jsonObject.optString("needCardDflagMsg")
        val array = jsonObject.optJSONArray("needCardDflag")
        // list stays null when the array is missing or empty, so it is never an empty list.
        if (array != null && array.length() > 0) {
            list = ArrayList()
            val count = array.length()
            for (i in 0 until count) {
                list!!.add(array.optString(i))
            }
        }
    }
}
