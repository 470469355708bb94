package com.norvino.hagorpc

/**
 * Subscriptions come in two kinds: exact service names go through register/unregister, and
 * wildcard patterns such as "comet.*" go through the ForFuzzy pair. uri is typed Any?, so the op
 * code form is not fixed here.
 */
interface IRPCReceiver {

    /**
     * 注册接收 sname 对应的消息通知
     * @param sname 服务名
     * @param uri op码
     * @param notify 接收消息
     */
    fun register(sname: String, uri: Any?, notify: IRPCNotify)

    /**
     * 取消注册 sname 对应的消息通知
     * @param sname 服务名
     * @param uri op码
     * @param notify 接收消息
     */
    fun unregister(sname: String, uri: Any?, notify: IRPCNotify)

    /**
     * 注册接收 sname 对应的消息通知
     * @param sname 服务名,支持通配符, 如 "comet.*"，表示 comet 下的所有服务
     * @param uri op码
     * @param notify 接收消息
     */
    fun registerForFuzzy(sname: String, uri: Any?, notify: IRPCNotify)


    /**
     * 注销接收 sname 对应的消息通知
     * @param sname 服务名,支持通配符, 如 "comet.*"，表示 comet 下的所有服务
     * @param uri op码
     * @param notify 接收消息
     */
    fun unregisterForFuzzy(sname: String, uri: Any?, notify: IRPCNotify)

    /**
     * 监听状态事件
     */
    fun listenStatus(listener: IRPCStateListener)

    /**
     * 移除状态事件监听
     */
    fun removeListen(listener: IRPCStateListener)
}
