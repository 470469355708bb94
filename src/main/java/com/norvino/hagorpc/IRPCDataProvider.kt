/*
 * Supplies the RPC layer with locale, endpoint, token, user ids, common headers, heartbeat
 * settings and service route keys, plus two policy answers: whether a request goes over HTTP and
 * whether a long connection may reconnect in the background. HeartbeatInfo carries heartbeat
 * settings in, while DispatchCondition describes a request and DispatchResult returns the choice
 * for it.
 */
package com.norvino.hagorpc

interface IRPCDataProvider {
    /**
     * 语言
     */
    fun language(): String?
    /**
     * 国家代码
     */
    fun country(): String?
    fun url(): String?
    fun token(): String?
    /**
     * 用户Id
     */
    fun uid(): String?
    fun pcid(): String?

    /**
     * 公共请求头, 可为 null
     */
    fun commonHeader(wsUrl: String, forWs: Boolean): Map<String, String>?

    /**
     * 心跳信息, 不能为 null
     */
    fun heartbeatInfo(from: Int?): HeartbeatInfo
    /**
     * 服务的 routeKey
     */
    fun routeKey(service: String): String?

    /**
     * 按条件决定请求是否使用 http
     */
    fun dispatchRequestToHttp(condition: DispatchCondition): DispatchResult?
    /**
     * 长链接是否允许在后台重连
     */
    fun enableBackgroundReconnect(wsUrl: String): Boolean

    data class HeartbeatInfo(
        val useCProxy: Boolean,
        val onlineBizMap: Map<String, String>?,
        val requestTimeout: Long,
        val pongTimeout: Long,
        val playingGame: String?
    )

    data class DispatchCondition(
        val sName: String,
        val method: String,
        val expectUseHttp: Boolean,
        val needToken: Boolean,
        val currentWsCount: Int
    ) {
        /**
         * Differs from the generated data class text by putting single quotes around the two
         * string fields.
         */
        override fun toString(): String {
            return "DispatchCondition(sName='$sName', method='$method', expectUseHttp=$expectUseHttp, needToken=$needToken, currentWsCount=$currentWsCount)"
        }
    }

    data class DispatchResult(
        val useHttp: Boolean,
        val useWaitTimeout: Boolean
    )
}
