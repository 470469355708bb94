/*
 * Caches SharedPreferences by file name, opened in private mode from the context given to init.
 * Until init runs, every getter returns null and every put is dropped.
 */
package com.norvino.hagorpc.transport

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@SuppressLint("StaticFieldLeak")
object PrefsStore {
    private val preferenceCache = mutableMapOf<String, SharedPreferences>()
    private var appContext: Context? = null

    private fun getPrefs(name: String): SharedPreferences? {
        var cached = preferenceCache[name]
        if (cached == null) {
            val ctx = appContext
            if (ctx != null) {
                cached = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)
            }
        }
        if (cached != null) {
            preferenceCache[name] = cached
        }
        return cached
    }

    fun init(context: Context) {
        // Keeping the application context instead of the caller's context stops this singleton
        // from holding an activity, which is the leak the lint suppression refers to.
        appContext = context.applicationContext
    }
    
    fun getLong(name: String, key: String, defaultValue: Long): Long? {
        return getPrefs(name)?.getLong(key, defaultValue)
    }
    
    fun putLong(name: String, key: String, value: Long) {
        // apply makes the change visible to getters at once but writes it to disk in the
        // background.
        getPrefs(name)?.edit()?.putLong(key, value)?.apply()
    }
    
    fun getString(name: String, key: String, defaultValue: String): String? {
        return getPrefs(name)?.getString(key, defaultValue)
    }
    
    fun putString(name: String, key: String, value: String) {
        getPrefs(name)?.edit()?.putString(key, value)?.apply()
    }
}
