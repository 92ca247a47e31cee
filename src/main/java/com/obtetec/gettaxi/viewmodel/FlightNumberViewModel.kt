/*
 * Holds a flight list in LiveData; each setFightList call replaces it with a one-element list.
 */
package com.obtetec.gettaxi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FlightNumberViewModel : ViewModel() {

    private val flightListLiveData = MutableLiveData<ArrayList<String>>()



    fun setFightList(fight: String) {
        val fligList = ArrayList<String>()
        fligList.add(fight)
        flightListLiveData.value = fligList
    }
}
