/*
 * Reports network availability and manages NetworkListener subscribers for availability changes.
 */
package com.norvino.hagorpc

/**
 * Network delegate interface
 */
interface NetworkDelegate {
    fun isNetworkAvailable(): Boolean
    fun addNetworkListener(listener: NetworkListener)
    fun removeNetworkListener(listener: NetworkListener)
}
