/*
 * Turns on gzip and reliable broadcasts and checks both against a ScriptedServer. Reliable frames
 * are delivered once each, in rising seq order. The last seq is reported on reconnect, and a gzip
 * frame reaches the listener unpacked.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import ikxd.cproxy.InnerV3
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reliable broadcasts (InnerV3) and gzip frames, with both turned on in the config. */
@RunWith(RobolectricTestRunner::class)
class FramesTest {
    private val events = RecordingEvents()

    /**
     * Wraps payload as reliable frame number seq; the other three arguments are the same for every
     * frame.
     */
    private fun reliable(seq: Long, payload: ByteString) =
        InnerV3(seq, 1, 1, 1214343022L, payload).encodeByteString()

    @Test
    fun reliableFramesAreDeduplicatedByTheStoredSeqAndGzipFramesAreUnpacked() {
        val server = ScriptedServer()
        TestRpc.provider.url = server.url
        TestRpc.init {
            mUseGZip = true
            mReliableBroadcast = true
            mEventListener = events
        }
        TestRpc.connect()
        val first = server.takeRequest()!!
        assertEquals("gzip", first.getHeader("Content-Encoding"))
        // Nothing is stored yet, so the first connect reports seq 0.
        assertEquals("0", first.getHeader("X-Last-Seqid"))
        val listener = RecordingNotify()
        RPCManager.register("bcast.svc", null, listener)

        server.push(reliable(10, notice("bcast.svc", 1, "r10".encodeUtf8())))
        // Trace: 10 is delivered, and 5 is below 10 and dropped. 11 is delivered and the second 11
        // is dropped. 12 carries no inner notice and is reported as an unpack failure.
        server.push(reliable(5, notice("bcast.svc", 1, "r5".encodeUtf8())))
        server.push(reliable(11, notice("bcast.svc", 1, "r11".encodeUtf8())))
        server.push(reliable(11, notice("bcast.svc", 1, "r11 again".encodeUtf8())))
        server.push(reliable(12, "no inner v2".encodeUtf8()))
        server.push(gzipFrame(notice("bcast.svc", 2, "zipped".encodeUtf8()).toByteArray()).toByteString())
        assertTrue(waitOnMain { listener.payloads.size == 3 })
        assertEquals(listOf("r10", "r11", "zipped"), listener.payloads)
        assertEquals(listOf(12L), events.unpackFails)

        RPCManager.disconnect()
        assertTrue(waitOnMain { RPCManager.getStatus() == WsStatus.CONNECT_NONE })
        TestRpc.connect()
        // 12 failed to unpack yet still became the stored seq, which the next connect sends.
        assertEquals("12", server.takeRequest()!!.getHeader("X-Last-Seqid"))
    }
}
