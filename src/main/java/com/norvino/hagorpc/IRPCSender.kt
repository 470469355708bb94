package com.norvino.hagorpc

/**
 * sname and method address the call, and roomId can further narrow it. callback is nullable in
 * every overload, so a send may ask for no result at all.
 */
interface IRPCSender {

    /**
     * 发送消息
     * @param data 发送的数据
     * @param callback 请求回调
     */
    fun send(data: ByteArray, callback: IResCallback?)

    /**
     * 发送消息给 server
     * @param sname 服务名
     * @param method 方法名
     * @param data 发送的数据
     * @param callback 请求回调
     */
    fun send(sname: String, method: String?, data: ByteArray, callback: IResCallback?)

    /**
     * 发送消息给 server
     * @param sname 服务名
     * @param method 方法名
     * @param roomId topId
     * @param data 发送的数据
     * @param callback 请求回调
     */

    fun send(sname: String, method: String?, roomId: String?, data: ByteArray, callback: IResCallback?)

    /**
     * 触发一次心跳请求
     *
     * @param from 触发的来源，可为空
     */
    fun triggerHeartbeat(from: Int? = null)
}
