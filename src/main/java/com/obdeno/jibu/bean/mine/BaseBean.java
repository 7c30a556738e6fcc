/*
 * Read-only holder with no setter, so only deserialization sets content.
 */
package com.obdeno.jibu.bean.mine;

public class BaseBean {
    /**
     * The text (HTML) that WebTextUI shows.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
