/*
 * The four states RPCManager.getStatus returns and status listeners receive.
 */
package com.norvino.hagorpc

/**
 * 长连接状态
 */
enum class WsStatus {
    CONNECT_NONE,
    CONNECTING,
    CONNECT_SUCCESS,
    CONNECT_FAIL
}
