/*
 * Keeps a lock-guarded map from NotifyFilter to listener lists and turns each incoming bundle into
 * NotifyAction objects through the subclass's collectActions. Actions are collected while holding
 * the lock but delivered after releasing it. UI observers are posted to the main executor and
 * thread observers to the async executor. An action with observers is recycled after the last of
 * its posted tasks finishes.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.NotifyDispatcher as INotifyDispatcher
import com.norvino.hagorpc.IRPCNotify
import com.norvino.hagorpc.NotifyBundle
import com.norvino.hagorpc.NotifyFilter
import com.norvino.hagorpc.SafeRunnable
import com.norvino.hagorpc.transport.ExecutorProvider
import com.norvino.hagorpc.transport.Logger
import kotlinx.atomicfu.atomic

/**
 * combine bundle and handlers, convert to NotifyAction list
 */
abstract class NotifyDispatcher : INotifyDispatcher {

    private val lock = Any()
    private val listeners = mutableMapOf<NotifyFilter, MutableList<IRPCNotify>>()


    override fun registerNotify(id: NotifyFilter, notify: IRPCNotify) {
        synchronized(lock) {
            // The list for a filter is created and stored on first registration, and the contains
            // check means registering the same notify twice still gives one delivery.
            val list = listeners[id] ?: mutableListOf<IRPCNotify>().also {
                listeners[id] = it
            }
            if (!list.contains(notify)) {
                list.add(notify)
            }
        }
    }

    override fun unregisterNotify(id: NotifyFilter, notify: IRPCNotify) {
        synchronized(lock) {
            // The list stays in the map even when it becomes empty.
            listeners[id]?.remove(notify)
        }
    }

    override fun dispatchBundle(bundle: NotifyBundle) {
        val actions = synchronized(lock) {
            collectActions(bundle, listeners)
        }
        // Dispatch runs outside the lock, so observer callbacks never execute while the lock is
        // held.
        actions.forEach { dispatch(it) }
    }

    override fun dispatchBundles(bundleList: List<NotifyBundle>) {
        if (bundleList.isEmpty()) {
            Logger.debug(getTag(), "notify ignore, bundle list is empty")
            return
        }
        // combine all bundle, then call dispatch action
        val actions = mutableListOf<NotifyAction>()
        bundleList.forEach { bundle ->
            synchronized(lock) {
                actions.addAll(collectActions(bundle, listeners))
            }
        }
        actions.forEach { dispatch(it) }
    }

    /**
     * override-block: convert bundle item to NotifyAction
     */
    abstract fun collectActions(bundle: NotifyBundle, listeners: Map<NotifyFilter, List<IRPCNotify>>): List<NotifyAction>

    /**
     * override-block: log tag
     */
    abstract fun getTag(): String

    private fun dispatch(action: NotifyAction) {
        // number of executor tasks that must finish before the action is recycled
        val needRecycle = if (action.uiObservers.isEmpty() && action.threadObservers.isEmpty()) {
            0
        } else if (action.uiObservers.isNotEmpty() && action.threadObservers.isNotEmpty()) {
            2
        } else {
            1
        }
        val recycleCount = atomic(0)

        fun tryRecycle() {
            Logger.debug(getTag(), "notifyAction try recycle")
            // The counter is atomic because the two posted tasks may finish on different threads;
            // with needRecycle 2, whichever task increments to 2 is the one that recycles.
            if (recycleCount.incrementAndGet() == needRecycle) {
                Logger.debug(getTag(), "notifyAction recycle finally")
                action.recycle()
            }
        }

        if (needRecycle == 0) {
            tryRecycle()
            return
        }
        Logger.debug(getTag(), "inner notify action: $action, wait recycle flag: $needRecycle")

        if (action.uiObservers.isNotEmpty()) {
            ExecutorProvider.mainExecutor().post(SafeRunnable {
                action.uiObservers.forEach { observer ->
                    observer.onNotify(action.payload, action.extra)
                }
                // Called only after every observer in this group has been notified, so the action
                // is not recycled mid-delivery.
                tryRecycle()
            })
        }
        if (action.threadObservers.isNotEmpty()) {
            ExecutorProvider.asyncExecutor().post(SafeRunnable {
                action.threadObservers.forEach { observer ->
                    observer.onNotify(action.payload, action.extra)
                }
                tryRecycle()
            })
        }
    }

}
