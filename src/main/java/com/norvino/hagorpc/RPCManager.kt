/*
 * RPCManager is the process-wide front end of the RPC layer. init copies the config, keeps the
 * data provider, starts the default network delegate when a context exists, and hands
 * RpcCoreManager lambdas that read the provider each time they run. Outgoing calls are posted to
 * the async executor, built into an RpcPacket, wrapped in a CallbackDispatcher and passed to
 * RpcCoreManager.sendRequest. Connection callbacks flow into deliverStatus, which drops repeated
 * states and notifies the registered listeners on the main executor. Most public methods call
 * checkInitialized and throw AssertionError until init has run.
 */
package com.norvino.hagorpc

import android.util.Log
import com.norvino.hagorpc.core.CallbackDispatcher
import com.norvino.hagorpc.core.RoutingKeyStore
import com.norvino.hagorpc.core.RpcCoreManager
import com.norvino.hagorpc.core.MessageConverter.toRpcMessage
import com.norvino.hagorpc.core.ProtoUtils
import com.norvino.hagorpc.core.ServiceMatcher
import com.norvino.hagorpc.defaults.DefaultNetworkDelegate
import com.norvino.hagorpc.defaults.RpcUtils
import com.norvino.hagorpc.transport.PrefsStore
import ikxd.cproxy.InnerV2
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import okio.ByteString.Companion.encodeUtf8

object RPCManager : IRPCSender, IRPCReceiver {
    private const val TAG = "RPCManager"

    /**
     * This holds a copy made in init. Reading it earlier throws, and that includes the logger
     * getter below.
     */
    private lateinit var config: RPCConfig
    private lateinit var provider: IRPCDataProvider
    private val initialized = AtomicBoolean(false)
    private var connected = false
    /**
     * This is the last status passed to listeners and is compared in deliverStatus. It starts as
     * null, so the first real status is always delivered.
     */
    private var status: WsStatus? = null
    private var wsNetwork: String? = null
    private val stateListeners = mutableListOf<IRPCStateListener>()

    private val logger: ILogger
        get() = config.mLogger

    /**
     * Unlike logger, this returns null before init instead of throwing.
     */
    internal fun configuredLogger(): ILogger? = if (initialized.get()) config.mLogger else null

    /**
     * Every member reads config or provider at the moment it is accessed, not when the object is
     * created, so nothing here may be touched before init.
     */
    internal val mInternalContext: RPCEnvironment by lazy {
        object : RPCEnvironment {
            /**
             * The value goes through getToken, which checks initialization, and a null token
             * becomes an empty string.
             */
            override val token: String get() = this@RPCManager.getToken() ?: ""

            override val uid: String? get() = provider.uid()

            override val networkClient: INetworkClient get() = config.mNetworkClient

            override val pingInterval: Long get() = config.mPingInterval

            override val connectTimeout: Long get() = config.mConnectTimeout

            override val connectRetryMax: Int get() = config.mConnectRetryMax

            override val requestMaxRetry: Int get() = config.mRequestRetryMax

            override fun getCommonHeader(wsUrl: String, forWs: Boolean): Map<String, String>? {
                return provider.commonHeader(wsUrl, forWs)
            }

            override fun useGZip(wsUrl: String): Boolean {
                return config.mUseGZip
            }

            override fun useReliableBroadcast(): Boolean {
                return config.mReliableBroadcast
            }

            override fun enableBackgroundReconnect(wsUrl: String): Boolean {
                return provider.enableBackgroundReconnect(wsUrl)
            }

            override val language: String? get() = provider.language()

            override val country: String? get() = provider.country()

            override fun getHeartbeatInfo(from: Int?): IRPCDataProvider.HeartbeatInfo {
                return provider.heartbeatInfo(from)
            }

            /**
             * A null route key from the provider becomes an empty string before it reaches
             * sendRequest.
             */
            override fun getRouteKey(service: String): String {
                return provider.routeKey(service) ?: ""
            }

            override val mainExecutor: TaskExecutor get() = config.mMainExecutor

            override val asyncExecutor: TaskExecutor get() = config.mAsyncExecutor

            override val networkDelegate: NetworkDelegate get() = config.mNetworkDelegate

            override val memoryDelegate: MemoryDelegate get() = config.mMemoryDelegate

            override val eventListener: IRPCEventListener get() = config.mEventListener

            override val notifyFrequencyDelegate: NotifyFrequencyDelegate get() = config.mNotifyFrequencyDelegate

            override val logger: ILogger get() = config.mLogger

            /**
             * Bytes sent this way take the send(ByteArray) path, so they must decode as InnerV2.
             */
            override fun sendProtoBytes(payload: ByteArray, callback: IResCallback) {
                send(payload, callback)
            }

            override fun updateWsClientNetwork(url: String, network: String?) {
                // The lock is the RPCManager monitor rather than this anonymous object, so the
                // write pairs with the @Synchronized getWsNetwork.
                synchronized(this@RPCManager) {
                    wsNetwork = network
                }
            }

        }
    }

    /**
     * Each callback reads RpcCoreManager.status instead of deriving a state from the event. Only
     * errors and disconnects carry a code and reason.
     */
    private val wsClientCallback: RpcCoreManager.ConnectionCallback by lazy {
        object : RpcCoreManager.ConnectionCallback {

            override fun onConnectSucceed(wsUrl: String) {
                deliverStatus(RpcCoreManager.status, null, null)
            }

            override fun onReConnectMax(wsUrl: String) {

            }

            override fun onConnecting(wsUrl: String) {
                deliverStatus(RpcCoreManager.status, null, null)
            }

            override fun onResponse(wsUrl: String, bytes: ByteArray) {

            }

            override fun onError(wsUrl: String, code: Int, reason: String) {
                deliverStatus(RpcCoreManager.status, code, reason)
                // The status has already been delivered before this throw. Only debuggable loggers
                // throw, and only for codes 4000 through 4100, so 4100 throws and 4101 does not.
                if (logger.isDebuggable()) {
                    if (code >= 4000 && code < 4101) { // debug builds fail loudly on codes 4000..4100
                        throw RuntimeException("WsClient onError, code:$code")
                    }
                }
            }

            override fun onDisconnect(wsUrl: String, code: Int, reason: String) {
                deliverStatus(RpcCoreManager.status, code, reason)
            }
        }
    }


    @Synchronized
    private fun checkInitialized() {
        if (!initialized.get()) {
            throw AssertionError("not init")
        }
    }

    @Synchronized
    fun init(dataProvider: IRPCDataProvider, config: RPCConfig) {
        // A second call is ignored even with a different config, so the first configuration wins.
        if (initialized.get()) return
        this.provider = dataProvider
        // Copying the config keeps later changes to the caller's object from reaching the manager.
        this.config = RPCConfig(config)
        // The flag is set before RpcCoreManager.initialize, so a URL or token lambda run during
        // that call passes checkInitialized.
        initialized.set(true)
        // Without a context, neither the default network delegate nor PrefsStore is started.
        this.config.getContext()?.let { context ->
            this.config.mNetworkDelegate.let { delegate ->
                if (delegate is DefaultNetworkDelegate) {
                    delegate.start(context)
                }
            }
            PrefsStore.init(context)
        }
        // The lambdas read the provider on every use, so token, uid and URLs track later changes.
        // The retry values are read only once, here; timeout and ping are read per socket.
        RpcCoreManager.initialize(
            { mInternalContext.token },
            { mInternalContext.uid ?: "" },
            { getWsUrl() ?: "" },
            { getHttpUrl() ?: "" },
            language = mInternalContext.language ?: "",
            country = mInternalContext.country ?: "",
            enableBackgroundReconnect = { wsUrl -> mInternalContext.enableBackgroundReconnect(wsUrl) },
            useGZip = { wsUrl -> mInternalContext.useGZip(wsUrl) },
            useReliableBroadcast = { mInternalContext.useReliableBroadcast() },
            maxRetry = mInternalContext.requestMaxRetry,
            maxNormalConnectCount = mInternalContext.connectRetryMax,
            eventListener = mInternalContext.eventListener,
            enableAutoReconnect = this.config.mResendIfConnected,
            heartbeatInfo = { from -> mInternalContext.getHeartbeatInfo(from) },
            memoryDelegate = mInternalContext.memoryDelegate,
            notifyFrequencyDelegate = mInternalContext.notifyFrequencyDelegate,
            dispatchRequestToHttp = { condition -> provider.dispatchRequestToHttp(condition) },
            commonHeader = { url, forWs -> mInternalContext.getCommonHeader(url, forWs) ?: emptyMap() }
        )
        logger.logI(TAG, "init version[2.0.0]")
        logger.logD(TAG, "init config: $config")
    }

    @Synchronized
    fun connect(force: Boolean = false) {
        checkInitialized()
        // The callback passed here is the only route by which socket state reaches deliverStatus.
        connected = true
        RpcCoreManager.connect(force, wsClientCallback)
    }

    @Synchronized
    fun disconnect() {
        checkInitialized()
        connected = false
        RpcCoreManager.disconnect()
    }

    @Synchronized
    fun getStatus(): WsStatus {
        // This reads the core's live status, not the last delivered one, and it does not check
        // initialization.
        return RpcCoreManager.status
    }

    @Synchronized
    fun getWsNetwork(): String? {
        return wsNetwork
    }

    @Synchronized
    fun getWsUrl(): String? {
        checkInitialized()
        return provider.url()
    }

    @Synchronized
    fun getHttpUrl(): String? {
        checkInitialized()
        return provider.url()?.let { url ->
            when {
                url.isEmpty() -> {
                    url
                }

                url.startsWith("ws:", true) -> {
                    "http" + url.substring(2) + "/ymicro/api"
                }

                url.startsWith("wss:", true) -> {
                    "https" + url.substring(3) + "/ymicro/api"
                }

                else -> {
                    url + "/ymicro/api"
                }
            }
        }
    }

    @Synchronized
    fun getToken(): String? {
        checkInitialized()
        return provider.token()
    }

    /**
     * This has no initialization check, so calling it before init fails when the provider is read.
     */
    internal fun lang(): String {
        return RpcUtils.lang(provider.language(), provider.country())
    }

    fun isNetAvailable(): Boolean {
        checkInitialized()
        return config.mNetworkDelegate.isNetworkAvailable()
    }

    /**
     * The true flag builds an exact matcher, while the fuzzy variants below pass false. The same
     * sname, uri and flag must be used to unregister.
     */
    override fun register(sname: String, uri: Any?, notify: IRPCNotify) {
        checkInitialized()
        RpcCoreManager.registerService(
            ServiceMatcher(sname, toLong(uri), true),
            notify
        )
    }

    override fun unregister(sname: String, uri: Any?, notify: IRPCNotify) {
        checkInitialized()
        RpcCoreManager.unregisterService(
            ServiceMatcher(sname, toLong(uri), true),
            notify
        )
    }

    override fun registerForFuzzy(sname: String, uri: Any?, notify: IRPCNotify) {
        checkInitialized()
        RpcCoreManager.registerService(
            ServiceMatcher(sname, toLong(uri), false),
            notify
        )
    }

    override fun unregisterForFuzzy(sname: String, uri: Any?, notify: IRPCNotify) {
        checkInitialized()
        RpcCoreManager.unregisterService(
            ServiceMatcher(sname, toLong(uri), false),
            notify
        )
    }

    /**
     * Only Long and Int are accepted, so 7 becomes 7L, while the String "7" or a Short becomes
     * null.
     */
    private fun toLong(o: Any?): Long? {
        return when (o) {
            is Long -> {
                o
            }

            is Int -> {
                o.toLong()
            }

            else -> {
                null
            }
        }
    }

    /**
     * Duplicates are detected with contains, so a listener added twice is kept once.
     */
    override fun listenStatus(listener: IRPCStateListener) {
        checkInitialized()
        logger.logD(TAG, "listenStatus")
        synchronized(stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener)
            }
            if (logger.isDebuggable()) {
                Log.d(TAG, "stateListenerList size: ${stateListeners.size}")
            }
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    override fun removeListen(listener: IRPCStateListener) {
        checkInitialized()
        logger.logD(TAG, "removeListenStatus")
        synchronized(stateListeners) {
            stateListeners.remove(listener)
            if (logger.isDebuggable()) {
                Log.d(TAG, "stateListenerList size: ${stateListeners.size}")
            }
        }
    }

    /**
     * Decoding runs on the async executor. A decode failure reaches the callback as an error with
     * code -2 rather than being thrown to the caller.
     */
    override fun send(data: ByteArray, callback: IResCallback?) {
        checkInitialized()
        config.mAsyncExecutor.post(Runnable { parseAndRespond(data, callback) })
    }

    /**
     * This overload sends with no room id.
     */
    override fun send(sname: String, method: String?, data: ByteArray, callback: IResCallback?) {
        send(sname, method, null, data, callback)
    }

    override fun send(
        sname: String,
        method: String?,
        roomId: String?,
        data: ByteArray,
        callback: IResCallback?
    ) {
        checkInitialized()
        config.mAsyncExecutor.post(Runnable { sendInBackground(sname, method, roomId, data, callback) })
    }

    override fun triggerHeartbeat(from: Int?) {
        checkInitialized()
        logger.logI(TAG, "trigger heartbeat from: $from")
        RpcCoreManager.sendHeartbeat(from)
    }
        /**
         * An empty or null service is ignored, and a null key is stored as an empty string. This
         * method does not check initialization.
         */
        fun updateRoutingKey(service: String?, key: String?) {
            if (service.isNullOrEmpty()) {
                return
            }
            RoutingKeyStore.setRoutingKey(service, key ?: "")
        }

        /**
         * This returns an empty string for an empty or null service without consulting the store.
         */
        fun getRoutingKey(service: String?): String {
            if (service.isNullOrEmpty()) {
                return ""
            }
            return RoutingKeyStore.getRoutingKey(service)
        }

    fun changeToForeground() {
        checkInitialized()
        logger.logI(TAG, "changeToForeground")
        RpcCoreManager.onForeground()
    }

    fun changeToBackground() {
        checkInitialized()
        logger.logI(TAG, "changeToBackground")
        RpcCoreManager.onBackground()
    }

    private fun sendRaw(
        sname: String,
        method: String?,
        roomId: String?,
        data: ByteArray,
        callback: IResCallback?
    ) {
        // A null method or room id is written into the header as an empty string.
        val headerBuilder = RpcCoreManager.createRequestPacket(sname, true)
            .withLang(lang())
            .withMethod(method ?: "")
            .withRoomId(roomId ?: "")
        // The extend header is added only for a non-empty pcid and holds its UTF-8 bytes under the
        // key X-Pcid.
        provider.pcid()?.let { pcid ->
            if (pcid.isNotEmpty()) {
                val map = HashMap<String, ByteArray>(1)
                map["X-Pcid"] = pcid.encodeUtf8().toByteArray()
                headerBuilder.withExtend(map)
            }
        }
        val header = headerBuilder.build()
        val rpcMessage = RpcPacket(header, 0, data)
        sendInternal(rpcMessage, callback)
    }

    private fun sendInternal(rpcMessage: RpcPacket, callback: IResCallback?) {
        val dispatcher = CallbackDispatcher.obtain()
        dispatcher.context = mInternalContext
        dispatcher.wsUrl = getWsUrl()
        dispatcher.httpUrl = getHttpUrl()
        dispatcher.callback = callback
        dispatcher.packet = rpcMessage
        innerSend(dispatcher)
    }

    private fun innerSend(dispatcher: CallbackDispatcher) {
        // sendInternal always sets the packet, so this empty-packet fallback is used only if a
        // dispatcher reaches here some other way.
        val packet = dispatcher.packet ?: RpcPacket(RpcHeader.newBuilder().build(), 0, ByteArray(0))
        // The routing key comes from the provider's routeKey through the internal context, not
        // from RoutingKeyStore.
        RpcCoreManager.sendRequest(packet, routingKey = mInternalContext.getRouteKey(packet.header.sname), callback = object : RpcCoreManager.RpcCallListener {

            override fun onRequest(req: RPCCallRequest) {
                dispatcher.callback?.onRequest(req)
            }

            override fun onSuccess(response: RPCCallResponse) {
                dispatcher.dispatchResult(response)
            }

            override fun onError(error: RPCCallException): Boolean {
                return dispatcher.dispatchError(error)
            }

            override fun expectHttpRequest(): Boolean {
                return dispatcher.callback?.expectHttpRequest() ?: false
            }

            // Without a callback, a request needs a token, does not ask for HTTP and reports a
            // timeout of 0.
            override fun needToken(): Boolean {
                return dispatcher.callback?.needToken() ?: true
            }

            override fun getTimeout(): Long {
                return dispatcher.callback?.getTimeout() ?: 0L
            }

        })
    }

    private fun parseAndRespond(data: ByteArray, callback: IResCallback?) {
        val v2: InnerV2? = ProtoUtils.decodeInnerV2(data)
        // Both a failed decode and a decoded message with no header count as a parse error.
        if (v2?.header == null) {
            val msg = "parse inner v2 error"
            logger.logE(TAG, msg)
            callback?.onError(RPCCallException(null, false, false, msg, -2, null))
        } else {
            sendInternal(v2.toRpcMessage(), callback)
        }
    }

    private fun sendInBackground(
        sname: String,
        method: String?,
        roomId: String?,
        data: ByteArray,
        callback: IResCallback?
    ) {
        sendRaw(sname, method, roomId, data, callback)
    }

    /**
     * The log line is written for every call, but a repeated status returns early. Its new code
     * and reason are then dropped, so a second onError with the same status reaches no listener.
     */
    @Synchronized
    internal fun deliverStatus(status: WsStatus, code: Int?, message: String?) {
        logger.logI(TAG, "update state: $status, reasonCode: $code, reasonInfo: $message")
        if (this.status == status) {
            return
        }
        this.status = status
        // A copy taken under the list lock lets listeners add or remove themselves from onChange
        // without changing the list being iterated.
        val listeners = synchronized(stateListeners) {
            stateListeners.toList()
            }
        // Listeners always run on the main executor, after this method has returned, in the order
        // they were added.
        config.mMainExecutor.post(Runnable {
            for (listener in listeners) {
                listener.onChange(status, code, message)
            }
        })
    }

}
