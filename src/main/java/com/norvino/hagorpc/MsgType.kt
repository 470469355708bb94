package com.norvino.hagorpc

/**
 * 消息类型
 */
enum class MsgType(val value: Int) {
    MSGTYPE_UNKNOWN(0),     //未知
    MSGTYPE_REQ(1),         //请求消息
    MSGTYPE_RESP(2),        //响应消息
    MSGTYPE_NOTICE(3),      //通知消息
    /**
     * Uses -1 so it never collides with the values 0 to 3 above.
     */
    UNRECOGNIZED(-1),       //无法识别
}
