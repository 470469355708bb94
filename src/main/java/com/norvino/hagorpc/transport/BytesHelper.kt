/*
 * Unpacks response bytes with GzipUtils and returns an empty array when that yields null.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.core.GzipUtils

object BytesHelper {
    fun bytesOrEmpty(data: ByteArray): ByteArray {
        return GzipUtils.unpackResponse(data) ?: ByteArray(0)
    }
}
