package com.norvino.hagorpc.transport

import com.norvino.hagorpc.ILogger
import com.norvino.hagorpc.RPCManager
import com.norvino.hagorpc.defaults.DefaultLogger

/**
 * Hands every line to the ILogger of RPCManager's config, or to a DefaultLogger before init.
 */
internal object Logger {
    private val defaultLogger = DefaultLogger()

    private val logger: ILogger
        get() = RPCManager.configuredLogger() ?: defaultLogger

    fun debug(tag: String, msg: String) = logger.logD(tag, msg)

    fun info(tag: String, msg: String) = logger.logI(tag, msg)

    fun warn(tag: String, msg: String) = logger.logW(tag, msg)

    fun error(tag: String, msg: String) = logger.logE(tag, msg)
}
