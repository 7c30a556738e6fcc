/*
 * Holds only an empty nested UpdateBean; neither class declares fields.
 */
package com.obdeno.jibu.bean;

public class StartRet {

    public static class UpdateBean {
    }
}
