/*
 * Declares logging calls for four levels, each taking a tag, message and extra arguments, plus a
 * debuggable check.
 */
package com.norvino.hagorpc

interface ILogger {
    fun isDebuggable(): Boolean
    fun logD(tag: String, msg: String, vararg args: Any)
    fun logI(tag: String, msg: String, vararg args: Any)
    fun logW(tag: String, msg: String, vararg args: Any)
    fun logE(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any)
}
