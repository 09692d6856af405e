/*
 * Holds a list of app entries, each with an id, name, description and icon, download and detail
 * URLs as strings that start empty; softwares itself starts null.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;

/**
 * 我的APP列表层
 */
public class MyAPPlocationInfos {
    public ArrayList<APPlocationInfo> softwares;

    public static class APPlocationInfo {
        public String id = "";
        public String iconUrl = "";
        public String name = "";
        public String description = "";
        public String downUrl = "";
        public String detailUrl = "";

        @Override
        public String toString() {
            // Prints all six fields.
            return "APPlocationInfo [id=" + id + ", iconUrl=" + iconUrl
                    + ", name=" + name + ", description=" + description
                    + ", downUrl=" + downUrl + ", detailUrl=" + detailUrl + "]";
        }

    }
}
