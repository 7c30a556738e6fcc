package com.obdeno.jibu.bean.event;

/**
 * Posted once a login has its token and the server knows the user.
 */
public class LoginEvent {
}
