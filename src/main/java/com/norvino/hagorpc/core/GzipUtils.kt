/*
 * Unwraps RPC response bytes. A leading MessagePack map may carry ZipDataLen and IsZip. When
 * ZipDataLen is positive, exactly that many raw bytes after the map are read and gunzipped if
 * IsZip is true. Any other case, or any failure, returns the input unchanged. gunzip inflates a
 * gzip buffer, and zipFiles writes files from disk into a zip archive. The logger is shared by all
 * of them and can be swapped through setLogger.
 */
package com.norvino.hagorpc.core

import android.util.Log
import com.norvino.hagorpc.ILogger
import com.norvino.hagorpc.defaults.DefaultLogger
import org.msgpack.core.MessagePack
import org.msgpack.core.MessageUnpacker
import org.msgpack.value.Value
import org.msgpack.value.Variable
import org.msgpack.value.impl.ImmutableStringValueImpl
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object GzipUtils  {
    private const val TAG = "GzipUtils"
    @Volatile
    private var logger: ILogger = DefaultLogger()

    fun setLogger(logger: ILogger) {
        this.logger = logger
    }

    fun unpackResponse(bytes: ByteArray?): ByteArray? {
        // The start time is only taken when debuggable, and the finally block checks the same flag
        // before using it.
        val begin: Long = if (logger.isDebuggable()) {
            System.currentTimeMillis()
        } else {
            -1
        }
        var msgUnpacker: MessageUnpacker? = null
        return try {
            msgUnpacker = MessagePack.newDefaultUnpacker(bytes)
            val msg = Variable()
            msgUnpacker.unpackValue(msg)
            var map: Map<Value, Value>? = null
            // If the first value is not a map, len stays -1 and the whole input comes back.
            if (msg.isMapValue) {
                map = msg.asMapValue().map()
            }
            var data = bytes
            var isGzip = false
            var len = -1
            if (map != null) {
                // Keys are matched as MessagePack string values, so a key with the same text finds
                // the entry.
                val value = map[ImmutableStringValueImpl("IsZip")]
                if (value != null && value.isBooleanValue) {
                    isGzip = value.asBooleanValue().boolean
                }
                val valueLen = map[ImmutableStringValueImpl("ZipDataLen")]
                if (valueLen != null && valueLen.isIntegerValue) {
                    len = valueLen.asIntegerValue().asInt()
                }
            }
            // totalReadBytes counts the header bytes already consumed. Example: a 100-byte buffer
            // with a 20-byte header leaves 80, so a ZipDataLen of 90 throws and the catch returns
            // the original bytes.
            if (len > 0) {
                val remaining = (bytes?.size ?: 0).toLong() - msgUnpacker.totalReadBytes
                if (len > remaining) {
                    throw IOException("ZipDataLen $len exceeds remaining payload $remaining")
                }
                data = ByteArray(len)
                // readPayload copies raw bytes after the header rather than decoding another
                // MessagePack value.
                msgUnpacker.readPayload(data)
            }
            // When not zipped, only the payload slice is returned, without the header. A missing
            // or zero length returns the full buffer even when IsZip is true.
            if (len > 0) {
                if (isGzip) gunzip(data) else data
            } else {
                bytes
            }
        } catch (e: Exception) {
            try {
                msgUnpacker?.close()
            } catch (e2: Exception) {
                logger.logE(TAG, "", e2)
            }
            logger.logE(TAG, "", e)
            bytes
        } finally {
            if (logger.isDebuggable()) {
                logger.logD(TAG, "onResponse gzip comsume:" + (System.currentTimeMillis() - begin))
            }
        }
    }

    /**
     * Returns null when the input can't be read as gzip, and unpackResponse passes that null on to
     * its caller.
     */
    fun gunzip(bytes: ByteArray?): ByteArray? {
        var out: ByteArrayOutputStream? = null
        var input: ByteArrayInputStream? = null
        var gzip: GZIPInputStream? = null
        return try {
            val buffer = ByteArray(BUFFER_SIZE / 2)
            out = ByteArrayOutputStream()
            input = ByteArrayInputStream(bytes)
            gzip = GZIPInputStream(input)
            var count: Int
            while (gzip.read(buffer).also { count = it } != -1) {
                out.write(buffer, 0, count)
            }
            val result = out.toByteArray()
            gzip.close()
            input.close()
            out.close()
            result
        } catch (e: IOException) {
            logger.logE(TAG, "", e)
            try {
                gzip?.close()
            } catch (e2: Exception) {
                logger.logE(TAG, "", e2)
            }
            try {
                input?.close()
            } catch (e2: Exception) {
                logger.logE(TAG, "", e2)
            }
            try {
                out?.close()
            } catch (e2: Exception) {
                logger.logE(TAG, "", e2)
            }
            null
        }
    }

    /**
     * 2048 bytes: zipFiles uses the full size for reads, while gunzip uses half.
     */
    private const val BUFFER_SIZE = 1024 * 2

    /**
     * 文件压缩
     *
     * @param files 需要压缩的文件
     * @param zipFile 压缩后的文件
     * @return false when zipping failed and the zip file is incomplete
     */
    @Suppress("unused")
    fun zipFiles(files: Array<String>, zipFile: String?): Boolean {
        // Each entry is named by the text after the last '/', so files with the same name in
        // different folders give duplicate entries, which ZipOutputStream rejects. That lands in
        // the catch and returns false.
        try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { out ->
                val data = ByteArray(BUFFER_SIZE)
                for (i in files.indices) {
                    Log.v("GzipUtils", "zip Adding: " + files[i])
                    val fi = FileInputStream(files[i])
                    // Closing the buffered stream through use also closes the FileInputStream it
                    // wraps.
                    BufferedInputStream(fi, BUFFER_SIZE).use { origin ->
                        val entry = ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1))
                        out.putNextEntry(entry)
                        var count: Int
                        while (origin.read(data, 0, BUFFER_SIZE).also { count = it } != -1) {
                            out.write(data, 0, count)
                        }
                    }
                }
            }
            return true
        } catch (e: Exception) {
            // Any failure, such as a missing source file, returns false and can leave a partly
            // written archive.
            e.printStackTrace()
            return false
        }
    }
}
