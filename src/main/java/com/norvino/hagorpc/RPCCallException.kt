package com.norvino.hagorpc

import java.io.IOException

/**
 * 请求网络过程发生的异常
 * @param call 请求信息
 * @param code 错误码
 * @param reason 错误原因
 * @param canRetry 是否可以重试
 * @param isTimeout 是否因超时而失败
 * @param responseHeader 请求过程中因为异常产生的返回值header。null或者empty表示不存在
 */
class RPCCallException(val call: RPCCallRequest?, private val canRetry: Boolean, val isTimeout: Boolean, val reason: String?,
                       val code: Int?, responseHeader: Map<String, List<String>>? = null) : IOException(reason) {

    /**
     * Null and empty both mean the failure carried no response header.
     */
    val header: Map<String, List<String>>? = responseHeader

    /**
     * The canRetry constructor parameter is private, so it can only be read through this method.
     */
    fun canRetry(): Boolean = canRetry

    override fun toString(): String = "RPCCallException(call=$call, mReason=$reason, mCode=$code, " +
            "mCanRetry=$canRetry, mTimeout=$isTimeout, mResponseHeader=$header)"
}
