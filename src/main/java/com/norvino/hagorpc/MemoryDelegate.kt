/*
 * Lets callers register and unregister MemoryCallback listeners for low-memory notice.
 */
package com.norvino.hagorpc

/**
 * Memory management interface
 */
interface MemoryDelegate {
    fun unregisterMemoryCallback(callback: MemoryCallback)
    fun registerMemoryCallback(callback: MemoryCallback)
}
