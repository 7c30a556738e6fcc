/*
 * Read-only list of DicInfo entries, each holding one key; both are null until filled from JSON.
 */
package com.obdeno.jibu.bean.mine;

import java.util.List;

public class DicInfoByKeyBean {
    private List<DicInfo> list;

    public List<DicInfo> getList() {
        return list;
    }

    public static class DicInfo {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
