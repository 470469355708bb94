package com.norvino.hagorpc

/**
 * getTimeout is the only member besides the three result callbacks that has no default, so every
 * implementation must supply it.
 */
interface IResCallback {

    /**
     * 请求过程监听接口
     */
    fun onRequest(req: RPCCallRequest)

    /**
     * 生成业务层需要的数据
     * @param res 请求结果
     */
    fun onResponse(res: RPCCallResponse)

    /**
     * 请求失败回调
     * @param error 当前请求的异常
     * @return 是否需要业务方自定义处理异常（比如重试逻辑）. 不自定义处理 返回 false
     */
    fun onError(error: RPCCallException): Boolean


    /**
     * 用于区分你要本轮发送的请求 属于IM 还是 HTTP
     * @return true 使用 http, false 使用 ws， 默认为 false
     */
    fun expectHttpRequest(): Boolean {
        return false
    }


    /**
     * 请求过程中是否需要注入token
     * @return false 不添加, true 添加， 默认为 true
     */
    fun needToken(): Boolean {
        return true
    }


    /**
     * 是否在ui线程中回调，默认为 true
     */
    fun callbackOnUI(): Boolean {
        return true
    }


    /**
     * 获取请求超时时间间隔
     */
    fun getTimeout(): Long

}
