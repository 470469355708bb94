/*
 * Runs a self-rescheduling heartbeat for one RPC connection. Each run checks that the task is live
 * and its seq still current, and triggers a reconnect when no successful response has come within
 * the pong timeout. Otherwise it sends a cproxy or an online heartbeat and reposts itself after
 * heartInterval. Success callbacks update heartInterval and lastPongTime, which the next run
 * reads, and report timing to the event listener on the main executor. On a failed request the
 * listener decides whether an online heartbeat is sent again at once.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.IRPCDataProvider
import com.norvino.hagorpc.IRPCEventListener
import com.norvino.hagorpc.RpcPacket
import com.norvino.hagorpc.RPCCallException
import com.norvino.hagorpc.RPCCallRequest
import com.norvino.hagorpc.RPCCallResponse
import com.norvino.hagorpc.transport.ExecutorProvider
import com.norvino.hagorpc.transport.Logger
import com.norvino.hagorpc.transport.MonotonicClock
import com.norvino.hagorpc.transport.PacketCodec
import com.norvino.hagorpc.transport.WallClock

/**
 * One heartbeat loop bound to the connection seq current at construction. It reposts itself on
 * asyncExecutor until it is stopped, the client disconnects or a newer seq replaces it.
 */
internal class HeartBeatTask(url: String?, callFrom: Int?) : Runnable {

    companion object {
        private const val TAG = "RPCCore.HeartBeatTask"

        /**
         * Shared by every instance, so a new task compares against the game sent by an earlier
         * one; it feeds the start-playing flag in both heartbeat kinds.
         */
        @Volatile
        private var sLastPlayingGame: String? = null
    }

    private val url: String

    /**
     * Compared with RpcCoreManager.currentSeq before each send; once another seq is current this
     * task stops rescheduling.
     */
    @Volatile
    var seq: Int

    @Volatile
    private var stopped = false

    /**
     * Only the first run and the requests it starts carry this value, because run() clears it
     * after sending.
     */
    private var callFrom: Int? = null

    /**
     * Milliseconds until the next run; starts at 15000 and is replaced by each successful
     * response's next value times 1000.
     */
    private var heartInterval: Long = 15 * 1000

    /**
     * Starts at construction time, so a task that never gets a reply times out measured from when
     * it was built.
     */
    @Volatile
    private var lastPongTime:Long = MonotonicClock.elapsedRealtime()

    init {
        this.url = url ?: ""
        this.seq = RpcCoreManager.currentSeq
        this.callFrom = callFrom
    }

    /**
     * 发送前检查
     */
    private fun canSendHeartbeat(): Boolean {
        if (stopped) {
            Logger.error(TAG, "HeartBeat has stopped! seq = $seq")
            return false
        }

        if (!RpcCoreManager.isConnected) {
            Logger.error(TAG, "HeartBeat client closed! seq = $seq")
            return false
        }

        // A mismatch means a different connection seq is now current, so this older loop ends.
        if (seq != RpcCoreManager.currentSeq) {
            Logger.error(TAG, "HeartBeat client seq not equal! seq = $seq")
            return false
        }

        return true
    }

    /**
     * 发送cproxy的心跳
     */
    private fun sendCproxyHeartbeat(callFrom: Int?, heartbeatInfo: IRPCDataProvider.HeartbeatInfo) {
        val playingGame = heartbeatInfo.playingGame
        var startPlayGame = false
        // True only when a non-empty game was recorded before and the current one differs:
        // previous "a" and now "b" gives true, while a previous null or "" gives false.
        if (!sLastPlayingGame.isNullOrEmpty() && sLastPlayingGame != playingGame) {
            startPlayGame = true
        }

        // The shared value is updated before the stopped check, so even an aborted send records
        // the game.
        sLastPlayingGame = playingGame
        if (stopped) {
            Logger.error(TAG, "HeartBeat has stopped, no need to continue sending!")
            return
        }
        // The header is built under "ikxd_cproxy_d" and tagged with the current background state
        // before encoding.
        val seqAndHeader = RpcCoreManager.createRequestPacket("ikxd_cproxy_d", false).withBackGround(RpcCoreManager.mBackground.value)
        val cproxyBytes = PacketCodec.encodeHeartbeat(playingGame, startPlayGame, seqAndHeader)
        // The encoded bytes are decoded back into an RpcPacket for its header; if that fails
        // nothing is sent this beat, but run() still reposts.
        val packet: RpcPacket = PacketCodec.decodeInnerV2(cproxyBytes)
                ?: run {
                    Logger.error(TAG, "HeartBeat cproxy is null!")
                    return
                }
        // The packet keeps the encoded CProxy bytes, so the HeartbeatReq goes out with it.
        packet.payloadProvider = { cproxyBytes }

        Logger.info(TAG, "HeartBeat send heart beat task: " + packet.header.seqId + ", from: " + callFrom)

        val startTime = WallClock.currentMillis()

        // The retry lambda calls sendOnlineHeartbeat, so a failed cproxy heartbeat is resent as an
        // online heartbeat.
        val heartBeatCallback = object : HeartBeatCallback(heartInterval, callFrom, "CproxyProto", heartbeatInfo, shouldSendHeart = {
            canSendHeartbeat()
        }, sendOnlineProto = { from, info, sendErrorResponse ->
            sendOnlineHeartbeat(from, info, sendErrorResponse)
        }) {

            override fun onSuccess(resp: RPCCallResponse) {
                // Milliseconds on the wall clock between the response's dispatchTimestamp and now.
                val remoteAccept = WallClock.currentMillis() - resp.dispatchTimestamp

                val now = MonotonicClock.elapsedRealtime()
                val heartBeatRes = PacketCodec.decodeHeartbeatRes(resp.payload)

                // next is in seconds: next = 20 gives 20000 ms for later scheduling.
                heartInterval  = heartBeatRes.next * 1000L
                val serviceTime = heartBeatRes.timestamp

                Logger.info(TAG, "HeartBeat onResponse mHeartTime: $heartInterval" +
                        ", mServiceTime: " + serviceTime + ", mClientRealTime: " + now + ", duration: "
                        + (WallClock.currentMillis() - startTime) + ", callFrom: $callFrom")

                // A zero or negative next falls back to 10 seconds, keeping the repost delay
                // positive.
                if (heartInterval <= 0) {
                    heartInterval = 10 * 1000L
                }

                // Resets the pong timeout that run() checks.
                lastPongTime = now

                val heartBeatData = IRPCEventListener.HeartBeatData(heartInterval, serviceTime, now, remoteAccept, WallClock.currentMillis() - startTime, false)
                ExecutorProvider.mainExecutor().post {
                    RpcCoreManager.mEventListener.onHeartBeatResponse(resp, heartBeatData, callFrom)
                }
            }
        }

        RpcCoreManager.sendRequest(packet, false, callback = heartBeatCallback)
    }

    /**
     * 发送online的心跳
     */
    private fun sendOnlineHeartbeat(callFrom: Int?, heartbeatInfo: IRPCDataProvider.HeartbeatInfo, sendErrorResponse: Boolean) {
        val playingGame = heartbeatInfo.playingGame
        var startPlayingGame = false
        if (!sLastPlayingGame.isNullOrEmpty() && sLastPlayingGame != playingGame) {
            startPlayingGame = true
        }

        val online = heartbeatInfo.onlineBizMap

        sLastPlayingGame = playingGame
        // Same header build as the cproxy path but under "ikxd_online_d", with onlineBizMap
        // encoded into the body.
        val seqAndHeader = RpcCoreManager.createRequestPacket("ikxd_online_d", false).withBackGround(RpcCoreManager.mBackground.value)
        val onlineBytes = PacketCodec.encodeOnlineHeartbeat(playingGame, startPlayingGame, seqAndHeader, online)

        val packet: RpcPacket = PacketCodec.decodeInnerV2(onlineBytes) ?: run {
            Logger.error(TAG, "HeartBeat has stopped, no need to continue sending!")
            return
        }

        packet.payloadProvider = { onlineBytes }

        // Here stopped is checked only after encoding; retries from onError also reach this check.
        if (stopped) {
            Logger.error(TAG, "HeartBeat has stopped!")
            return
        }

        Logger.info(TAG, "HeartBeat send heart beat task: " + packet.header.seqId + ", from: " + callFrom)

        val startTime = WallClock.currentMillis()

        val heartBeatCallback = object : HeartBeatCallback(heartInterval, callFrom, "OnlineProto", heartbeatInfo, shouldSendHeart = {canSendHeartbeat()}, sendOnlineProto = { from, info, sendErrorResponse ->
            sendOnlineHeartbeat(from, info, sendErrorResponse)
        })  {
            override fun onSuccess(resp: RPCCallResponse) {
                val remoteAccept = WallClock.currentMillis() - resp.dispatchTimestamp

                val now = MonotonicClock.elapsedRealtime()
                val onlineDataRes = PacketCodec.decodeOnlineHeartbeatRes(resp.payload)

                // Same seconds-to-milliseconds conversion and 10 second fallback as the cproxy
                // response.
                heartInterval = onlineDataRes.next * 1000L
                val serviceTime = onlineDataRes.timestamp

                Logger.info(TAG, "HeartBeat onResponse mHeartTime: $heartInterval" +
                        ", mServiceTime: " + serviceTime + ", mClientRealTime: " + now + ", callFrom: $callFrom")

                if (heartInterval <= 0) {
                    heartInterval = 10 * 1000L
                }

                lastPongTime = now

                val heartBeatData = IRPCEventListener.HeartBeatData(heartInterval, serviceTime, now, remoteAccept, WallClock.currentMillis() - startTime, false)
                ExecutorProvider.mainExecutor().post {
                    RpcCoreManager.mEventListener.onHeartBeatResponse(resp, heartBeatData, callFrom)
                }
            }
        }

        RpcCoreManager.sendRequest(packet, false, callback = heartBeatCallback)
    }

    fun stop() {
        Logger.info(TAG, "stop: seq = $seq")
        // The already posted run still executes once, fails canSendHeartbeat and does not repost,
        // ending the loop.
        stopped = true
    }

    override fun run() {
        // Fetched on every run, so pongTimeout, useCProxy and requestTimeout can change between
        // beats.
        val heartbeatInfo = RpcCoreManager.mHeartbeatInfo(callFrom)

        Logger.info(TAG, "HeartBeat task run heartInterval = $heartInterval")

        if (!canSendHeartbeat()) {
            return
        }

        val now = MonotonicClock.elapsedRealtime()
        // Without a positive pongTimeout the limit is three intervals plus 3000 ms: an interval of
        // 15000 gives 48000.
        val pongTimeout = if (heartbeatInfo.pongTimeout > 0) heartbeatInfo.pongTimeout else heartInterval*3 + 3000
        if (now - lastPongTime > pongTimeout) {
            Logger.error(TAG, "cur: $now tryReconnect because of no-pong since from $lastPongTime (${now - lastPongTime}), pong: $heartInterval")
            // Returning without reposting ends this task's loop.
            RpcCoreManager.reconnectIfNeeded("发起重连-心跳超时", 0L)
            return
        }

        if (heartbeatInfo.useCProxy) {
            sendCproxyHeartbeat(callFrom, heartbeatInfo)
        } else {
            sendOnlineHeartbeat(this.callFrom, heartbeatInfo, sendErrorResponse = false)
        }

        this.callFrom = null

        // The delay is heartInterval as it stands when this line runs, so a value set by a later
        // response only affects a later repost.
        ExecutorProvider.asyncExecutor().postDelayed(this, heartInterval)
    }

    /**
     * Shared listener for both heartbeat kinds, whose subclasses add onSuccess; heartInterval here
     * is a copy taken at send time and is what onStartHeartBeat reports.
     */
    abstract class HeartBeatCallback(
        private val heartInterval: Long, private val callFrom: Int?, private val requestProto : String,
        private val heartbeatInfo: IRPCDataProvider.HeartbeatInfo,
        private val shouldSendHeart: () -> Boolean,
        private val sendOnlineProto: (Int?, IRPCDataProvider.HeartbeatInfo, Boolean) -> Unit
    ) : RpcCoreManager.RpcCallListener {

        override fun getTimeout(): Long {
            return heartbeatInfo.requestTimeout
        }

        override fun onRequest(req: RPCCallRequest) {
            super.onRequest(req)
            // The listener is called on the main executor rather than on the calling thread.
            ExecutorProvider.mainExecutor().post {
                RpcCoreManager.mEventListener.onStartHeartBeat(req, heartInterval, requestProto, callFrom)
            }
        }

        override fun onError(error: RPCCallException): Boolean {
            Logger.error(TAG, "HeartBeat onError code: ${error.code}, reason: ${error.reason}")
            // A resend happens only if the listener returns true and canSendHeartbeat still
            // passes; each resend builds a new callback, so repeated errors keep resending while
            // both hold.
            val needResend = RpcCoreManager.mEventListener.onHeartBeatError(error, false, callFrom)
            if (shouldSendHeart() && needResend) {
                sendOnlineProto(callFrom, heartbeatInfo, true)
            }
            return false
        }
    }
}
