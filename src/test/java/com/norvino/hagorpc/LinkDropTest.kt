/*
 * Drives the WebSocket link through failures and watches the status listener and the recorded
 * events. The cases are a refused connect repaired by the network coming back, a close sent by the
 * server, the default network delegate reporting connectivity broadcasts, and a StandInServer
 * shutting down under an open link. The network and event recorders are shared through the
 * companion object, so checks compare against counts taken before acting.
 */
package com.norvino.hagorpc

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.norvino.hagorpc.defaults.DefaultNetworkDelegate
import com.norvino.hagorpc.example.waitOnMain
import com.norvino.hagorpc.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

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
        // Registered in each @Before, because status is a fresh RecordingStatus for every test
        // instance.
        RPCManager.listenStatus(status)
    }

    @Test
    fun theNetworkComingBackReconnectsAtOnce() {
        TestRpc.provider.url = refusingUrl()
        val failures = events.failed.size
        RPCManager.connect(true)
        assertTrue(waitOnMain { events.failed.size > failures && WsStatus.CONNECT_FAIL in status.statuses })

        // With the URL now pointing at a live server, switching the network off and on reconnects
        // without any clock advance, so no backoff wait applies. The success is recorded as the
        // second connect, not the first.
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

        // Close code 4001 reaches status listeners along with CONNECT_FAIL. One second of virtual
        // time later the link reconnects by itself.
        server.closeSocket(4001, "bye")
        assertTrue(waitOnMain { status.statuses.lastOrNull() == WsStatus.CONNECT_FAIL })
        assertEquals(4001, status.codes.last())
        assertEquals(WsStatus.CONNECT_FAIL, RPCManager.getStatus())

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        assertNotNull("the first backoff delay reconnects", server.takeRequest())
        assertTrue(waitOnMain { RPCManager.getStatus() == WsStatus.CONNECT_SUCCESS })
    }

    @Test
    fun theDefaultDelegateTellsItsListenersOnceOfEachChange() {
        val context = RuntimeEnvironment.getApplication()
        val heard = CopyOnWriteArrayList<Boolean>()
        val delegate = DefaultNetworkDelegate()
        delegate.addNetworkListener(object : NetworkListener {
            override fun onNetworkChanged(isAvailable: Boolean) {
                heard.add(isAvailable)
            }
        })
        // After start the delegate reports the network as available. A connectivity broadcast with
        // no active network then reports it as lost, and each change is heard exactly once.
        delegate.start(context)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), heard)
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
