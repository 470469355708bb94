/*
 * Read-only view of the RPC runtime: credentials, connection tuning, executors, delegates and
 * logger, plus per-URL choices such as gzip, headers and background reconnect, and a way to send
 * proto bytes with an IResCallback.
 */
package com.norvino.hagorpc

interface RPCEnvironment {
    val token: String
    val uid: String?
    val networkClient: INetworkClient
    val pingInterval: Long
    val connectTimeout: Long
    val connectRetryMax: Int
    val requestMaxRetry: Int

    fun getCommonHeader(wsUrl: String, forWs: Boolean): Map<String, String>?

    fun useGZip(wsUrl: String): Boolean

    fun useReliableBroadcast(): Boolean

    fun enableBackgroundReconnect(wsUrl: String): Boolean

    fun getHeartbeatInfo(from: Int?): IRPCDataProvider.HeartbeatInfo

    val language: String?
    val country: String?
    val mainExecutor: TaskExecutor
    val asyncExecutor: TaskExecutor
    val networkDelegate: NetworkDelegate
    val memoryDelegate: MemoryDelegate
    val eventListener: IRPCEventListener
    /**
     * 返回通知频率限制策略委托。
     */
    val notifyFrequencyDelegate: NotifyFrequencyDelegate
    val logger: ILogger

    fun getRouteKey(service: String): String

    /**
     * A ProtoCallback can serve as the callback here, since it implements IResCallback.
     */
    fun sendProtoBytes(payload: ByteArray, callback: IResCallback)

    fun updateWsClientNetwork(url: String, network: String?)
}
