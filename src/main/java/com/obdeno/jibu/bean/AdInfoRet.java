/*
 * Holds the banner ads of an answer as a list of BannerAdItem values, each a set of string fields
 * with plain getters and setters. Nothing is checked, copied or parsed on the way in or out.
 */
package com.obdeno.jibu.bean;

import java.util.ArrayList;

public class AdInfoRet {
    /**
     * Null until setList is called. getList hands back this same list, so callers' changes show up
     * here.
     */
    private ArrayList<BannerAdItem> list;

    public ArrayList<BannerAdItem> getList() {
        return list;
    }

    public void setList(ArrayList<BannerAdItem> list) {
        this.list = list;
    }

    /**
     * Static nested class, so items can be made without any enclosing AdInfoRet.
     */
    public static class BannerAdItem {
        /**
         * Setters assign these fields without "this." because each parameter name differs only in
         * the case of its first letter.
         */
        private String Id;
        private String ImgUrl;
        private String JumpUrl;
        /**
         * The show window times are kept as raw strings and are never parsed or checked here.
         */
        private String ShowEndTime;
        private String ShowStartTime;

        /**
         * Every getter returns null for a field that was never set.
         */
        public String getId() {
            return Id;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getJumpUrl() {
            return JumpUrl;
        }

        public String getShowEndTime() {
            return ShowEndTime;
        }

        public String getShowStartTime() {
            return ShowStartTime;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            JumpUrl = jumpUrl;
        }

        public void setShowEndTime(String showEndTime) {
            ShowEndTime = showEndTime;
        }

        public void setShowStartTime(String showStartTime) {
            ShowStartTime = showStartTime;
        }
    }
}
