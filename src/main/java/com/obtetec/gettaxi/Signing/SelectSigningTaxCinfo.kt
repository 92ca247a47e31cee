/*
 * Shows the list of SigningTaxCinfo entries passed in its arguments under "signingList" and
 * reports the entry the user taps back to a CallBackData listener, then closes. onCreateView
 * inflates the binding, wires the listeners, then reads the arguments and attaches the adapter. A
 * tap delivers nothing when setCallBack was never called, because a null callBackData is skipped.
 */
package com.obtetec.gettaxi.Signing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obtetec.gettaxi.BaseFragment
import com.obtetec.gettaxi.adapter.SigningTaxCinfoAdapter
import com.obtetec.gettaxi.bean.SigningTaxCinfo
import com.obtetec.gettaxi.databinding.FragmentSelectSigningTaxCInfoBinding

class SelectSigningTaxCinfo : BaseFragment() {
    var signingList: java.util.ArrayList<SigningTaxCinfo>? = null
    private lateinit var binding: FragmentSelectSigningTaxCInfoBinding
    var root: View? = null

    var callBackData: CallBackData? = null

    var selectedSigning: SigningTaxCinfo? = null


    interface CallBackData {
        fun callBackData(signingTaxCinfo: SigningTaxCinfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSelectSigningTaxCInfoBinding.inflate(inflater)
        setListener()
        init()
        return binding.root
    }

    fun setListener() {
        binding.btnClose.setOnClickListener {
            finish()
        }
        // Row i maps to entry i of signingList. This lines up only because the same list was given
        // to the adapter in initAdapter. The chosen entry is stored, sent to the callback if one
        // is set, and the fragment closes.
        binding.recyclerSigning.setOnItemClickListener { view, i, id ->
            selectedSigning = signingList!![i]
            callBackData?.callBackData(selectedSigning!!)
            finish()
        }
    }


    fun setCallBack(callBackData: CallBackData) {
        this.callBackData = callBackData
    }

    fun init() {
        // Throws if the fragment was created without arguments, because of arguments!!. A missing
        // key leaves signingList null, and that null is passed on to the adapter.
        signingList = arguments!!.getSerializable("signingList") as java.util.ArrayList<SigningTaxCinfo>?
        initAdapter()
    }

    private fun initAdapter() {
        var adapter = SigningTaxCinfoAdapter(activity as Context, signingList)
        binding.recyclerSigning.setAdapter(adapter)
    }
}
