/*
 * Holds the response status codes and the network-failure toast text that the response observer
 * compares against and shows.
 */
package com.obdeno.jibu.network;

public final class ErrorCode {
    public final static int SUCCESS = 200;
    public final static int NETWORK_CACHE = 101;
    public final static int NETWORK_ERR = 404;
    public final static int TOKEN_ERROR = 551;

    public final static String NETWORK_ERR_TOAST = "咦？网络开小差了？\n快去检查一下网络设置吧";

    private ErrorCode() {

    }

    public final static ErrorCode INSTANCE = new ErrorCode();


}
