/*
 * Shares a single zero-length byte array so callers don't allocate a new one each time.
 */
package com.norvino.hagorpc.core

object EmptyBytes {
    private val EMPTY = ByteArray(0)
    fun getEmpty(): ByteArray {
        return EMPTY
    }
}
