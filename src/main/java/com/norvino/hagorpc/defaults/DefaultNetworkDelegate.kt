/*
 * Forwards the NetworkDelegate queries and listener changes to one lazily built
 * ConnectivityReceiver, logging each call. start registers that receiver and stop unregisters it;
 * the other members do not call start, so whichever member runs first creates the receiver.
 */
package com.norvino.hagorpc.defaults

import android.content.Context
import android.util.Log
import com.norvino.hagorpc.NetworkDelegate
import com.norvino.hagorpc.NetworkListener
import com.norvino.hagorpc.core.ConnectivityReceiver

/**
 * 默认的网络模块代理实现
 */
open class DefaultNetworkDelegate : NetworkDelegate {

    private val logTag = "DefaultNetworkDelegate"

    /**
     * Kotlin's default lazy is synchronized, so concurrent first access still builds a single
     * receiver kept for this object's life.
     */
    private val lazyNetwork = lazy {
        ConnectivityReceiver()
    }

    private val network: ConnectivityReceiver
        get() = lazyNetwork.value

    fun start(context: Context) {
        Log.d(logTag, "start")
        // applicationContext is used here and in stop, so both act on the same context whatever
        // Context each caller hands in.
        network.register(context.applicationContext)
    }

    fun stop(context: Context) {
        Log.d(logTag, "stop")
        network.unregister(context.applicationContext)
    }

    override fun isNetworkAvailable(): Boolean {
        return network.isConnected(null)
    }

    override fun addNetworkListener(listener: NetworkListener) {
        Log.d(logTag, "onObserveNetwork listener: " + listener.javaClass.name)
        network.addListener(listener)
    }

    override fun removeNetworkListener(listener: NetworkListener) {
        Log.d(logTag, "onRemoveObserver listener: " + listener.javaClass.name)
        network.removeListener(listener)
    }
}
