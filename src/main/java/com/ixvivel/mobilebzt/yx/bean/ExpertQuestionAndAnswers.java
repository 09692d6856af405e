/*
 * Holds an error code, a total count and a list of expert question-and-answer entries, each with
 * text fields and its own photo list; the lists and strings start empty, not null.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家问答
 */
public class ExpertQuestionAndAnswers {
    public int errorCode;
    public int totalCount;
    public List<QuestionAndAnswerItem> contents = new ArrayList<>();

    public class QuestionAndAnswerItem {
        public String id = "";
        public String pid = "";
        public String des = "";
        public String date = "";
        public int type;
        public List<Photo> photos = new ArrayList<>();
    }

    public class Photo {
        public String photoId = "";
        public String photoUrl = "";
    }
}
