/*
 * Decodes a wire integer into MsgType; negatives and values above 3 become UNRECOGNIZED, not
 * MSGTYPE_UNKNOWN.
 */
package com.norvino.hagorpc

/**
 * 把整数值映射为 MsgType，未知值返回 UNRECOGNIZED
 */
fun fromWireValue(wireValue: Int): MsgType {
    return when (wireValue) {
        0 -> MsgType.MSGTYPE_UNKNOWN
        1 -> MsgType.MSGTYPE_REQ
        2 -> MsgType.MSGTYPE_RESP
        3 -> MsgType.MSGTYPE_NOTICE
        else -> MsgType.UNRECOGNIZED
    }
}
