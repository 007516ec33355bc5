/*
 * A LiveData that delivers each new value at most once per registered observer and withholds the
 * stored value from observers that register later. Each observer gets an ObserverWrapper keyed by
 * its identity hash, plus a base LiveData observer whose callback routes through dispatchUngrouped
 * or dispatchGrouped. setValue and postValue clear every wrapper's active flag. The first callback
 * to reach an inactive wrapper sets the flag and calls the real observer. IGroup values with a
 * non-empty groupName go to the observers registered under that group.
 */
package com.telvono.and.baselib.livedata

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.telvono.and.baselib.entity.IGroup

/**
 * 防抖群组LiveData
 */
open class UnPeekLiveData<T : Any> : LiveData<T>() {

    /**
     * Every wrapper by id, where dispatch looks; an id missing here makes its callback deliver
     * nothing.
     */
    private val allObservers: HashMap<Int, ObserverWrapper<T>> by lazy { HashMap() }

    /**
     * Wrappers per group name, used to fan a grouped value out to every observer of that group.
     */
    private val groupObservers: HashMap<String, ArrayList<ObserverWrapper<T>>> by lazy { HashMap() }

    private val ungroupObservers: ArrayList<ObserverWrapper<T>> by lazy { ArrayList() }

    /**
     * When false, setValue drops null and dispatch does not pass null to observers.
     */
    private var allowNullValue = false
    /**
     * The wrapper starts active, so when LiveData replays the current value to this new observer
     * the callback skips it. A repeat call with the same observer keeps the first wrapper but adds
     * another base observer, which skips once the shared flag is set.
     */
    private fun addUngroupedObserver(id: Int, owner: LifecycleOwner, observer: Observer<in T>) {
        if (!allObservers.contains(id)) {
            val observerWrapper = ObserverWrapper("", id, true, observer)
            allObservers[id] = observerWrapper
            ungroupObservers.add(observerWrapper)
            removeOnDestroy(owner, id, "")
        }
        super.observe(owner, {
            dispatchUngrouped(this, id, observer, it)
        })
    }

    private fun addGroupedObserver(
        group: String,
        id: Int,
        owner: LifecycleOwner,
        observer: Observer<in T>
    ) {
        if (!allObservers.contains(id)) {
            val observerWrapper = ObserverWrapper(group, id, true, observer)
            allObservers[id] = observerWrapper
            removeOnDestroy(owner, id, group)
            val gl = groupObservers[group]
            if (gl == null) {
                val nl = arrayListOf<ObserverWrapper<T>>()
                nl.add(observerWrapper)
                groupObservers[group] = nl
            } else {
                gl.add(observerWrapper)
            }
        }

        super.observe(owner, {
            dispatchGrouped(this, id, it)
        })

    }


    /**
     * Drops the wrapper when the owner is destroyed, so a later registration with the same id
     * starts a fresh wrapper.
     */
    private fun removeOnDestroy(owner: LifecycleOwner, id: Int, group: String) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                removeObserverById(id, group)
            }
        })
    }

    /**
     * Stores null without clearing the active flags, so observers that already got the last value
     * are not called.
     */
    fun setNullValue() {
        super.setValue(null)
    }

    fun postNullValue() {
        super.postValue(null)
    }

    fun getAllowNullValue(): Boolean {
        return allowNullValue
    }

    fun observeUngrouped(owner: LifecycleOwner, observer: Observer<in T>): Int {
        val id = System.identityHashCode(observer)
        addUngroupedObserver(id,owner, observer)
        return id
    }

    /**
     * Pass this group to removeObserverById with the returned id so the wrapper also leaves the
     * group list.
     */
    fun observeGroupedWith(group: String, owner: LifecycleOwner, observer: Observer<in T>): Int {
        val id = System.identityHashCode(observer)
        addGroupedObserver(group, id, owner, observer)
        return id
    }

    /**
     * A non-empty group removes the wrapper from that group's list, an empty one from the
     * ungrouped list; an unknown id returns at once.
     */
    fun removeObserverById(id: Int, group: String = "") {
        if (!TextUtils.isEmpty(group)) {
            val o = allObservers.remove(id) ?: return
            val list = groupObservers[group]
            list?.remove(o)
            removeObserver(o.getObserver())
        } else {
            val o = allObservers.remove(id) ?: return
            removeObserver(o.getObserver())
            ungroupObservers.remove(o)
        }
    }

    /**
     * Flags are cleared now, but delivery happens later on the main thread. Null is posted even
     * when not allowed, with the flags left set.
     */
    public override fun postValue(value: T?) {
        if (value != null || getAllowNullValue()) {
            allObservers.keys.forEach {
                allObservers[it]?.setActive(false)
            }
        }
        super.postValue(value)
    }

    fun setAllowNullValue(allowNullValue: Boolean) {
        this.allowNullValue = allowNullValue
    }

    /**
     * Example: two observers were delivered earlier; setting v clears both flags, then each
     * callback sets its flag and calls its observer once. A disallowed null changes nothing.
     */
    public override fun setValue(value: T?) {
        if (value != null || getAllowNullValue()) {
            allObservers.keys.forEach {
                allObservers[it]?.setActive(false)
            }
            super.setValue(value)
        }
    }

    inner class ObserverWrapper<T : Any>(
        private val group: String,
        private val id: Int,
        // true once the latest value has been delivered to this observer
        private var active: Boolean,
        private val observer: Observer<in T>
    ) {
        fun getActive(): Boolean = active

        fun getGroup(): String = group

        fun getId(): Int = id

        fun getObserver(): Observer<in T> = observer

        fun setActive(active: Boolean) {
            this.active = active
        }
    }

    companion object {
        private fun <T : Any> dispatchUngrouped(
            liveData: UnPeekLiveData<T>,
            id: Int,
            observer: Observer<in T>,
            t: Any?
        ) {
            // A grouped value with a non-empty name goes to the inactive wrappers of that group,
            // not to this observer unless it belongs to that group.
            if (t is IGroup) {
                val group = t.groupName()
                if (group.isEmpty()) {
                    val wrapper = liveData.allObservers[id] ?: return
                    if (!wrapper.getActive()) {
                        wrapper.setActive(true)
                        wrapper.getObserver().onChanged(t as T)
                    }
                } else {
                    liveData.groupObservers[group.toString()]?.forEach {
                        if (!it.getActive()) {
                            it.setActive(true)
                            it.getObserver().onChanged(t as T)
                        }
                    }
                }

            } else {
                val wrapper = liveData.allObservers[id] ?: return
                if (!wrapper.getActive()) {
                    wrapper.setActive(true)
                    // The flag is set even when null is withheld, so the value counts as consumed
                    // either way.
                    if (t != null || liveData.getAllowNullValue()) {
                        observer.onChanged(t as T)
                    }
                }
            }
        }

        /**
         * Like dispatchUngrouped, but null is delivered when allowed, and a group name with no
         * list falls back to this observer's wrapper.
         */
        private fun <T : Any> dispatchGrouped(liveData: UnPeekLiveData<T>, id: Int, t: Any?) {
            if (t != null || liveData.allowNullValue) {
                t?.let { data ->
                    if (data is IGroup) {
                        val group = data.groupName()
                        if (group.isEmpty()) {
                            val wrapper = liveData.allObservers[id] ?: return
                            if (!wrapper.getActive()) {
                                wrapper.setActive(true)
                                wrapper.getObserver().onChanged(data as T)
                            }
                        } else {
                            // Example: a value with group "b" and no list under "b" makes the safe
                            // call yield null, so the fallback below delivers to this observer.
                            liveData.groupObservers[group.toString()]?.forEach {
                                if (!it.getActive()) {
                                    it.setActive(true)
                                    it.getObserver().onChanged(data as T)
                                }
                            } ?: let {
                                val wrapper = liveData.allObservers[id] ?: return
                                if (!wrapper.getActive()) {
                                    wrapper.setActive(true)
                                    wrapper.getObserver().onChanged(data as T)
                                }
                            }
                        }

                    } else {
                        val wrapper = liveData.allObservers[id] ?: return
                        if (!wrapper.getActive()) {
                            wrapper.setActive(true)
                            wrapper.getObserver().onChanged(data as T)
                        }
                    }

                } ?: let {

                    // Reached only for null with allowNullValue true; delivers null once to this
                    // observer.
                    val wrapper = liveData.allObservers[id] ?: return
                    if (!wrapper.getActive()) {
                        wrapper.setActive(true)
                        wrapper.getObserver().onChanged(t as T)
                    }
                }
            }
        }


    }
}
