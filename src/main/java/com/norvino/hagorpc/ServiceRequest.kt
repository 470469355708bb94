package com.norvino.hagorpc

/**
 * 服务请求
 */
class ServiceRequest(
    val sname: String,
    val uri: Long,
    val payload: ByteArray
)
