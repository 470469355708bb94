package com.norvino.hagorpc

/**
 * Network listener interface
 */
interface NetworkListener {
    /**
     * Registered through NetworkDelegate.addNetworkListener; the flag is the new availability.
     */
    fun onNetworkChanged(isAvailable: Boolean)
}
