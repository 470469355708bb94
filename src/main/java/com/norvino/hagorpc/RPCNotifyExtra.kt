/*
 * Carries a notification's service, optional method, uri and header.
 */
package com.norvino.hagorpc

data class RPCNotifyExtra(
    val service: String,
    val method: String?,
    val uri: Long,
    val header: RpcHeader
) {
    override fun toString(): String {
        // The method is quoted even when it is null, so it prints as 'null'.
        return "RPCNotifyExtra(service='$service', method='$method', uri=$uri, header='$header')"
    }
}
