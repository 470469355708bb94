/*
 * Returns the main and async TaskExecutors from RPCManager's internal context, read again on every
 * call.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.RPCManager
import com.norvino.hagorpc.TaskExecutor

object ExecutorProvider {
    fun mainExecutor(): TaskExecutor = RPCManager.mInternalContext.mainExecutor
    fun asyncExecutor(): TaskExecutor = RPCManager.mInternalContext.asyncExecutor
}
