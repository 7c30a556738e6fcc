/*
 * Declares no fields, so an instance carries only its type.
 */
package com.obdeno.jibu.bean.mine;

public class ChangeCashBean {
}
