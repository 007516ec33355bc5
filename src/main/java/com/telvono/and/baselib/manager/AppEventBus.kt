/*
 * Provides a process-wide event bus built on one lazily created UnPeekLiveData, reached only
 * through companion functions on a single lazy instance. Listeners subscribe ungrouped or under a
 * group name and are removed by id and group. Posts are delivered only while the private registry
 * is STARTED: init starts it and destroy ends it for good.
 */
package com.telvono.and.baselib.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.livedata.UnPeekLiveData

class AppEventBus private constructor() : LifecycleOwner {
    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }
    private val singleLiveData by lazy { UnPeekLiveData<AppEvent>() }

    /**
     * Observers are bound to the process lifecycle, not to lifecycleRegistry, so destroy stops
     * posting but does not remove subscribers.
     */
    override fun getLifecycle() = ProcessLifecycleOwner.get().lifecycle

    private fun clearState() {
    }

    companion object {
        private val instance by lazy { AppEventBus() }

        private val bus
            get() = instance

        @JvmStatic
        fun destroy() {
            bus.lifecycleRegistry.handleLifecycleEvent(
                Lifecycle.Event.ON_DESTROY
            )
        }

        private fun notifyListener(listener: (t: AppEvent) -> Unit, event: AppEvent) {
            listener.invoke(event)
        }

        private fun notifyGroupListener(listener: (t: AppEvent) -> Unit, event: AppEvent) {
            listener.invoke(event)
        }

        fun clearState() {
            bus.clearState()
        }

        @JvmStatic
        fun subscribeToGroup(group: String, listener: (t: AppEvent) -> Unit) = bus.singleLiveData
            .observeGroupedWith(group, bus) {
                notifyGroupListener(listener, it)
            }

        @JvmStatic
        fun subscribe(listener: (t: AppEvent) -> Unit) = bus.singleLiveData.observeUngrouped(
            bus
        ) {
            notifyListener(listener, it)
        }

        @JvmStatic
        fun post(data: AppEvent) {
            // After destroy the state is DESTROYED, so this post is silently dropped.
            if (bus.lifecycleRegistry.currentState == Lifecycle.State.STARTED) {
                bus.singleLiveData.postValue(data)
            }
        }

        @JvmStatic
        fun unsubscribe(id: Int, group: String = "") {
            bus.singleLiveData.removeObserverById(id, group)
        }

        @JvmStatic
        fun postNow(data: AppEvent) {
            if (bus.lifecycleRegistry.currentState == Lifecycle.State.STARTED) {
                // Unlike post, this sets the value immediately on the calling thread, which
                // LiveData requires to be the main thread.
                bus.singleLiveData.value = data
            }
        }
    }

    init {
        // ON_START moves the new registry from INITIALIZED through CREATED to STARTED, enabling
        // posts.
        lifecycleRegistry.handleLifecycleEvent(
            Lifecycle.Event.ON_START
        )
    }
}
