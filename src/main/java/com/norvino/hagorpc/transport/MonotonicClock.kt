/*
 * Wraps SystemClock; uptimeMillis pauses in deep sleep while elapsedRealtime keeps counting, and
 * neither follows wall-clock changes.
 */
package com.norvino.hagorpc.transport

import android.os.SystemClock

internal object MonotonicClock {
    fun uptimeMillis(): Long {
        return SystemClock.uptimeMillis()
    }

    fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }
}
