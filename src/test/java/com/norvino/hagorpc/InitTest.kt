/*
 * Checks the lifecycle of RPCManager.init. Calls made before init throw AssertionError, and a
 * second init with another provider is ignored. The HTTP URL is derived from the first provider's
 * WebSocket URL: ws becomes http, wss becomes https, and /ymicro/api is appended.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.OkHttpNetworkClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitTest {

    @Test
    fun callsBeforeInitThrowAndASecondInitIsIgnored() {
        assertThrows(AssertionError::class.java) { RPCManager.connect() }
        assertThrows(AssertionError::class.java) { RPCManager.send("a.svc", "m", ByteArray(1), null) }
        assertThrows(AssertionError::class.java) { RPCManager.listenStatus(RecordingStatus()) }

        val provider = TestProvider("ws://first.example:81")
        RPCManager.init(provider, RPCConfig(RuntimeEnvironment.getApplication(), OkHttpNetworkClient()))
        RPCManager.init(TestProvider("ws://second.example:82"), RPCConfig(RuntimeEnvironment.getApplication(), OkHttpNetworkClient()))
        assertEquals("ws://first.example:81", RPCManager.getWsUrl())
        assertEquals("token-7", RPCManager.getToken())
        assertEquals("http://first.example:81/ymicro/api", RPCManager.getHttpUrl())

        // The URL is read from the provider again on every call, so changing it changes what
        // getHttpUrl returns.
        provider.url = "wss://secure.example"
        assertEquals("https://secure.example/ymicro/api", RPCManager.getHttpUrl())
    }
}
