package com.obdeno.jibu.network.cache

/**
 * One cached answer: when it was written (ms) and its body, which may be null.
 */
data class CacheBean(val time: Long, val content: String?)
