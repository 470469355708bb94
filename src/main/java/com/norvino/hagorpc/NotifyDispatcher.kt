/*
 * Routes NotifyBundle items, singly or in lists, to IRPCNotify handlers registered together with a
 * NotifyFilter.
 */
package com.norvino.hagorpc

/**
 * Notification dispatcher interface
 */
interface NotifyDispatcher {
    fun registerNotify(filter: NotifyFilter, notify: IRPCNotify)
    fun unregisterNotify(filter: NotifyFilter, notify: IRPCNotify)
    fun dispatchBundle(bundle: NotifyBundle)
    fun dispatchBundles(bundles: List<NotifyBundle>)
}
