/*
 * Carries the token LoginPresenter stores; there is no setter, so only deserialization fills it.
 */
package com.obdeno.jibu.bean;

public class GetToKenRet {
    private String token;

    public String getToken() {
        return token;
    }
}
