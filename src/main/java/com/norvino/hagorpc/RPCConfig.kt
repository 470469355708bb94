/*
 * Mutable settings holder for the RPC client, covering connection tuning, app identity, and the
 * pluggable executors, delegates, event listener and logger. The primary constructor fills every
 * pluggable slot with a default implementation. The copy constructor takes these slots from
 * another config and shares the same instances. Any assignment to mLogger, including from either
 * constructor, also hands the logger to GzipUtils and ProtoUtils.
 */
package com.norvino.hagorpc

import android.content.Context
import com.norvino.hagorpc.core.GzipUtils
import com.norvino.hagorpc.core.ProtoUtils
import com.norvino.hagorpc.defaults.DefaultEventListener
import com.norvino.hagorpc.defaults.DefaultLogger
import com.norvino.hagorpc.defaults.DefaultNetworkDelegate
import com.norvino.hagorpc.defaults.DefaultRpcPolicy
import com.norvino.hagorpc.defaults.DelayedTaskExecutor
import com.norvino.hagorpc.defaults.NoOpListenerRegistry
import com.norvino.hagorpc.defaults.TaskExecutorAdapter
import java.lang.ref.WeakReference

class RPCConfig {

    /**
     * Holds the context weakly, so the config does not keep it alive and getContext may return
     * null.
     */
    private val contextRef: WeakReference<Context?>

    //是否可靠广播
    var mReliableBroadcast = false

    //ping消息时间间隔
    var mPingInterval: Long = 20 * 1000

    //连接超时时间
    var mConnectTimeout: Long = 30 * 1000

    //连不上重试次数
    var mConnectRetryMax = -1

    //请求异常重试次数
    var mRequestRetryMax = 3

    var mResendIfConnected = true

    var mUseGZip = false

    var mNetworkClient: INetworkClient

    // 应用ID
    var mAppId = ""

    // 应用Token
    var mAppToken: () -> String = { "" }

    // 用户ID
    var mAppUid = ""

    var mAsyncExecutor: TaskExecutor
    var mMainExecutor: TaskExecutor

    var mNetworkDelegate: NetworkDelegate
    var mMemoryDelegate: MemoryDelegate
    var mNotifyFrequencyDelegate: NotifyFrequencyDelegate


    var mEventListener: IRPCEventListener

    /**
     * The initializer does not run the setter, so the constructors assign mLogger again to make
     * the utilities receive it.
     */
    var mLogger: ILogger = DefaultLogger()
        set(value) {
            field = value
            GzipUtils.setLogger(value)
            ProtoUtils.setLogger(value)
        }

    constructor(context: Context, networkClient: INetworkClient) {
        // Stores applicationContext instead of the passed context, so a short-lived context such
        // as an Activity is not referenced.
        contextRef = WeakReference(context.applicationContext)
        mLogger = DefaultLogger()
        this.mNetworkClient = networkClient
        mMainExecutor = TaskExecutorAdapter()
        mAsyncExecutor = DelayedTaskExecutor()
        mNetworkDelegate = DefaultNetworkDelegate()
        mMemoryDelegate = NoOpListenerRegistry()
        mNotifyFrequencyDelegate = DefaultRpcPolicy()
        mEventListener = DefaultEventListener()
    }

    constructor(config: RPCConfig) {
        // Shares the source's WeakReference instead of creating a new one.
        contextRef = config.contextRef
        // The client, executors, delegates and listener are copied by reference, so both configs
        // use the same instances.
        mNetworkClient = config.mNetworkClient
        mReliableBroadcast = config.mReliableBroadcast
        mPingInterval = config.mPingInterval
        mConnectTimeout = config.mConnectTimeout
        mConnectRetryMax = config.mConnectRetryMax
        mRequestRetryMax = config.mRequestRetryMax
        mResendIfConnected = config.mResendIfConnected
        mUseGZip = config.mUseGZip
        mNotifyFrequencyDelegate = config.mNotifyFrequencyDelegate
        mMainExecutor = config.mMainExecutor
        mAsyncExecutor = config.mAsyncExecutor
        mNetworkDelegate = config.mNetworkDelegate
        mMemoryDelegate = config.mMemoryDelegate
        mEventListener = config.mEventListener
        // Goes through the setter, so the copied logger is also handed to GzipUtils and
        // ProtoUtils.
        mLogger = config.mLogger
    }

    /**
     * Null once the referenced context has been collected.
     */
    fun getContext(): Context? = contextRef.get()

    /**
     * Prints the class names of the executors, delegates, listener and logger instead of their
     * state, and leaves out the network client, app id, token and uid.
     */
    override fun toString(): String {
        return "RPCConfig(" +
                "mReliableBroadcast=$mReliableBroadcast, " +
                "mPingInterval=$mPingInterval, " +
                "mConnectTimeout=$mConnectTimeout, " +
                "mConnectRetryMax=$mConnectRetryMax, " +
                "mRequestRetryMax=$mRequestRetryMax, " +
                "mResendIfConnected=$mResendIfConnected, " +
                "mUseGZip=$mUseGZip, " +
                "mAsyncExecutor=${mAsyncExecutor::class.java.name}, " +
                "mMainExecutor=${mMainExecutor::class.java.name}, " +
                "mNetworkDelegate=${mNetworkDelegate::class.java.name}, " +
                "mMemoryDelegate=${mMemoryDelegate::class.java.name}, " +
                "mNotifyFrequencyDelegate=${mNotifyFrequencyDelegate::class.java.name}, " +
                "mEventListener=${mEventListener::class.java.name}, " +
                "mLogger=${mLogger::class.java.name})"
    }

}
