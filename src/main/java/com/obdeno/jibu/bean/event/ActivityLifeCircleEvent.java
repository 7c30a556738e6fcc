/*
 * Lifecycle signal with only DESTROY, which BaseActivity.onDestroy emits once.
 */
package com.obdeno.jibu.bean.event;

public enum ActivityLifeCircleEvent {
    DESTROY
}
