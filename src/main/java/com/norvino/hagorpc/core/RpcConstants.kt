package com.norvino.hagorpc.core

/**
 * Shared header keys, API path, timing values and limits for the RPC core.
 */
object RpcConstants {

    // =================== HTTP Headers ===================

    /** Header key for authentication tokens */
    const val authTokenHeader = "X-Auth-Token"

    /** Header key for device identification */
    const val deviceIdHeader = "X-DeviceId"

    const val simIsoHeader = "X-SimCIso"

    /** Header key for client network info */
    const val clientNetHeader = "X-Client-Net"

    /** Header key for language */
    const val langHeader = "X-Lang"

    /** Header key for service name (uppercase) */
    const val serviceNameHeader = "X-Ymicro-Api-Service-Name"

    /** Header key for method name (uppercase) */
    const val methodNameHeader = "X-Ymicro-Api-Method-Name"

    const val pcidHeader = "X-Pcid"

    /** Header key for service name (lowercase) */
    const val serviceNameLowerHeader = "x-ymicro-api-service-name"

    /** Header key for method name (lowercase) */
    const val methodNameLowerHeader = "x-ymicro-api-method-name"

    /** Header key for the routing key */
    const val routingKeyHeader = "X-Routing-Key"

    /** Header key for room ID */
    const val roomIdHeader = "hago-room-id"

    // =================== API Configuration ===================

    /** Base path for API endpoints */
    const val apiPath = "/ymicro/api"

    // =================== Timeout Values ===================

    const val defaultTimeout = 5000L

    const val connectTimeout = 10000L

    const val readTimeout = 10000L

    const val maxBatchSize = 20000
    const val innerV3Magic = 1214343022L
    const val debugEnabled = false
    const val heartbeatInterval = 20000L
    const val unsetCode = -1
    const val maxRetries = 3
    const val pollInterval = 30000L
    const val enabledFlag = true

    // =================== Network Configuration ===================

    const val defaultRetryCount = 3
}
