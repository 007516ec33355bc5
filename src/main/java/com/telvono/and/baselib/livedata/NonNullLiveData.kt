/*
 * MutableLiveData that refuses null: setValue and postValue return without doing anything when
 * given null, so the last non-null value stays stored. observe and observeForever only delegate to
 * the base class.
 */
package com.telvono.and.baselib.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class NonNullLiveData<T :Any> :MutableLiveData<T>(){

    override fun setValue(value: T?) {
        if (value == null){
            return
        }
        super.setValue(value)
    }

    override fun postValue(value: T?) {
        if (value == null){
            return
        }
        super.postValue(value)
    }
    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(observer)
    }

    override  fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, observer)
    }



}
