/*
 * Boolean MutableLiveData whose getValue returns false instead of null when unset.
 */
package com.telvono.and.baselib.livedata

import androidx.lifecycle.MutableLiveData

class BooleanLiveData : MutableLiveData<Boolean>() {
    override fun getValue(): Boolean {
        return super.getValue()?:false
    }
}
