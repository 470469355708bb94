/*
 * Receives notification bundles one at a time or as a list.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.NotifyBundle

interface BundleSink {
    fun onBundle(bundle: NotifyBundle)

    fun onBundleList(bundleList: MutableList<NotifyBundle>)
}
