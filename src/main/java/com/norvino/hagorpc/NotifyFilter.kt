package com.norvino.hagorpc

/**
 * Notification filter interface
 */
interface NotifyFilter {
    /**
     * 判断该服务和 uri 的通知是否需要过滤.
     */
    fun shouldFilter(serviceName: String, uri: Long): Boolean
}
