/*
 * Keeps per-service routing keys and broadcast counters as entries in one PrefsStore file. Each
 * entry is keyed by a fixed prefix plus a name, and a read with no stored value returns the
 * default.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.transport.PrefsStore

/** Persists per-service routing keys and reliable-broadcast values. */
object RoutingKeyStore {
    const val STORE_NAME = "rpc_local_persistence"
    const val ROUTING_KEY_PREFIX = "X_Routing_Key_"
    const val BROADCAST_PREFIX = "reliable_broadcast_"

    fun getBroadcastValue(key: String?, defaultValue: Long = 0L): Long {
        // A null key maps to the bare prefix, so every null key shares one entry.
        val k = key ?: ""
        // If PrefsStore itself returns null, the caller's default is used.
        return PrefsStore.getLong(STORE_NAME, BROADCAST_PREFIX + k, defaultValue) ?: defaultValue
    }

    fun putBroadcastValue(key: String?, value: Long) {
        val k = key ?: ""
        PrefsStore.putLong(STORE_NAME, BROADCAST_PREFIX + k, value)
    }

    internal fun setRoutingKey(sname: String, key: String) {
        val current = PrefsStore.getString(STORE_NAME, ROUTING_KEY_PREFIX + sname, "") ?: ""
        // Writes only when the value changed, which avoids writing the same key again.
        if (current != key) {
            PrefsStore.putString(STORE_NAME, ROUTING_KEY_PREFIX + sname, key)
        }
    }

    internal fun getRoutingKey(sname: String): String =
        PrefsStore.getString(STORE_NAME, ROUTING_KEY_PREFIX + sname, "") ?: ""
}
