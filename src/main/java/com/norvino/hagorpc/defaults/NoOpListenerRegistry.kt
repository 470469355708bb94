/*
 * A MemoryDelegate whose register and unregister discard the callback, so this class never keeps
 * or invokes one.
 */
package com.norvino.hagorpc.defaults

import com.norvino.hagorpc.MemoryCallback
import com.norvino.hagorpc.MemoryDelegate

class NoOpListenerRegistry() : MemoryDelegate {

    override fun unregisterMemoryCallback(listener: MemoryCallback) {

    }

    override fun registerMemoryCallback(listener: MemoryCallback) {

    }

}
