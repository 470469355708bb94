package com.norvino.hagorpc

/**
 * Memory callback interface
 */
interface MemoryCallback {
    /**
     * Delivered to callbacks registered through MemoryDelegate.registerMemoryCallback.
     */
    fun onMemoryLow()
}
