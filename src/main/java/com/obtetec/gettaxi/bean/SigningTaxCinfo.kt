/*
 * Gson-mapped record of one signing tax company, with JSON keys bound to its properties through
 * SerializedName.
 */
package com.obtetec.gettaxi.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SigningTaxCinfo(
    @SerializedName("ppe_comid") var companyId: String,
    @SerializedName("cname") var companyName: String,
    @SerializedName("ver") var version: String,
    @SerializedName("memIdNotTel") var memIdNotTel: String
) : Serializable {
    /**
     * True only for an exact, case-sensitive "Y".
     */
    fun isMemIdNotTel(): Boolean = "Y" == memIdNotTel
}
