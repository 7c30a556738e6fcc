/*
 * Stores CacheBean values as JSON files under cacheDir/http, each named by the MD5 of its key, and
 * reads them back whole.
 */
package com.obdeno.jibu.network.cache

import android.content.Context
import com.google.gson.Gson
import com.obdeno.jibu.util.Md5Util
import java.io.File

/**
 * Keeps answers in the app's cache folder, one file a key.
 */
class CacheManager(context: Context) {
    private val dir = File(context.cacheDir, "http")
    private val gson = Gson()

    fun writeCache(key: String, bean: CacheBean) {
        // mkdirs does nothing when the folder already exists, and writeText replaces any earlier
        // entry for the same key.
        dir.mkdirs()
        file(key).writeText(gson.toJson(bean))
    }

    /**
     * Never null: when nothing is cached under the key, the content is empty.
     */
    fun getCache(key: String): CacheBean {
        val file = file(key)
        return if (file.isFile) gson.fromJson(file.readText(), CacheBean::class.java) else CacheBean(0, "")
    }

    /**
     * Hashing gives every key a file name of 32 hex digits, whatever characters the key holds.
     */
    private fun file(key: String) = File(dir, Md5Util.getMD5(key))
}
