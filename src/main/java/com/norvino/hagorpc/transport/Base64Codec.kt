/*
 * Converts text to and from Base64 over UTF-8 bytes, using NO_WRAP so encoded output has no line
 * breaks.
 */
package com.norvino.hagorpc.transport

import android.util.Base64

object Base64Codec {
    fun encode(source: String): String {
        val bytes = source.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun decode(source: String): String {
        val bytes = Base64.decode(source, Base64.NO_WRAP)
        return String(bytes, Charsets.UTF_8)
    }
}
