/*
 * Wraps a Runnable so that any Throwable it throws is caught and logged instead of reaching the
 * running thread.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.transport.Logger

class SafeRunnable(
    val logger: ILogger? = null,
    val task: Runnable
) : Runnable {

    override fun run() {
        try {
            task.run()
        } catch(e: Throwable) {
            Logger.error("RPC_Runnable", "run error")
        }
    }
}
