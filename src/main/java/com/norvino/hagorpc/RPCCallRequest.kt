package com.norvino.hagorpc

/**
 * @param url 请求地址
 * @param oldSeqId 历史seq
 * @param seqId 序列id
 * @param sname 服务名
 * @param method 服务内的命令
 * @param uri 底层uri
 * @param requestLength 请求数据长度
 * @param sendTimestamp 发送时的时间戳
 * @param retryTimes 重试次数
 * @param wsQueueSize 底层wsqueue剩余任务数量 默认值 -1
 * @param useHttp 数据是否走http
 */
data class RPCCallRequest(
        val url: String, val oldSeqId: Long,
        val seqId: Long, val sname: String, val method: String,
        val uri: Int, val requestLength: Long, val sendTimestamp: Long,
        val retryTimes: Int,
        val wsQueueSize: Long,
        val useHttp: Boolean = false,
        val lifeCycleTrace: String = ""
) {
    /**
     * Copies every field of req and replaces only lifeCycleTrace. A null req gives empty strings,
     * zero numbers, useHttp false and wsQueueSize -1, which matches the documented default for
     * that field.
     */
    constructor(req: RPCCallRequest?, lifeCycleTrace: String) : this(
            req?.url ?: "",
            req?.oldSeqId ?: 0L,
            req?.seqId ?: 0L,
            req?.sname ?: "",
            req?.method ?: "",
            req?.uri ?: 0,
            req?.requestLength ?: 0L,
            req?.sendTimestamp ?: 0L,
            req?.retryTimes ?: 0,
            req?.wsQueueSize ?: -1L,
            req?.useHttp ?: false,
            lifeCycleTrace
    )

    override fun toString(): String = "RPCCallRequest(url='$url', oldSeqId=$oldSeqId, seqId=$seqId, " +
            "sname='$sname', method='$method', uri=$uri, requestLength=$requestLength, " +
            "sendTimestamp=$sendTimestamp, retryTimes=$retryTimes, wsQueueSize=$wsQueueSize, " +
            "useHttp=$useHttp, lifeCycleTrace='$lifeCycleTrace')"
}
