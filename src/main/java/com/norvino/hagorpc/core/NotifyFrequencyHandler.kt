/*
 * Sits in front of another BundleSink and routes each bundle by what the frequency delegate
 * reports. Over-frequency bundles go to a NotifyFrequencyHandler2 kept per module and uri, and
 * bundles from blocked modules go to one kept per module. The rest pass straight to nextHandler
 * unless their module's handler still has pending bundles. The handlers live in a lazily created
 * map that is pruned after a low-memory signal.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.MemoryCallback
import com.norvino.hagorpc.NotifyBundle

internal class NotifyFrequencyHandler(private val nextHandler: BundleSink) : BundleSink, MemoryCallback {
    /**
     * Keys are "module&&proto" for over-frequency handlers and the bare module for blocked ones;
     * null until the first such bundle.
     */
    private var frequencyMap: MutableMap<String, NotifyFrequencyHandler2>? = null
    @Volatile
    private var flushed = false

    init {
        RpcCoreManager.mMemoryDelegate.registerMemoryCallback(this)
    }

    /**
     * Only sets a flag; pruning happens on the next onBundle call.
     */
    override fun onMemoryLow() {
        flushed = true
    }

    override fun onBundle(bundle: NotifyBundle) {
        val nfDelegate = RpcCoreManager.mNotifyFrequencyDelegate
        val duration = nfDelegate.getLastNotifyTime(bundle.protocol.header.sname, bundle.protocol.uri)
        var handler:NotifyFrequencyHandler2? = null

        // Every existing handler receives the duration looked up for this bundle's module and uri,
        // not just the matching handler.
        frequencyMap?.let { frequencyMap ->
            for(key in frequencyMap.keys){
                handler = frequencyMap[key]
                handler?.updateDuration(duration)
            }
        }

        if (flushed) {
            frequencyMap?.let {
                // Prunes only above 200 entries, dropping handlers with nothing pending; the flag
                // is cleared either way.
                if (it.size > 200) {
                    val iterator = it.keys.iterator()
                    while (iterator.hasNext()) {
                        handler = it[iterator.next()]
                        if (handler?.hasPending() == false) iterator.remove()
                    }
                }
            }
            flushed = false
        }

        val module = bundle.protocol.header.sname
        val proto = bundle.protocol.uri

        val overFrequency = nfDelegate.isOverFrequency(module, proto)
        // Blocking is checked only when the bundle is not over frequency, so over-frequency takes
        // precedence.
        val isBlock = if (!overFrequency) nfDelegate.isBlocked(module) else false
        handler = frequencyMap?.let { map ->
            if (overFrequency) {
                map[module + "&&" + proto]
            } else {
                map[module]
            }
        }

        if (!overFrequency && !isBlock) {
            // A module handler that still holds pending bundles takes this one too; an idle one is
            // removed and the bundle goes directly to nextHandler.
            if (handler?.hasPending() == true) {
                handler?.onBundle(bundle)
            } else {
                if (handler != null) frequencyMap!!.remove(module)
                nextHandler.onBundle(bundle)
            }
        } else {
            if (frequencyMap == null) {
                frequencyMap = HashMap<String, NotifyFrequencyHandler2>()
            }
            if (handler == null) {
                if (overFrequency) {
                    handler =
                        NotifyFrequencyHandler2(module, proto, nextHandler, duration)
                    frequencyMap!![module + "&&" + proto] = handler
                } else {
                    // Module-wide handlers use -1 in place of a uri.
                    handler = NotifyFrequencyHandler2(module, -1, nextHandler, duration)
                    frequencyMap!![module] = handler
                }
            }
            handler?.onBundle(bundle)
        }
    }

    override fun onBundleList(bundleList: MutableList<NotifyBundle>) {
        for (bundle in bundleList) {
            onBundle(bundle)
        }
    }

    companion object {
        private const val TAG = "NotifyFrequencyHandler"
    }
}
