/*
 * Buffers notify bundles for one service name and index, and hands them to finalHandler in
 * throttled flushes timed by a Timer set to duration. onBundle appends under lock and may first
 * drop an earlier pending bundle with the same uri and sname. It then schedules one shared flush
 * runnable. The flush moves the pending bundles into notifyBatch and filters them through the
 * frequency delegate. It trims the result to the allowed count, delivers it and records timing.
 * pendingBundles and firstPendingTime are shared between callers and the flush, and are only
 * touched inside lock.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.NotifyBundle
import com.norvino.hagorpc.Timer
import com.norvino.hagorpc.transport.Logger
import com.norvino.hagorpc.transport.MonotonicClock

class NotifyFrequencyHandler2(
    private val serviceName: String,
    private val index: Int,
    private val finalHandler: BundleSink,
    private var duration: Long,
) : BundleSink {
    
    private val tag = "NotifyFrequencyHandler_${serviceName}_$index"
    private val lock = Any()
    /**
     * Holds bundles received since the last flush. notifyBatch is a reused snapshot that only the
     * flush fills and clears.
     */
    private val pendingBundles = mutableListOf<NotifyBundle>()
    private val notifyBatch = mutableListOf<NotifyBundle>()
    private var pendingRunnable: Runnable? = null
    /**
     * Elapsed time of the previous flush, 0 before the first one. It is passed to recordNotify as
     * the previous notify time.
     */
    @Volatile private var lastNotifyTime = 0L
    /**
     * Arrival time of the first bundle since the last flush. 0 means it is not yet stamped.
     */
    @Volatile private var firstPendingTime = 0L
    
    private val frequencyController: Timer = RpcCoreManager.mNotifyFrequencyDelegate.createTimer(duration)
    
    init {
        Logger.debug(tag, "init frequency duration: $duration")
    }
    
    override fun onBundle(bundle: NotifyBundle) {
        val freqCtrl = RpcCoreManager.mNotifyFrequencyDelegate
        synchronized(lock) {
            // Duplicates are dropped only while the delegate allows it for this service and index.
            // Example: pending [A(uri 5, sname s), B] plus A'(uri 5, sname s) gives [B, A'], so
            // the newest copy moves to the end.
            if (freqCtrl.isAllowed(serviceName, index)) {
                val replaceBundle = pendingBundles.firstOrNull {
                    it.protocol.uri == bundle.protocol.uri &&
                            it.protocol.header.sname == bundle.protocol.header.sname
                }
                if (replaceBundle != null) {
                    pendingBundles.remove(replaceBundle)
                    Logger.debug(
                        tag,
                        "remove duplicate item: ${replaceBundle.protocol.uri}, seqid: ${bundle.protocol.header.seqId}"
                    )
                }
            }
            
            pendingBundles.add(bundle)
            Logger.info(tag, "cache size: ${pendingBundles.size}, uri: ${bundle.protocol.uri}")
            
            // Stamped only when zero, so it keeps the earliest arrival since the last flush.
            if (firstPendingTime == 0L) {
                firstPendingTime = MonotonicClock.elapsedRealtime()
            }
        }
        
        // The runnable is built on the first call and reused. Every call schedules the same
        // instance on the timer.
        var runnable = pendingRunnable
        if (runnable == null) {
            // Flushes the cached bundles to the final handler
            runnable = Runnable {
                val batchFirstTime: Long
                synchronized(lock) {
                    // Pending bundles move to notifyBatch under the lock, so bundles arriving
                    // during delivery wait for the next flush and stamp its start time.
                    notifyBatch.clear()
                    notifyBatch.addAll(pendingBundles)
                    pendingBundles.clear()
                    batchFirstTime = firstPendingTime
                    firstPendingTime = 0L
                }
                
                var notifyList: List<NotifyBundle> = freqCtrl.filterBundles(notifyBatch)
                
                Logger.info(tag, "actual notify action run, notify the waited list: ${notifyList.size}")
                
                // A negative allowCount means no cap, and each bundle goes out through onBundle.
                // Otherwise the newest allowCount are kept: 5 bundles with allowCount 2 gives
                // subList(3, 5). A count of 0 gives an empty list. Zero or one bundle always goes
                // through onBundle.
                if (notifyList.size > 1) {
                    val allowCount = freqCtrl.getCount(serviceName, index)
                    if (allowCount < 0) {
                        notifyList.forEach { finalHandler.onBundle(it) }
                    } else {
                        if (notifyList.size > allowCount) {
                            notifyList = notifyList.subList(notifyList.size - allowCount, notifyList.size)
                        }
                        finalHandler.onBundleList(notifyList.toMutableList())
                    }
                } else {
                    notifyList.forEach { finalHandler.onBundle(it) }
                }
                
                val notifyTime = MonotonicClock.elapsedRealtime()
                // Ids come from the whole batch before filtering, so dropped bundles are recorded
                // too.
                freqCtrl.recordNotify(
                    bundle.protocol.header.sname, extractIds(notifyBatch),
                    lastNotifyTime, notifyTime, batchFirstTime
                )
                lastNotifyTime = notifyTime
                
                notifyBatch.clear()
            }
            pendingRunnable = runnable
        }
        
        frequencyController.schedule(runnable)
    }
    
    /**
     * Does nothing, so lists passed here are discarded.
     */
    override fun onBundleList(bundleList: MutableList<NotifyBundle>) {
    }
    
    private fun extractIds(list: MutableList<NotifyBundle>): List<Int> {
        val ids = ArrayList<Int>(list.size)
        list.forEach {
            ids.add(it.protocol.uri)
        }
        return ids
    }
    
    /**
     * The timer interval is reset only when the value actually changes.
     */
    fun updateDuration(newDuration: Long) {
        if (duration != newDuration) {
            duration = newDuration
            frequencyController.setInterval(newDuration)
            Logger.debug(tag, "updateTime: $newDuration")
        }
    }
    
    /**
     * Counts only bundles not yet moved into a batch. A batch being delivered does not count.
     */
    fun hasPending(): Boolean {
        synchronized(lock) {
            return pendingBundles.size > 0
        }
    }
}
