/*
 * Keeps one WebSocket session for RPC traffic alive. connect posts work to the async executor,
 * which tears down any previous client, registers for network changes and opens a socket whose
 * headers come from the providers given to initialize. Each socket gets its own id, and its
 * callbacks are reposted to the same executor and ignored unless that id is still current, so
 * events from a closed or replaced socket do not touch shared state. Failures and server closes
 * schedule a TryConnectTask after a table delay plus jitter, and foreground, background and
 * network callbacks feed the same scheduler. initialize must run before anything else, since the
 * lateinit providers it sets are read throughout.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.IRPCDataProvider
import com.norvino.hagorpc.IRPCEventListener
import com.norvino.hagorpc.IRPCNotify
import com.norvino.hagorpc.MemoryDelegate
import com.norvino.hagorpc.MsgType
import com.norvino.hagorpc.NetworkListener
import com.norvino.hagorpc.NotifyFrequencyDelegate
import com.norvino.hagorpc.RPCCallException
import com.norvino.hagorpc.RPCCallRequest
import com.norvino.hagorpc.RPCCallResponse
import com.norvino.hagorpc.RpcHeader
import com.norvino.hagorpc.RpcPacket
import com.norvino.hagorpc.WsStatus
import com.norvino.hagorpc.defaults.DefaultEventListener
import com.norvino.hagorpc.defaults.DefaultRpcPolicy
import com.norvino.hagorpc.defaults.NoOpListenerRegistry
import com.norvino.hagorpc.transport.ExecutorProvider
import com.norvino.hagorpc.transport.Logger
import com.norvino.hagorpc.transport.MonotonicClock
import com.norvino.hagorpc.transport.NetworkDelegateProvider
import com.norvino.hagorpc.transport.WallClock
import com.norvino.hagorpc.transport.WebSocketFactory
import com.norvino.hagorpc.transport.WebSocketFactory.WebSocketSession
import kotlinx.atomicfu.atomic
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.abs
import kotlin.random.Random

/**
 * RPC 核心管理器的真正实现。
 *
 * 职责：
 * - 维护长连接（连接/断开/重连/心跳）
 * - 管理请求编号与等待回包的请求表
 * - 订阅/派发通知
 */
object RpcCoreManager : NetworkListener {

    private const val LOG_TAG = "RPCCore"
    /**
     * Close reason sent when this side closes a socket; onClosed and onClose compare against it to
     * tell a self-initiated close from a server close.
     */
    private const val CLOSE_REASON_SELF = "close by myself"
    /**
     * Three-minute cutoff: onBackgroundReconnect stops retrying once the app has stayed in
     * background longer than this, unless background reconnect is enabled for the current URL.
     */
    private const val BACKGROUND_MAX_TIME_MS = 180_000L
    /**
     * Base reconnect delays in ms, indexed by the attempt count modulo the normal connect count;
     * getReconnectInterval adds jitter on top.
     */
    private val RECONNECT_INTERVALS = longArrayOf(500, 1_000, 3_000, 5_000, 8_000, 12_000)

    /**
     * Set only on the path that creates a client from a null socket, so concurrent connect calls
     * start one client; runConnect clears it after createClient returns. The force path does not
     * consult it.
     */
    private val connecting = atomic(false)
    /**
     * Receives every connection event, heartbeat request and notify registration; startClient sets
     * its listener to the connect callback and releaseClient clears it.
     */
    private val callbackHub = WsCallbackProxy()
    internal var webSocket: WebSocketSession? = null
    /**
     * Id of the socket whose callbacks are still accepted, -1 for none; each
     * ConnectionCallbackImpl handler compares its own id with this before acting.
     */
    private var currentWebSocketId: Long = -1
    /**
     * Written only by updateStatus.
     */
    var status = WsStatus.CONNECT_NONE
        private set
    /**
     * These lateinit providers are assigned only by initialize; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEnableBackgroundReconnect: (wsUrl: String) -> Boolean
    lateinit var mToken: () -> String
    lateinit var mUid: () -> String
    private lateinit var mWsUrl: () -> String
    private lateinit var mHttpUrl: () -> String
    lateinit var mUseGZip: (wsUrl: String) -> Boolean
    lateinit var mDeviceId: String
    lateinit var mLanguage: String
    lateinit var mCountry: String
    private lateinit var mUseReliableBroadcast: (wsUrl: String) -> Boolean
    lateinit var mEventListener: IRPCEventListener
    lateinit var mHeartbeatInfo: (eventId: Int?) -> IRPCDataProvider.HeartbeatInfo
    lateinit var mMemoryDelegate: MemoryDelegate
    lateinit var mNotifyFrequencyDelegate: NotifyFrequencyDelegate
    lateinit var mDispatchRequestToHttp: (IRPCDataProvider.DispatchCondition) -> IRPCDataProvider.DispatchResult?
    lateinit var mCommonHeader: (wsUrl: String, isWebSocket: Boolean) -> Map<String, String>
    /**
     * Asked in onClose for server closes only; returning true stores the close code in
     * mDisconnectReason, which stops further reconnects.
     */
    private var mDisableReconnect: ((wsUrl: String, code: Int) -> Boolean)? = null
    var mMaxRetry = 3
    /**
     * -1 means no limit; a positive value caps attempts in tryReconnect and is also the modulus
     * for picking a delay; 0 or another negative value makes tryReconnect refuse every schedule.
     */
    private var mMaxNormalConnectCount = -1
    private var mRequestTimeoutMs = 30_000L
    private var mResponseTimeoutMs = 20_000L
    var mEnableAutoReconnect = true
    /**
     * Copied into each request header by createRequestPacket.
     */
    val mBackground = atomic(false)
    /**
     * Last known network availability; startClient seeds it, and after that onNetworkChanged
     * changes it only on real transitions.
     */
    private val mNetworkValid = atomic(false)
    /**
     * True between startClient and releaseClient; compareAndSet on it keeps start and release from
     * running twice in a row.
     */
    private val mStarted = atomic(false)
    /**
     * elapsedRealtime at the switch to background, or -1 once back in foreground while started;
     * onBackgroundReconnect measures the background stay from it.
     */
    private val mBackgroundTime = atomic(-1L)
    /**
     * Seq of the most recent openConnection, exposed as currentSeq.
     */
    private val mLastSeq = atomic(0)
    /**
     * Nonzero close code that blocks reconnecting; cleared by startClient and by any binary
     * message from the server.
     */
    private val mDisconnectReason = atomic(0)
    /**
     * The pending reconnect task, kept so reconnectIfNeeded and releaseClient can cancel it.
     */
    private var mTryConnectTask: TryConnectTask? = null
    /**
     * Reconnect attempts since the last successful open or network recovery; it picks the delay,
     * enforces the limit and numbers the connect event.
     */
    private val mReconnect = atomic(0)
    /**
     * Requests waiting for a response; onForegroundChanged and countPendingRequests iterate it.
     */
    val mNeedResponse = atomic(LinkedHashMap<Long, RPCRequest>())
    /**
     * Starts at 0, so the first number nextSeq hands out is 1.
     */
    private val mSeqGenerator = atomic(0)
    private val mResetConnectCountTask = Runnable { resetConnectCount() }
    /**
     * For the connect events: when the current attempt started and when its session opened (0 until
     * it does), in wall-clock ms, and how many sessions have opened so far.
     */
    private var mConnectStartTime = 0L
    private var mSessionStartTime = 0L
    private var mSessionCount = 0

    /**
     * Logs only real transitions; setting the current status again does nothing.
     */
    private fun updateStatus(newStatus: WsStatus) {
        if (status != newStatus) {
            status = newStatus
            when (newStatus) {
                WsStatus.CONNECT_SUCCESS -> Logger.info(LOG_TAG, "长连接连接成功")
                WsStatus.CONNECT_FAIL -> Logger.info(LOG_TAG, "长连接连接失败")
                WsStatus.CONNECT_NONE -> Logger.info(LOG_TAG, "长连接状态重置")
                WsStatus.CONNECTING -> Logger.info(LOG_TAG, "长连接连接中...")
            }
        }
    }

    /**
     * 当前连接的序号。
     */
    val currentSeq: Int
        get() = mLastSeq.value

    /**
     * 初始化 RPC 核心。
     *
     * 必填参数：
     * - [token]/[uid]/[wsUrl]/[httpUrl]：用于动态获取运行时信息
     */
    fun initialize(
        token: () -> String,
        uid: () -> String,
        wsUrl: () -> String,
        httpUrl: () -> String,
        deviceId: String = "",
        language: String = "",
        country: String = "",
        enableBackgroundReconnect: (wsUrl: String) -> Boolean = { false },
        useGZip: (wsUrl: String) -> Boolean = { false },
        useReliableBroadcast: (wsUrl: String) -> Boolean = { false },
        maxRetry: Int = 3,
        maxNormalConnectCount: Int = -1,
        requestTimeoutMs: Long = 30_000,
        responseTimeoutMs: Long = 20_000,
        eventListener: IRPCEventListener = DefaultEventListener(),
        enableAutoReconnect: Boolean = true,
        heartbeatInfo: (eventId: Int?) -> IRPCDataProvider.HeartbeatInfo,
        memoryDelegate: MemoryDelegate = NoOpListenerRegistry(),
        notifyFrequencyDelegate: NotifyFrequencyDelegate = DefaultRpcPolicy(),
        dispatchRequestToHttp: (IRPCDataProvider.DispatchCondition) -> IRPCDataProvider.DispatchResult? = { null },
        commonHeader: (wsUrl: String, isWebSocket: Boolean) -> Map<String, String> = { _, _ -> emptyMap() },
        disableReconnect: (wsUrl: String, code: Int) -> Boolean = { _, _ -> false }
    ) {
        // Only stores settings; nothing connects until connect. Calling it again replaces every
        // provider, and the next openConnection reads the new ones.
        mMaxRetry = maxRetry
        mMaxNormalConnectCount = maxNormalConnectCount
        mEnableBackgroundReconnect = enableBackgroundReconnect
        mUseGZip = useGZip
        mUseReliableBroadcast = useReliableBroadcast
        mToken = token
        mUid = uid
        mWsUrl = wsUrl
        mHttpUrl = httpUrl
        mDeviceId = deviceId
        mLanguage = language
        mCountry = country
        mRequestTimeoutMs = requestTimeoutMs
        mResponseTimeoutMs = responseTimeoutMs
        mEventListener = eventListener
        mEnableAutoReconnect = enableAutoReconnect
        mHeartbeatInfo = heartbeatInfo
        mMemoryDelegate = memoryDelegate
        mNotifyFrequencyDelegate = notifyFrequencyDelegate
        mDispatchRequestToHttp = dispatchRequestToHttp
        mCommonHeader = commonHeader
        mDisableReconnect = disableReconnect
    }

    /**
     * 建立长连接（或按情况重连/复用）。
     *
     * - 长连接不存在时新建
     * - 长连接已存在时，仅在 force=true，或地址已变且状态为 CONNECT_FAIL 时重新建立
     * - 建立连接统一走异步执行，不阻塞调用线程
     */
    fun connect(force: Boolean = false, callback: ConnectionCallback) {
        // Read once, so the null check and the URL comparison see the same socket.
        val socket = webSocket
        if (socket == null) {
            // A caller arriving while an earlier new-client connect is still pending is ignored,
            // and its callback is never installed.
            if (connecting.compareAndSet(false, true)) {
                Logger.info(LOG_TAG, "connectWebSocket new")
                connectAsync(callback)
            }
        } else if (force || socket.url != buildWsUrl() && status == WsStatus.CONNECT_FAIL) {
            Logger.info(LOG_TAG, "connectWebSocket force")
            connectAsync(callback)
        }
    }

    /**
     * 触发一次心跳。
     */
    fun sendHeartbeat(eventId: Int?) {
        // Uses the URL rebuilt from the providers now.
        callbackHub.startHeartBeat(buildWsUrl(), eventId)
    }

    /**
     * 断开连接并释放客户端资源（异步执行）。
     */
    fun disconnect() {
        // Posted to the same async executor as connect work; destroyClient does nothing if the
        // client was not started.
        ExecutorProvider.asyncExecutor().post { logAndDisconnect() }
    }

    /**
     * 注册服务通知（订阅推送）。
     */
    fun registerService(id: ServiceMatcher, notify: IRPCNotify) {
        Logger.info(
            LOG_TAG,
            "register service: ${id.service}, uri: ${id.uri}, fullMatch: ${id.fullMatch}"
        )
        callbackHub.registerNotify(id, notify)
    }

    /**
     * 取消注册服务通知（取消订阅）。
     */
    fun unregisterService(id: ServiceMatcher, notify: IRPCNotify) {
        Logger.info(
            LOG_TAG,
            "unregister service: ${id.service}, uri: ${id.uri}, fullMatch: ${id.fullMatch}"
        )
        callbackHub.unregisterNotify(id, notify)
    }

    /**
     * Returns an unbuilt builder so callers can add fields. Each call takes a fresh seq id from
     * MessageIdGenerator, which sendRequest then reads back from the header.
     */
    fun createRequestPacket(sName: String, fromBusiness: Boolean): RpcHeader.Builder {
        val headBuilder = RpcHeader.newBuilder()
            .withCode(0L)
            .withSeqId(MessageIdGenerator.nextId())
            .withSname(sName)
        // A routing key stored for the service name is sent as UTF-8 bytes; an empty one leaves
        // the field unset.
        val routingKey = RoutingKeyStore.getRoutingKey(sName)
        if (routingKey.isNotEmpty()) {
            headBuilder.withRoutingKey(routingKey.encodeToByteArray())
        }
        // The background flag is taken when the header is built, not when it is sent.
        headBuilder.withBackGround(mBackground.value)
        if (fromBusiness) {
            headBuilder.withMsgType(MsgType.MSGTYPE_REQ).withVersion("0.0.0")
        }
        return headBuilder
    }

    /**
     * 发送请求包。
     */
    fun sendRequest(
        packet: RpcPacket,
        checkByHttp: Boolean = true,
        routingKey: String? = null,
        callback: RpcCallListener
    ): Boolean {
        // Both URLs are computed at send time from the providers and passed to the request.
        val wsUrl = buildWsUrl()
        val httpUrl = httpUrl
        val request = RPCRequest(
            httpUrl, wsUrl, packet, routingKey, callback, checkByHttp
        )
        // The request is tracked in the pending map by the sequence id already written into the
        // packet header.
        request.updateSeqId(packet.header.seqId)
        return request.send()
    }

    /**
     * Handle foreground callback.
     */
    fun onForeground() {
        Logger.info(LOG_TAG, "前后台发生变化: 前台")
        // Cleared before the started check, so later headers report foreground even while the
        // client is stopped.
        mBackground.value = false
        if (mStarted.value) {
            // Resetting the background time lets onBackgroundReconnect skip its three-minute
            // cutoff.
            mBackgroundTime.value = -1L
            if (mNetworkValid.value && !isConnected) {
                // Calls reconnectIfNeeded directly, so tryReconnect's attempt limit is not applied
                // here; the task still checks started state, disconnect reason and network.
                reconnectIfNeeded("发起重连：前后台切换：切到前台", 0)
            }
            // Restarted on every foreground switch while started, connected or not.
            callbackHub.startHeartBeat(buildWsUrl())
        }
        onForegroundChanged(true)
    }

    /**
     * Handle background callback.
     */
    fun onBackground() {
        Logger.info(LOG_TAG, "前后台发生变化: 后台")
        mBackground.value = true
        // Monotonic clock, so a wall-clock change during the background stay does not distort the
        // cutoff.
        mBackgroundTime.value = MonotonicClock.elapsedRealtime()
        onForegroundChanged(false)
    }

    /**
     * 返回当前长连接是否可用。
     */
    val isConnected: Boolean
        get() {
            // Both a socket and CONNECT_SUCCESS are needed; a socket still in CONNECTING counts as
            // not connected. Each false result logs a warning.
            if (webSocket == null) {
                Logger.warn(LOG_TAG, "web socket had not create")
                return false
            }
            if (status != WsStatus.CONNECT_SUCCESS) {
                Logger.warn(LOG_TAG, "web socket had not connected")
                return false
            }
            return true
        }

    /**
     * 尝试发起一次重连，可指定延迟。
     */
    fun reconnectIfNeeded(reason: String, delayMs: Long) {
        // Cancelling first means only the newest request is tracked: with a 5000 ms retry pending,
        // a foreground switch cancels it and posts a 0 ms one instead.
        cancelTryConnect()
        val task = TryConnectTask(reason)
        mTryConnectTask = task
        if (delayMs <= 0) {
            ExecutorProvider.asyncExecutor().post(task)
        } else {
            ExecutorProvider.asyncExecutor().postDelayed(task, delayMs)
        }
    }

    override fun onNetworkChanged(changeValid: Boolean) {
        // compareAndSet from the opposite value reacts only to real changes; a repeated true while
        // already valid is ignored.
        if (mNetworkValid.compareAndSet(!changeValid, changeValid)) {
            Logger.debug(LOG_TAG, "network change: $changeValid")
            // The new value is recorded even when stopped, but no reconnect is tried.
            if (!mStarted.value) return
            if (changeValid) {
                Logger.info(LOG_TAG, "the network is connected, tryReconnect right now")
                // A network recovery restarts the back-off at its first delay; the 0 ms attempt is
                // still subject to tryReconnect's limit check.
                mReconnect.value = 0
                tryReconnect(0, "发起重连：网络连接状态变成已连接")
            } else {
                Logger.info(LOG_TAG, "the network  disconnected")
            }
        }
    }

    private fun onForegroundChanged(foreground: Boolean) {
        val now = WallClock.currentMillis()
        // Tags each pending request with the switch and its wait so far; a request started 1200 ms
        // ago gets "_back(1200)" appended on going to background.
        for (entry in mNeedResponse.value.entries) {
            val request = entry.value
            val stayTime = now - request.startTime
            request.trace = request.trace + (if (foreground) "_fore" else "_back") + '(' + stayTime + ')'
        }
        // Records the uptime elapsed since callbackHub last checked timeouts.
        val desc =
            (if (foreground) "_fore" else "_back") + "(" + (MonotonicClock.uptimeMillis() - callbackHub.lastTimeoutCheckTime) + ")"
        Logger.debug(LOG_TAG, "stat foreground change: $desc")
        callbackHub.lastTimeoutCheckTrace.append(desc)
    }

    /**
     * 统计等待回包的请求中（不含 exclude）非 HTTP 与 HTTP 请求的数量。
     */
    fun countPendingRequests(exclude: RPCRequest?): Pair<Int, Int> {
        // The first count is requests not using HTTP, the second those that do. Example: pending
        // ws A, ws B and HTTP C with exclude A gives (1, 1).
        var wsCount = 0
        var httpCount = 0
        val map = mNeedResponse.value
        for (entry in map.entries) {
            val req = entry.value
            if (req == exclude) continue
            if (!req.useHttp) {
                wsCount++
                continue
            }
            httpCount++
        }
        return wsCount to httpCount
    }

    private fun connectAsync(callback: ConnectionCallback) {
        // All connection setup runs on the async executor, so the caller returns at once.
        ExecutorProvider.asyncExecutor().post { runConnect(callback) }
    }

    private fun runConnect(callback: ConnectionCallback) {
        createClient(callback)
        // Cleared only after createClient returns, so other no-socket connect calls in between are
        // ignored.
        connecting.compareAndSet(true, false)
    }

    private fun createClient(callback: ConnectionCallback) {
        val start = WallClock.currentMillis()
        // With an empty base URL nothing is torn down or started, yet runConnect still clears
        // connecting and the callback is never installed.
        if (mWsUrl().isNotEmpty()) {
            // Tearing down first resets mStarted, so startClient below can succeed even when a
            // client was running.
            destroyClient()
            startClient(callback)
            Logger.info(LOG_TAG, "create client duration: " + (WallClock.currentMillis() - start))
        }
    }

    private fun startClient(callback: ConnectionCallback) {
        if (mStarted.compareAndSet(false, true)) {
            registerNetworkListener()
            val available = NetworkDelegateProvider.networkDelegate().isNetworkAvailable()
            // Seeded here because onNetworkChanged only acts on changes from the stored value.
            mNetworkValid.value = available
            // A new client starts with no blocking close code.
            mDisconnectReason.value = 0
            callbackHub.listener = callback
            // Without network nothing opens; the next onNetworkChanged(true) starts the first
            // attempt through tryReconnect.
            if (available) {
                Logger.info(LOG_TAG, "打开")
                openConnection("打开")
            } else {
                Logger.info(LOG_TAG, "打开：失败，网络未连接")
            }
        }
    }

    /**
     * 建立  WebSocket 连接。
     */
    private fun openConnection(reason: String) {
        // A fresh seq and connect id per attempt; the id ties this socket's callbacks to it.
        val seq = nextSeq()
        val wsUrl = buildWsUrl()
        mLastSeq.value = seq
        val connectId = MessageIdGenerator.nextId()
        mConnectStartTime = WallClock.currentMillis()
        // Zero marks this attempt as not yet opened, so connectEvent reports a session duration of
        // 0 for it.
        mSessionStartTime = 0L
        Logger.info(LOG_TAG, "开始连接：$reason, seq: $seq, 创建连接url: $wsUrl, webSocketId: $connectId")
        val headers: MutableMap<String, String> = LinkedHashMap()
        // Empty common values are skipped; headers set below replace any common header with the
        // same key.
        mCommonHeader(wsUrl, true).forEach { (key, value) ->
            if (value.isNotEmpty()) {
                headers[key] = value
            }
        }
        if (mUseGZip(wsUrl)) {
            headers["Content-Encoding"] = "gzip"
        }
        if (mUseReliableBroadcast(wsUrl)) {
            // Sends the broadcast value RoutingKeyStore returns for the current uid.
            headers["X-Last-Seqid"] =
                RoutingKeyStore.getBroadcastValue(mUid(), 0L).toString() + ""
        }
        val token = mToken()
        if (token.isNotEmpty()) {
            headers["X-Auth-Token"] = token
        }
        if (mDeviceId.isNotEmpty()) {
            headers["X-DeviceId"] = mDeviceId
        }
        if (mCountry.isNotEmpty()) {
            headers["X-SimCIso"] = mCountry
        }
        if (mLanguage.isNotEmpty()) {
            if (mCountry.isNotEmpty()) {
                // Country is upper-cased with Locale.ROOT so the result does not depend on the
                // device locale; language "en" and country "us" give "en_US".
                headers["X-Lang"] = mLanguage + '_' + mCountry.uppercase(Locale.ROOT)
            } else {
                headers["X-Lang"] = mLanguage
            }
        }
        // The callback is bound to this URL and id; a null result means the factory could not open
        // the socket.
        webSocket = WebSocketFactory.openWebSocket(wsUrl, headers, ConnectionCallbackImpl(wsUrl, connectId))
        currentWebSocketId = connectId
        // Status passes through CONNECTING even when the socket is null and then moves to
        // CONNECT_FAIL below, so onConnecting is reported first.
        updateStatus(WsStatus.CONNECTING)
        callbackHub.onConnecting(wsUrl)
        if (webSocket == null) {
            updateStatus(WsStatus.CONNECT_FAIL)
            // The delay follows the back-off table; the id is then reset so no callback can match.
            tryReconnect(getReconnectInterval(), "发起重连：创建连接异常")
            Logger.info(LOG_TAG, "url: $wsUrl")
            currentWebSocketId = -1
        }
    }

    private fun cancelTryConnect() {
        val task = mTryConnectTask
        if (task != null) {
            ExecutorProvider.asyncExecutor().cancel(task)
            mTryConnectTask = null
        }
    }

    private fun getReconnectInterval(): Long {
        // Default of 500 ms with no jitter is used when the index falls past the table.
        var interval: Long = 500
        var random: Long = 0
        var connectCount = mMaxNormalConnectCount
        // A non-positive limit, including -1 for unlimited, cycles through the whole table.
        if (connectCount <= 0) {
            connectCount = RECONNECT_INTERVALS.size
        }
        val reconnect = mReconnect.value
        val rc = reconnect % connectCount
        // When the limit exceeds the table size, counts past the table get the flat 500 ms.
        // Example: limit 10 and count 7 give rc 7 and 500 ms.
        if (RECONNECT_INTERVALS.size > rc) {
            interval = RECONNECT_INTERVALS[rc]
            // A new generator seeded with the current time; jitter grows by up to 500 ms per
            // attempt. Example: limit -1 and count 2 give rc 2, so 3000 ms plus 0 to under 1000
            // ms; count 0 adds none.
            random = (Random(WallClock.currentMillis()).nextDouble() * 500 * reconnect).toLong()
        }
        Logger.debug(
            LOG_TAG,
            "reconnectInterval spend: " + interval + ", random: " + random + ", maxConnect: " + connectCount + ", reconnect: " + reconnect + ", rc: " + rc
        )
        return interval + random
    }

    private fun tryReconnect(reconnectInterval: Long, reason: String) {
        val maxConnectCount = mMaxNormalConnectCount
        val wsUrl = buildWsUrl()
        // -1 disables the limit. Example: limit 3 with three attempts already made reports
        // onReConnectMax and schedules nothing.
        if (maxConnectCount != -1 && mReconnect.value >= maxConnectCount) {
            // A limit of 0 or a negative other than -1 always ends here, but only a positive one
            // notifies the callback.
            if (maxConnectCount > 0) {
                callbackHub.onReConnectMax(wsUrl)
                Logger.info(LOG_TAG, "connect failed after try max times: $mReconnect")
            } else {
                Logger.info(LOG_TAG, "tryReconnect failed, the status wrong $status")
            }
            return
        }
        Logger.info(LOG_TAG, "tryReconnect url: $wsUrl, delay: $reconnectInterval")
        reconnectIfNeeded(reason, reconnectInterval)
    }

    /**
     * Rebuilt from the providers on each call, with the uid provider filling the token parameter;
     * connect compares it with the socket's URL to detect a change.
     */
    private fun buildWsUrl(): String = mWsUrl() + "/ikxd_cproxy?token=" + mUid()

    private val httpUrl: String
        get() = mHttpUrl()

    private fun resetConnectCount() {
        Logger.debug(LOG_TAG, "connect success, reset connect count")
        mReconnect.value = 0
    }

    private fun destroyClient() {
        val start = WallClock.currentMillis()
        releaseClient()
        Logger.debug(LOG_TAG, "destroy client duration: " + (WallClock.currentMillis() - start))
    }

    private fun releaseClient() {
        // Only a started client is released, so repeated disconnects do nothing after the first.
        if (mStarted.compareAndSet(true, false)) {
            unregisterNetworkListener()
            cancelTryConnect()
            // Status goes to CONNECT_NONE and the close is reported with code 1000 and the self
            // reason; the listener is cleared only after it has received that event.
            closeConnection(true, "销毁该条长连接")
            callbackHub.onDisconnect(buildWsUrl(), 1000, CLOSE_REASON_SELF)
            callbackHub.listener = null
        }
    }

    private fun closeConnection(changeStatus: Boolean, reason: String) {
        val wsUrl = buildWsUrl()
        Logger.info(
            LOG_TAG,
            "close resetState: $changeStatus, reasonLog: $reason, mCurStatus: $status, mUri: $wsUrl"
        )
        // Field and id are cleared before close is called, so this socket's close and later events
        // fail the id check in ConnectionCallbackImpl.
        val currentSocket = webSocket
        webSocket = null
        currentWebSocketId = -1
        if (currentSocket != null) {
            Logger.info(
                LOG_TAG,
                "关闭连接,原因-$reason 连接地址-$wsUrl 关闭前状态-$status"
            )
            // Callers that set CONNECT_FAIL right after pass false to skip an intermediate
            // CONNECT_NONE.
            if (changeStatus) {
                updateStatus(WsStatus.CONNECT_NONE)
            }
            currentSocket.close(1000, CLOSE_REASON_SELF)
        }
    }

    /**
     * Public shared counter: any other caller also advances it, so connection seqs need not be
     * consecutive.
     */
    fun nextSeq(): Int = mSeqGenerator.incrementAndGet()

    /**
     * Each schedule creates a new instance carrying its log reason; cancelTryConnect cancels by
     * that instance.
     */
    class TryConnectTask(private val reason: String) : Runnable {
        override fun run() {
            onBackgroundReconnect(reason)
        }
    }

    private fun registerNetworkListener() {
        NetworkDelegateProvider.networkDelegate().addNetworkListener(this)
    }

    private fun unregisterNetworkListener() {
        NetworkDelegateProvider.networkDelegate().removeNetworkListener(this)
    }

    private fun logAndDisconnect() {
        Logger.info(LOG_TAG, "disconnect url: " + buildWsUrl())
        destroyClient()
    }

    private fun errorCodeOf(throwable: Throwable): Int {
        // Matched by simple class name, as a case-insensitive substring, so other names containing
        // these words match too. Example: ConnectException gives -4, EOFException -2; a class
        // without a simple name gives -2.
        val errorName = throwable::class.simpleName ?: ""
        val isNetworkException = errorName.contains("UnknownHostException", ignoreCase = true) ||
            errorName.contains("NoRouteToHostException", ignoreCase = true) ||
            errorName.contains("ConnectException", ignoreCase = true) ||
            errorName.contains("SocketTimeoutException", ignoreCase = true) ||
            errorName.contains("SSLHandshakeException", ignoreCase = true)
        return if (isNetworkException) {
            -4
        } else {
            -2
        }
    }

    private fun onBackgroundReconnect(reason: String) {
        // Each guard returns without scheduling again, so retries stop until a foreground switch,
        // network recovery or a new connect starts them.
        if (!mStarted.value) return
        val disconnectReason = mDisconnectReason.value
        if (disconnectReason != 0) {
            Logger.info(LOG_TAG, "disconnectReason is $disconnectReason ,stop reconnecting")
            return
        }
        if (!mNetworkValid.value) {
            Logger.info(LOG_TAG, "as the network is invalid, stop reconnecting")
            return
        }
        val now = MonotonicClock.elapsedRealtime()
        val backgroundTime = mBackgroundTime.value
        // Applies only in background with background reconnect off for the URL. Example: 200000 ms
        // in background exceeds 180000, so the attempt is dropped.
        if (backgroundTime > 0) {
            if (!mEnableBackgroundReconnect(buildWsUrl())) {
                val interval = abs(now - backgroundTime)
                if (interval > BACKGROUND_MAX_TIME_MS) {
                    Logger.info(
                        LOG_TAG,
                        "tryReconnect mBackgroundTime: " + mBackgroundTime.value + ", stay background: " + interval + ", exceed BACKGROUND_MAX_TIME_RECONNECT： " + BACKGROUND_MAX_TIME_MS
                    )
                    return
                }
            }
        }
        // The old socket is closed and its id cleared before the count grows and a new socket
        // opens, so the old socket's events are ignored.
        closeConnection(true, "重连：先关闭连接，再重连")
        mReconnect.incrementAndGet()
        openConnection(reason)
    }

    /**
     * Bound to one socket by connectId; every handler returns early unless that id is still
     * current, so a late event from a replaced socket changes nothing.
     */
    private class ConnectionCallbackImpl(
        private val wsUrl: String,
        private val connectId: Long
    ) : WebSocketFactory.WebSocketCallback {
        // Socket events are handled on the async queue, where openConnection runs, so even an
        // event that comes while the socket is being opened sees the socket and id it stores.
        private fun post(event: () -> Unit) = ExecutorProvider.asyncExecutor().post(Runnable(event))

        override fun onOpen() = post { onOpened() }

        override fun onMessage(bytes: ByteArray) = post { onServerMessage(bytes) }

        /**
         * onClose runs first, so a disableReconnect verdict is stored before onAbnormalClose
         * schedules a retry; self-initiated closes only get the log.
         */
        override fun onClosed(code: Int, reason: String) = post {
            onClose(code, reason)
            if (CLOSE_REASON_SELF != reason) onAbnormalClose(code, reason)
        }

        /**
         * A null throwable is reported as -2.
         */
        override fun onFailure(t: Throwable?) = post { onError(t?.let { errorCodeOf(it) } ?: -2, t) }

        fun onOpened() {
            if (currentWebSocketId != connectId) {
                Logger.warn(LOG_TAG, "onOpen connectId: $connectId != $currentWebSocketId")
                return
            }
            Logger.debug(LOG_TAG, "onOpen $wsUrl")
            updateStatus(WsStatus.CONNECT_SUCCESS)
            // The event is built before the session fields and counter change, so it reports
            // earlier sessions only, a session duration of 0 and this attempt's number: success
            // after two retries reports isFirst false and connectTimes 3.
            mEventListener.onConnectSuccess(connectEvent(0, null, null))
            mSessionStartTime = WallClock.currentMillis()
            mSessionCount++
            resetConnectCount()
            callbackHub.onConnectSucceed(wsUrl)
            callbackHub.startHeartBeat(wsUrl, null)
        }

        fun onServerMessage(text: String) {
            if (currentWebSocketId != connectId) {
                Logger.warn(LOG_TAG, "onServerMessage connectId: $connectId != $currentWebSocketId")
                return
            }
            Logger.warn(LOG_TAG, "onServerMessage: $text")
        }

        fun onServerMessage(data: ByteArray) {
            if (currentWebSocketId != connectId) {
                Logger.warn(LOG_TAG, "onServerMessage connectId: $connectId != $currentWebSocketId")
                return
            }
            // Any binary message from the server clears a stored disconnect reason, allowing
            // reconnects again.
            if (mDisconnectReason.value != 0) {
                mDisconnectReason.value = 0
            }
            callbackHub.onResponse(wsUrl, data)
        }

        fun onAbnormalClose(code: Int, reason: String) {
            if (currentWebSocketId != connectId) {
                Logger.warn(LOG_TAG, "onAbnormalClose connectId: $connectId != $currentWebSocketId")
                return
            }
            Logger.warn(LOG_TAG, "onAbnormalClose $reason")
            onServerClose(code, reason)
        }

        fun onError(code: Int, error: Throwable?) {
            if (currentWebSocketId != connectId) {
                Logger.warn(LOG_TAG, "onError connectId: $connectId != $currentWebSocketId")
                return
            }
            Logger.warn(LOG_TAG, "onError code: $code error: $error")
            onConnectError(code, error)
        }

        fun onClose(code: Int, msg: String) {
            if (currentWebSocketId != connectId) {
                Logger.warn(LOG_TAG, "onClose connectId: $connectId != $currentWebSocketId")
                return
            }
            Logger.warn(LOG_TAG, "onClose code: $code msg: $msg")
            if (CLOSE_REASON_SELF == msg) {
                Logger.info(LOG_TAG, "我方主动发起关闭链接")
            } else {
                Logger.warn(LOG_TAG, "服务端关闭长连接")
                if (mDisableReconnect?.invoke(wsUrl, code) == true) {
                    mDisconnectReason.value = code
                }
            }
        }
    }

    private fun onServerClose(errorCode: Int, error: String) {
        // As after a connect error, a reconnect is scheduled; it stops if onClose has just taken a
        // disconnect reason from the disableReconnect hook.
        closeConnection(false, "服务器主动关闭")
        // closeConnection was told to leave the status alone, so it moves straight to
        // CONNECT_FAIL.
        updateStatus(WsStatus.CONNECT_FAIL)
        tryReconnect(getReconnectInterval(), "发起重连：服务器关闭连接")
        callbackHub.onDisconnect(buildWsUrl(), errorCode, error)
    }

    private fun onConnectError(errorCode: Int, error: Throwable?) {
        // Built before closeConnection clears the id, so the fail event still carries this
        // socket's id.
        mEventListener.onConnectFail(connectEvent(errorCode, error?.toString() ?: "", error))
        closeConnection(false, "连接服务器失败，关闭后重试")
        updateStatus(WsStatus.CONNECT_FAIL)
        tryReconnect(getReconnectInterval(), "发起重连：服务器连接失败")
        callbackHub.onError(buildWsUrl(), errorCode, error?.toString() ?: "")
    }

    /**
     * The current attempt as an IRPCEventListener connect event: previousConnected tells whether a
     * session had opened before, isFirst whether this is the first attempt rather than a reconnect,
     * connectTimes the attempt's number, and sessionDuration how long a session that then failed
     * had been open (0 if it never opened).
     */
    private fun connectEvent(code: Int, reason: String?, error: Throwable?): IRPCEventListener.ConnectEvent {
        // Example: attempt started at 1000, session opened at 1500 and failure at 4000 give 3000
        // since the start and a session duration of 2500.
        val now = WallClock.currentMillis()
        return IRPCEventListener.ConnectEvent(
            code, reason, mSessionCount > 0, mReconnect.value == 0, mReconnect.value + 1, now - mConnectStartTime,
            currentWebSocketId, if (mSessionStartTime > 0) now - mSessionStartTime else 0L, error
        )
    }

    /**
     * Installed as callbackHub's listener by startClient and cleared by releaseClient; only a
     * callback whose connect reaches startClient is kept.
     */
    interface ConnectionCallback {
        fun onConnectSucceed(wsUrl: String)
        fun onReConnectMax(wsUrl: String)
        fun onConnecting(wsUrl: String)
        fun onResponse(wsUrl: String, bytes: ByteArray)
        fun onError(wsUrl: String, code: Int, reason: String)
        fun onDisconnect(wsUrl: String, code: Int, reason: String)
    }

    /**
     * Passed with each sendRequest; only onSuccess and onError have no default.
     */
    interface RpcCallListener {
        fun expectHttpRequest(): Boolean = false

        /**
         * 后台是否需要token
         */
        fun needToken(): Boolean = true

        /**
         * 设置消息发送到超时时长
         */
        fun getTimeout(): Long = 10_000L

        /**
         * 请求的基本信息返回给
         *
         * @param req
         */
        fun onRequest(req: RPCCallRequest) {
        }

        /**
         * provide to caller the success result of the request
         */
        fun onSuccess(response: RPCCallResponse)

        /**
         * provide to caller the error result of the request
         *
         * @param error error description of the request state
         */
        fun onError(error: RPCCallException): Boolean
    }
}
