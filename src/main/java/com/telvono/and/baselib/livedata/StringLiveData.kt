/*
 * String MutableLiveData whose getValue returns an empty string when unset.
 */
package com.telvono.and.baselib.livedata

import androidx.lifecycle.MutableLiveData

class StringLiveData : MutableLiveData<String>() {
    override fun getValue(): String {
        return super.getValue()?:""
    }
}
