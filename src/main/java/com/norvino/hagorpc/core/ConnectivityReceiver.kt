/*
 * Tracks whether the device has a usable network and pushes each change of that state to the
 * registered listeners. The state is a cached nullable flag, where null means unknown, and
 * listeners hear only when a new value differs from it, with null reported as false. register
 * subscribes to connectivity broadcasts and seeds the flag with a check made right away. onReceive
 * recomputes the flag on each broadcast, and unregister resets it to null. The listener list is
 * guarded by the receiver's own monitor.
 */
package com.norvino.hagorpc.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.norvino.hagorpc.NetworkListener

internal class ConnectivityReceiver : BroadcastReceiver() {
    @Volatile
    private var connected: Boolean? = null
    private val listeners: MutableList<NetworkListener> = mutableListOf()

    /**
     * Example: cached true and newState true does nothing, while cached true and null calls every
     * listener with false.
     */
    private fun notifyListeners(newState: Boolean?) {
        if (connected != newState) {
            connected = newState
            synchronized(this) {
                for (l in listeners) {
                    l.onNetworkChanged(connected ?: false)
                }
            }
        }
    }

    fun hasListeners(): Boolean {
        synchronized(this) {
            return listeners.isNotEmpty()
        }
    }

    fun addListener(listener: NetworkListener) {
        synchronized(this) {
            // Duplicates are ignored, so one listener gets one callback per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: NetworkListener) {
        synchronized(this) {
            listeners.remove(listener)
        }
    }

    // 如果缓存过值就返回缓存值
    fun isConnected(context: Context?): Boolean {
        return connected ?: isNetworkAvailable(context)
    }

    // Register the BroadcastReceiver with an Intent filter for network changes
    fun register(context: Context?) {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context?.registerReceiver(this, filter)
        // If nothing was cached, isConnected does a live check, and that non-null result always
        // differs from null, so listeners get the current state at once.
        notifyListeners(
            isConnected(context)
        )
    }

    fun unregister(context: Context?) {
        context?.unregisterReceiver(this)
        // Resetting to null tells listeners false if a state was known, and makes the next
        // register report a fresh value.
        notifyListeners(null)
    }

    /**
     * 检查网络是否连接
     */
    private fun isNetworkAvailable(context: Context?): Boolean {
        val manager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = manager?.getActiveNetworkInfo()
        // Counts as up when connected, or when available and still connecting.
        return networkInfo != null && (networkInfo.isConnected ||
                networkInfo.isAvailable && networkInfo.isConnectedOrConnecting)
    }

    // BroadcastReceiver method to handle network state changes
    override fun onReceive(context: Context?, intent: Intent?) {
        // Call the onNetworkChanged() method when there is a change in the network state
        val newConnected = isNetworkAvailable(context)
        if (connected != newConnected) {
            notifyListeners(newConnected)
        }
    }
}
