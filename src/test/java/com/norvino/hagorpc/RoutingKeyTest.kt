/*
 * Sets routing keys through RPCManager and reads the SharedPreferences file directly. Only
 * keep.svc is stored, under ROUTING_KEY_PREFIX plus the service name. Empty and null service names
 * write nothing.
 */
package com.norvino.hagorpc

import android.content.Context
import com.norvino.hagorpc.core.RoutingKeyStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Alone in its JVM, so the library keeps this test's application and its SharedPreferences. */
@RunWith(RobolectricTestRunner::class)
class RoutingKeyTest {

    @Test
    fun routingKeysAreKeptInSharedPreferencesAndAnEmptyServiceIsIgnored() {
        TestRpc.init()
        RPCManager.updateRoutingKey("keep.svc", "key-1")
        RPCManager.updateRoutingKey("", "key-2")
        RPCManager.updateRoutingKey(null, "key-3")

        val prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(RoutingKeyStore.STORE_NAME, Context.MODE_PRIVATE)
        assertEquals(mapOf(RoutingKeyStore.ROUTING_KEY_PREFIX + "keep.svc" to "key-1"), prefs.all)
        assertEquals("key-1", RPCManager.getRoutingKey("keep.svc"))
        // A lookup for an empty service name gives an empty string.
        assertEquals("", RPCManager.getRoutingKey(""))
    }
}
