package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import com.norvino.hagorpc.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A link that the network or the server drops. */
@RunWith(RobolectricTestRunner::class)
class LinkDropTest {
    companion object {
        val network = TestNetwork()
        val events = RecordingEvents()
    }

    private val status = RecordingStatus()

    @Before
    fun init() {
        TestRpc.init {
            mNetworkDelegate = network
            mEventListener = events
        }
        RPCManager.listenStatus(status)
    }

    @Test
    fun theNetworkComingBackReconnectsAtOnce() {
        TestRpc.provider.url = refusingUrl()
        val failures = events.failed.size
        RPCManager.connect(true)
        assertTrue(waitOnMain { events.failed.size > failures && WsStatus.CONNECT_FAIL in status.statuses })

        network.switch(false)
        TestRpc.provider.url = TestRpc.server.url
        network.switch(true)
        assertTrue(waitOnMain { RPCManager.getStatus() == WsStatus.CONNECT_SUCCESS })
        val event = events.connected.last()
        assertFalse(event.isFirst)
        assertEquals(2, event.connectTimes)
    }

    @Test
    fun aServerCloseSetsConnectFailAndTellsListeners() {
        val server = ScriptedServer()
        TestRpc.provider.url = server.url
        RPCManager.connect(true)
        server.takeRequest()
        assertTrue(waitOnMain { RPCManager.getStatus() == WsStatus.CONNECT_SUCCESS })

        server.closeSocket(4001, "bye")
        assertTrue(waitOnMain { status.statuses.lastOrNull() == WsStatus.CONNECT_FAIL })
        assertEquals(4001, status.codes.last())
        assertEquals(WsStatus.CONNECT_FAIL, RPCManager.getStatus())
    }

    @Test
    fun theStandInShuttingDownDropsTheLink() {
        StandInServer().start().use { standIn ->
            TestRpc.provider.url = standIn.url
            val opened = events.connected.size
            RPCManager.connect(true)
            assertTrue(waitOnMain { events.connected.size > opened })
        }
        assertTrue(waitOnMain { status.statuses.lastOrNull() == WsStatus.CONNECT_FAIL })
    }
}
