/*
 * Implements ILogger on android.util.Log, one log level per method; Logger sends lines here
 * whenever RPCManager has no configured logger.
 */
package com.norvino.hagorpc.defaults

import android.util.Log
import com.norvino.hagorpc.BuildConfig
import com.norvino.hagorpc.ILogger
import com.norvino.hagorpc.core.Strings

/**
 * 默认日志实现，输出到 android.util.Log。args 非空时 msg 作为格式串。
 */
open class DefaultLogger : ILogger {
    /**
     * Follows the library module's BuildConfig.DEBUG, not the app's.
     */
    override fun isDebuggable(): Boolean = BuildConfig.DEBUG

    override fun logD(tag: String, msg: String, vararg args: Any) {
        Log.d(tag, format(msg, args))
    }

    override fun logI(tag: String, msg: String, vararg args: Any) {
        Log.i(tag, format(msg, args))
    }

    override fun logW(tag: String, msg: String, vararg args: Any) {
        Log.w(tag, format(msg, args))
    }

    override fun logE(tag: String, msg: String, throwable: Throwable?, vararg args: Any) {
        Log.e(tag, format(msg, args), throwable)
    }

    /**
     * With no args the message is logged as given, so text containing % never goes through
     * Strings.format.
     */
    private fun format(msg: String, args: Array<out Any>): String =
        if (args.isEmpty()) msg else Strings.format(msg, *args)
}
