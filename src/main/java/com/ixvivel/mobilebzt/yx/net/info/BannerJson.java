/*
 * Holds a banner response: an error code string and a list of banner images. Each image has link,
 * title and date strings, two integer type codes, and a nested vote with its own start and stop
 * dates that stays null unless set.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

public class BannerJson {
    public String errorCode;

    public ArrayList<KjtgImage> data;

    public static class KjtgImage {
        public String id;
        public String imgurl;
        public String url;
        public String title;
        public String date;
        public int videoSource;
        public int pressType;
        public Vote voteModel;

        public static class Vote {
            public String id;
            public String name;
            public String areaId;
            public String url;
            public String startDate;
            public String stopDate;
        }
    }
}
