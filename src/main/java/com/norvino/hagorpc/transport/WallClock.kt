/*
 * Gives System.currentTimeMillis, wall time that jumps when the device clock changes.
 */
package com.norvino.hagorpc.transport

internal object WallClock {
    fun currentMillis(): Long {
        return System.currentTimeMillis()
    }
}
