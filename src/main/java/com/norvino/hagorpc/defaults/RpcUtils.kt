/*
 * Groups stateless helpers: key and language string builders, a main-thread check, two fixed
 * timeouts, and a dispatch choice taken from RPCManager's network state and connection status.
 */
package com.norvino.hagorpc.defaults

import android.os.Looper
import com.norvino.hagorpc.IRPCDataProvider
import com.norvino.hagorpc.RPCManager
import com.norvino.hagorpc.WsStatus
import java.util.Locale

internal object RpcUtils {
    /**
     * Null parts become empty, so joinKey("a", null) gives "a_" and two nulls give "_".
     */
    fun joinKey(eid: String?, ver: String?): String = eid.orEmpty() + "_" + ver.orEmpty()

    /**
     * The X-Lang form: language "en" and country "us" give "en_US"; no language gives "".
     */
    fun lang(language: String?, country: String?): String = when {
        language.isNullOrEmpty() -> ""
        // With no country the language comes back unchanged, so "en" with a null country gives
        // "en".
        country.isNullOrEmpty() -> language
        else -> language + '_' + country.uppercase(Locale.ROOT)
    }

    fun isMainThread(): Boolean {
        val currentThread = Thread.currentThread()
        val looper = Looper.getMainLooper()
        // A null main looper counts as not being on the main thread.
        return if (looper != null) {
            currentThread === looper.thread
        } else {
            false
        }
    }

    val defaultTimeoutMillis: Long
        get() {
            // 30000 ms, i.e. 30 s; shortTimeoutMillis is 10000 ms.
            return 30000L
        }

    val shortTimeoutMillis: Long
        get() {
            return 10000L
        }

    /**
     * Gives null when RPCManager reports no network. With network, any status other than
     * CONNECT_SUCCESS gives DispatchResult(true, true); once connected, the first value follows
     * condition.expectUseHttp and the second stays true.
     */
    fun resolveDispatch(condition: IRPCDataProvider.DispatchCondition): IRPCDataProvider.DispatchResult? {
        if (RPCManager.isNetAvailable()) {
            val status = RPCManager.getStatus()
            if (status != WsStatus.CONNECT_SUCCESS) {
                return IRPCDataProvider.DispatchResult(true, true)
            }
            return IRPCDataProvider.DispatchResult(condition.expectUseHttp, true)
        }
        return null
    }
}
