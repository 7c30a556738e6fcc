/*
 * Callers compare Status with ErrorCode.SUCCESS before they read Result, which holds the typed
 * payload.
 */
package com.obdeno.jibu.network;

/**
 * The server's answer around every result; Gson fills the fields from the JSON of the same names.
 */
public class Response<T> {
    public int Status;
    public T Result;
    /**
     * The server's clock in milliseconds.
     */
    public long ServerTime;
    public String ErrorMsg;
    /**
     * Set by BetaInterceptor when the answer comes from the cache instead of the network.
     */
    public boolean isCache;

    @Override
    public String toString() {
        // Leaves out Result and ServerTime, so logging an answer does not print its payload.
        return "Response{Status=" + Status + ", ErrorMsg=" + ErrorMsg + ", isCache=" + isCache + "}";
    }
}
