/*
 * Delegates URL transformation wholly to ProtoUtils.urlEncode, adding nothing.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.core.ProtoUtils

internal object UrlTransformer {
    fun transformUrl(url: String): String {
        return ProtoUtils.urlEncode(url)
    }
}
