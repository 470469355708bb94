/*
 * Receives WebSocket connection callbacks, does the work on the async executor, and then forwards
 * each callback to the optional listener. Connection events act on the pending-request table in
 * RpcCoreManager.mNeedResponse. A successful connect starts a heartbeat, re-arms the periodic
 * timeout check and resends unsent requests; errors, disconnects and hitting the reconnect limit
 * report every pending non-http request as failed. Incoming bytes are optionally gunzipped and
 * decoded as innerV2, or as innerV3 wrapping innerV2. They are then matched by seqId to a pending
 * request, or sent as notices through a frequency-limited sink into the dispatcher. The timeout
 * checker re-posts itself every 5 s and shares lastTimeoutCheckTime and its trace buffer with the
 * stall report.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.IRPCNotify
import com.norvino.hagorpc.MsgType
import com.norvino.hagorpc.NotifyBundle
import com.norvino.hagorpc.NotifyFilter
import com.norvino.hagorpc.ResponseBundle
import com.norvino.hagorpc.RpcPacket
import com.norvino.hagorpc.RpcPacketV3
import com.norvino.hagorpc.SafeRunnable
import com.norvino.hagorpc.WsStatus
import com.norvino.hagorpc.transport.ExecutorProvider
import com.norvino.hagorpc.transport.Logger
import com.norvino.hagorpc.transport.MonotonicClock
import com.norvino.hagorpc.transport.PacketCodec
import com.norvino.hagorpc.transport.WallClock

internal class WsCallbackProxy : RpcCoreManager.ConnectionCallback {

    /**
     * Created lazily on first use, either by a notify registration or by the first notice sent
     * through sender.
     */
    private val bundleDispatcher: NotifyDispatcher by lazy { RpcDispatcher() }
    /**
     * Notices go through NotifyFrequencyHandler first; whatever it emits, one bundle or a list, is
     * handed on to bundleDispatcher.
     */
    private val sender: BundleSink by lazy {
        NotifyFrequencyHandler(object : BundleSink {
            override fun onBundleList(bundleList: MutableList<NotifyBundle>) {
                bundleDispatcher.dispatchBundles(bundleList)
            }

            override fun onBundle(bundle: NotifyBundle) {
                bundleDispatcher.dispatchBundle(bundle)
            }
        })
    }

    // 监听调用入口，去调用实现类
    var listener: RpcCoreManager.ConnectionCallback? = null

    // 在 op 任务处理队列中执行超时检查，并重新安排下一次检查
    private val timeoutChecker = Runnable {
        val op = ExecutorProvider.asyncExecutor()
        op.post(SafeRunnable {
            checkPollTimeout()
            checkRequestTimeout()
        })
        restartTimeoutCheck()
    }

    /**
     * Holds the single current heartbeat; startHeartBeat stops and replaces it.
     */
    private var heartBeatTask: HeartBeatTask? = null

    private fun onStatusChanged(status: WsStatus, reasonCode: Int?, reasonInfo: String?) {
        Logger.info(TAG, "update state: $status, reasonCode: $reasonCode, reasonInfo: $reasonInfo")
        // Only a successful connection re-arms the timeout loop; other statuses leave any
        // scheduled check as it is.
        if (status == WsStatus.CONNECT_SUCCESS) restartTimeoutCheck()
    }

    /**
     * Uptime of the previous poll check; 0 means no check has run yet, so the first check only
     * records a baseline.
     */
    var lastTimeoutCheckTime = 0L
    /**
     * Holds the "_back" or "_fore" marker captured when the baseline was last reset, and is sent
     * along with a stall report.
     */
    val lastTimeoutCheckTrace = StringBuilder()

    private fun cancelTimeoutCheck() {
        val op = ExecutorProvider.asyncExecutor()
        op.cancel(timeoutChecker)
    }

    /**
     * Cancels any queued checker before posting, so repeated calls, such as on each reconnect, do
     * not queue extra checks.
     */
    fun restartTimeoutCheck() {
        val op = ExecutorProvider.asyncExecutor()
        op.cancel(timeoutChecker)
        op.postDelayed(timeoutChecker, 5000)
    }

    // 两次检查间隔超过 10s 时上报调度卡顿
    private fun checkPollTimeout() {
        if (lastTimeoutCheckTime > 0) {
            val lag = MonotonicClock.uptimeMillis() - lastTimeoutCheckTime
            // Checks are meant to run 5 s apart, so a gap above 10 s means the executor was held
            // up; for example, previous 1000 and now 13500 gives a lag of 12500, which is
            // reported.
            if (lag > 10_000 && lag < Int.MAX_VALUE) {
                val trace = lastTimeoutCheckTrace.toString()
                Logger.debug(TAG, "lastTimeoutCheckTrace: $trace")
                RpcCoreManager.mEventListener.onPollTimeout(lag, trace)
                // After a report, the trace restarts with the current background marker; when the
                // lag is within bounds the trace is kept and only the time moves forward.
                lastTimeoutCheckTrace.delete(0, lastTimeoutCheckTrace.length)
                lastTimeoutCheckTrace.append(if (RpcCoreManager.mBackground.value) "_back" else "_fore")
            }
            lastTimeoutCheckTime = MonotonicClock.uptimeMillis()
        } else {
            lastTimeoutCheckTrace.delete(0, lastTimeoutCheckTrace.length)
            lastTimeoutCheckTrace.append(if (RpcCoreManager.mBackground.value) "_back" else "_fore")
            lastTimeoutCheckTime = MonotonicClock.uptimeMillis()
        }
    }

    // 检查等待中的非 http 请求是否超时，超时则按可重试处理
    private fun checkRequestTimeout() {
        Logger.debug(TAG, "check timeout request")
        // Works on a copied list, so retries and resends that change the table do not affect this
        // loop.
        val requestList = RpcCoreManager.mNeedResponse.value.toList()
        if (requestList.isEmpty()) {
            Logger.debug(TAG, "check timeout request ignore, no waiting request")
            return
        }

        val now = WallClock.currentMillis()
        requestList.forEach { (_, req) ->
            if (req.useHttp) return@forEach
            // Example: sendTime 1000, now 11500 and req.timeout 0 gives a 10000 default and dt
            // 10500, so the request goes to retryWhenTimeout; each check also appends its dt to
            // the trace.
            val dt = now - req.sendTime
            req.trace = "${req.trace}_checktime($dt)"
            val timeout = if (req.timeout > 0) req.timeout else 10000L
            if (dt >= timeout) {
                retryWhenTimeout(req, true)
            }
        }
    }

    /**
     * All callers in this class pass canRetry false, so each pending non-http request is reported
     * through onError and is not resent.
     */
    private fun retryAllWhenError(canRetry: Boolean, errorInfo: String, errorCode: Int) {
        val requestList = RpcCoreManager.mNeedResponse.value.toList()
        requestList.forEach { (_, req) ->
            if (req.useHttp) return@forEach
            retryWhenError(req, canRetry, errorInfo, errorCode)
        }
    }


    /**
     * Runs after a connect succeeds and does nothing unless auto reconnect is enabled.
     */
    private fun resendRequests() {
        if (!RpcCoreManager.mEnableAutoReconnect) {
            Logger.info(TAG, "no need to resend request after ws connected")
            return
        }
        val now = WallClock.currentMillis()
        val requestList = RpcCoreManager.mNeedResponse.value.toList()
        if (requestList.isEmpty()) return
        requestList.forEach { (_, req) ->
            if (!req.useHttp && !req.sendSuccess && (now - req.sendTime <= 20_000 || req.sendTime <= 0L)) {
                req.send()
            }
        }
    }

    /**
     * The heartbeat starts before the status update, the resend is posted to the executor, and the
     * listener is called on the current thread.
     */
    override fun onConnectSucceed(wsUrl: String) {
        Logger.info(TAG, "websocket onConnectSucceed")
        startHeartBeat(wsUrl)
        onStatusChanged(RpcCoreManager.status, null, null)
        val op = ExecutorProvider.asyncExecutor()
        op.post(SafeRunnable { resendRequests() })
        listener?.onConnectSucceed(wsUrl)
    }

    override fun onReConnectMax(wsUrl: String) {
        val op = ExecutorProvider.asyncExecutor()
        op.post(SafeRunnable { retryAllWhenError(false, "connect web socket failed and had try with max time", -5) })
        listener?.onReConnectMax(wsUrl)
    }

    /**
     * Synchronized so that concurrent calls cannot leave two heartbeat tasks posted; the old task
     * is stopped and its queued run cancelled before the new one is posted.
     */
    @Synchronized
    fun startHeartBeat(url: String, interval: Int? = null) {
        heartBeatTask?.let {
            it.stop()
            ExecutorProvider.asyncExecutor().cancel(it)
        }
        HeartBeatTask(url, interval).let {
            heartBeatTask = it
            Logger.info(TAG, "heart beat task start, url: $url, seq: ${it.seq}")
            ExecutorProvider.asyncExecutor().post(it)
        }
    }

    override fun onConnecting(wsUrl: String) {
        Logger.debug(TAG, "websocket onConnecting status: ${RpcCoreManager.status}, url: $wsUrl")
        onStatusChanged(RpcCoreManager.status, null, null)
        listener?.onConnecting(wsUrl)
    }

    /**
     * The receive time is taken on the callback thread before posting, so time spent waiting in
     * the queue is not counted in recvTime.
     */
    override fun onResponse(wsUrl: String, bytes: ByteArray) {
        val now = WallClock.currentMillis()
        ExecutorProvider.asyncExecutor()
            .post(SafeRunnable { onRawResponse(wsUrl, bytes, now) })
        listener?.onResponse(wsUrl, bytes)
    }

    override fun onError(wsUrl: String, code: Int, reason: String) {

        // Code -4 while not connected does not fail pending requests; any other code, or any error
        // while connected, does. For example, -4 during connecting is only logged.
        val notifyLogicClosed = RpcCoreManager.status == WsStatus.CONNECT_SUCCESS || code != -4

        Logger.debug(TAG, "websocket onError, status: ${RpcCoreManager.status}, code: $code, reason: $reason")
        onStatusChanged(RpcCoreManager.status, code, reason)
        // Close codes from 4000 to 4100 are also logged at error level.
        if (code >= 4000 && code < 4101) {
            Logger.error(TAG, "WsClient onError, code:$code")
        }
        if (notifyLogicClosed) {
            ExecutorProvider.asyncExecutor()
                .post(SafeRunnable {
                    retryAllWhenError(false, "web socket call onClosed or onFailure, for more detail to see WebSocketListener#onClosed or WebSocketListener#onFailure", code)
                })
        } else {
            Logger.debug(TAG, "web socket onError but not callback, code: $code, info: $reason")
        }
        listener?.onError(wsUrl, code, reason)
    }

    /**
     * Every disconnect fails all pending non-http requests, whatever the code.
     */
    override fun onDisconnect(wsUrl: String, code: Int, reason: String) {
        Logger.info(TAG, "onDisconnect status: ${RpcCoreManager.status}, code: $code, wsUrl: $wsUrl")
        onStatusChanged(RpcCoreManager.status, code, reason)
        ExecutorProvider.asyncExecutor().post(SafeRunnable {
            retryAllWhenError(false, "connect web socket was close by call WebSocket.close", code)
        })
        listener?.onDisconnect(wsUrl, code, reason)
    }

    fun registerNotify(id: NotifyFilter, notify: IRPCNotify) {
        bundleDispatcher.registerNotify(id, notify)
    }

    fun unregisterNotify(id: NotifyFilter, notify: IRPCNotify) {
        bundleDispatcher.unregisterNotify(id, notify)
    }

    /**
     * Returns null when no entry exists for seqId, for example after the request has completed or
     * been removed.
     */
    private fun findRequest(seqId: Long): RPCRequest? {
        val list = RpcCoreManager.mNeedResponse.value
        return list[seqId]
    }

    /**
     * A successful innerV2 decode with a header wins. Otherwise an innerV3 frame with the right
     * magic is unwrapped, and only its innerV2 unpack mode yields a packet. A duplicate reliable
     * broadcast and every other input return null.
     */
    private fun parseResponse(bytes: ByteArray, recvTime: Long): RpcPacket? {
        var outputInnerV2 = PacketCodec.decodeInnerV2(bytes)
        val uid = RpcCoreManager.mUid()
        Logger.debug(TAG, "rpc try parse proto innerV2")
        if (outputInnerV2?.header != null) return outputInnerV2
        outputInnerV2 = null
        val outputInnerV3 = PacketCodec.decodeInnerV3(bytes)
        Logger.debug(TAG, "rpc try parse proto innerV3: $outputInnerV3")
        if (outputInnerV3?.magic == RpcConstants.innerV3Magic) {
            if (outputInnerV3.msgType == RpcPacketV3.ReliableMode.MSG_DOWNSTREAM_RELIABLE.value) {
                // 如果是 broadcast，检查是否重复
                val localSeqId = RoutingKeyStore.getBroadcastValue(uid)
                // A stored value of 0 means no broadcast has been seen for this uid. A lower or
                // equal incoming seqId is dropped as a duplicate. For example, stored 50 drops 49
                // and 50 but accepts 51.
                if (localSeqId != 0L && localSeqId >= outputInnerV3.seqId) {
                    Logger.debug(TAG, "rpc parse innerV3 duplicated broadcast, drop it localSeqId: $localSeqId, innerV3 seqId: ${outputInnerV3.seqId}")
                    return null
                }
                // The seqId is stored before unpacking, so it counts as seen even if the unpack
                // that follows fails.
                RoutingKeyStore.putBroadcastValue(uid, outputInnerV3.seqId)
            }
            if (outputInnerV3.version == RpcPacketV3.MsgUnpackMode.MSG_UNPACK_INNERV2.value) {
                outputInnerV2 = PacketCodec.decodeInnerV2(outputInnerV3.payload)
                val ok = outputInnerV2 != null
                Logger.debug(TAG, "rpc parse innerV3 unpack innerV2")
                // On failure, the receive time and seqId go to the event listener, and null is
                // returned.
                if (!ok) RpcCoreManager.mEventListener
                    .onInnerV3UnpackFail(recvTime, outputInnerV3.seqId)
            }
        }
        return outputInnerV2
    }

    private fun onRawResponse(wsUrl: String, bytes: ByteArray?, recvTime: Long) {
        if (null == bytes) {
            Logger.error(TAG, "rpc receive response data ignore, data is null")
            return
        }
        val length = bytes.size.toLong()
        // If gunzip returns null, the original bytes are used.
        val body = (if (RpcCoreManager.mUseGZip(wsUrl)) GzipUtils.unpackResponse(bytes) else bytes) ?: bytes
        val output = parseResponse(body, recvTime)
        val header = output?.header
        if (null == output || null == header) {
            Logger.error(TAG, "parse rpc response inner proto fail, callback will not be called, until queue task timeout")
            return
        }
        Logger.info(TAG, "rpc receive response: header: $header")
        // A non-empty version routes by msgType: notices go to sender, responses to
        // handleResponseBundle, and other types are dropped. An empty version takes the
        // uri-matching path with the whole body instead of the payload.
        if (header.version.isNotEmpty()) {
            val payload = output.payload
            val msgType = header.msgType
            if (msgType == MsgType.MSGTYPE_NOTICE) {
                dispatchNotice(ResponseBundle(output, payload, length, recvTime))
            } else if (msgType == MsgType.MSGTYPE_RESP) {
                handleResponseBundle(ResponseBundle(output, payload, length, recvTime))
            }
        } else {
            dispatchResponse(ResponseBundle(output, body, length, recvTime))
        }
    }

    private fun handleResponseBundle(response: ResponseBundle) {
        val header = response.protocol.header
        val request = findRequest(header.seqId) // 此处请求可能已经删除
        // A nonzero service code is handled before the null check, so a found request is retried
        // while retries remain, and a missing one is only logged.
        if (header.code != 0L) {
            Logger.error(TAG, "rpc receive response code: ${header.code}, some error in service, tid: ${header.tid}")
            request?.let { retryWhenError(it, true, "rpc receive some error in service", header.code.toInt()) }
            return
        }
        if (null == request) {
            Logger.error(TAG, "rpc handle response ignore, not found request")
            return
        }
        val req = request.packet
        // A seqId match whose method or sname differs is not delivered; the request is failed
        // through onError with code -2.
        if (header.msgType != MsgType.MSGTYPE_RESP || header.method != req.header.method || header.sname != req.header.sname) {
            request.onError(true, false, -2, "rpc receive response same seqId but sname or method not equals")
            Logger.error(TAG, "rpc receive response same seqId but sname or method not equals")
            return
        }
        val routingKey = header.routingKey
        // The routing key bytes are decoded as UTF-8 and stored per service name before the
        // response is delivered.
        if (null != routingKey && routingKey.isNotEmpty()) {
            val r = routingKey.decodeToString()
            Logger.debug(TAG, "rpc receive response to update routing key: $r")
            RoutingKeyStore.setRoutingKey(header.sname, r)
        }
        request.onResponse(response)
    }

    private fun dispatchNotice(value: ResponseBundle) {
        sender.onBundle(NotifyBundle(value.protocol, value.responseBytes))
    }

    private fun retryWhenTimeout(request: RPCRequest, canRetry: Boolean): Boolean {
        Logger.info(TAG, "onRetryWhenTimeout request: $request, canRetry: $canRetry, retryCount: ${request.retryCount}")
        // Example: with mMaxRetry 3 and retryCount 3, cr is false, so onError reports a final
        // error and nothing is resent; a resend needs both cr and a true result from onError.
        val cr = canRetry && request.retryCount < RpcCoreManager.mMaxRetry
        val success = request.onError(cr, true, -2, "request timeout")
        if (cr && success) {
            request.resend()
            return true
        } else {
            return false
        }
    }

    /**
     * Works like retryWhenTimeout, but passes the caller's code and message, with null info turned
     * into an empty string.
     */
    private fun retryWhenError(request: RPCRequest, canRetry: Boolean, errorInfo: String?, errorCode: Int): Boolean {
        Logger.info(TAG, "onRetryWhenError error: $errorInfo, code: $errorCode, request: $request")
        val cr = canRetry && request.retryCount < RpcCoreManager.mMaxRetry
        val success = request.onError(cr, false, errorCode, errorInfo ?: "")
        if (cr && success) {
            request.resend()
            return true
        } else {
            return false
        }
    }


    /**
     * Matches a pending request when sname is equal and the response uri is the request uri plus
     * one, for example request 100 and response 101; anything else, including an unknown seqId,
     * goes out as a notice.
     */
    private fun dispatchResponse(response: ResponseBundle) {
        val header = response.protocol.header
        val request = findRequest(header.seqId)
        val req = request?.packet
        if (null != req?.header
            && header.sname == req.header.sname
            && req.uri + 1 == response.protocol.uri
        ) {
            val routingKey = header.routingKey
            if (null != routingKey && routingKey.isNotEmpty()) {
                val r = routingKey.decodeToString()
                Logger.debug(TAG, "rpc receive response to update routing key: $r")
                RoutingKeyStore.setRoutingKey(header.sname, r)
            }
            request?.onResponse(response)
        } else {
            dispatchNotice(response)
        }

    }

    // ===================
    //      Companion
    // ===================
    companion object {
        /**
         * Log tag used by every Logger call in this class.
         */
        private const val TAG = "RPCCore.WsCallbackProxy"
    }
}
