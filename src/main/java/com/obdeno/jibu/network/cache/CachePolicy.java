package com.obdeno.jibu.network.cache;

/**
 * Chooses whether cached data, a network request, or both answer a request.
 */
public enum CachePolicy {//缓存策略

    /**
     * 缓存优先
     */
    OutlineFirst,

    /**
     * 网络请求优先
     */

    OnlineFirst,

    /**
     * 缓存和网络同时都请求
     */
    Both


}
