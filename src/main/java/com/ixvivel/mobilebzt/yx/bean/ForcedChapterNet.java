/*
 * Models a forced-chapter response: an error code, a total and a list of standards, each holding
 * its chapters, with strings starting empty and errorCode at -1. Two static converters map the
 * parsed parts into storage types: one turns a chapter list into B_T_Chapter objects, the other
 * turns a standard list into StandardEquip objects. Both return new lists in input order and leave
 * the inputs as they were.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 强制章接口
 */
public class ForcedChapterNet {
    public int errorCode = -1;
    public int totalCount = 0;
    public List<StandardNet> contents = new ArrayList<>();

    /**
     * Inner non-static classes: StandardNet and ChapterNet need an enclosing ForcedChapterNet
     * instance when created with new.
     */
    public class StandardNet {
        public String standardId = "";
        public String standardName = "";
        public String staSerialnumber = "";

        public List<ChapterNet> chapters = new ArrayList<>();

        @Override
        public String toString() {
            return "StandardNet [standardId=" + standardId + ", standardName="
                    + standardName + ", staSerialnumber=" + staSerialnumber
                    + ", chapters=" + chapters + "]";
        }

    }

    public class ChapterNet {
        public String id = "";// B_T_Chapter.columnId
        public String StandardId = "";// B_T_Chapter.standard_id
        public String serialnumber = "";// B_T_Chapter.serialnumber
        public String name = "";// B_T_Chapter.name
        public String content = "";// B_T_Chapter.content
        public String caption = "";// B_T_Chapter.caption
        public String brief = "";// B_T_Chapter.brief
        public int chapterType;// B_T_Chapter.chapterType
        public int isForced;// B_T_Chapter.forced 0：否1：是
        public int ordered;// B_T_Chapter.ordered
        public int encryptState;// B_T_Chapter.encryptState

        @Override
        public String toString() {
            // Leaves out StandardId.
            return "ChapterNet [id=" + id + ", serialnumber=" + serialnumber
                    + ", name=" + name + ", content=" + content + ", caption="
                    + caption + ", brief=" + brief + ", chapterType="
                    + chapterType + ", isForced=" + isForced + ", ordered="
                    + ordered + ", encryptState=" + encryptState + "]";
        }

    }

    /**
     * Builds a new B_T_Chapter for each entry and copies every field; isForced becomes true only
     * for the value 1, so 0 and -1 both give false. An empty input gives an empty list. A null
     * input list, or a null content or caption in any entry, throws NullPointerException, because
     * the loop and getBytes() dereference them.
     */
    public static List<B_T_Chapter> toB_T_Chapters(List<ForcedChapterNet.ChapterNet> chapterNets) {
        List<B_T_Chapter> list = new ArrayList<>();
        B_T_Chapter chapter;
        for (ForcedChapterNet.ChapterNet net : chapterNets) {
            chapter = new B_T_Chapter();
            chapter.setId(net.id);
            chapter.setStandardId(net.StandardId);
            chapter.setSerialnumber(net.serialnumber);
            chapter.setName(net.name);
            // getBytes() encodes with the platform default charset, so text read back from these
            // bytes must be decoded with that same charset.
            chapter.setContent(net.content.getBytes());
            chapter.setCaption(net.caption.getBytes());
            chapter.setBrief(net.brief);
            chapter.setChapterType(net.chapterType);
            chapter.setForced(net.isForced == 1);
            chapter.setOrdered(net.ordered);
            chapter.setEncryptState(net.encryptState);
            list.add(chapter);
        }

        return list;
    }

    /**
     * Copies only the id, name and serial number of each standard; a standard's chapters are not
     * carried over and are converted separately through toB_T_Chapters.
     */
    public static List<StandardEquip> toStandardEquip(List<ForcedChapterNet.StandardNet> standardNets) {
        List<StandardEquip> list = new ArrayList<>();
        StandardEquip equip;
        for (ForcedChapterNet.StandardNet net : standardNets) {
            equip = new StandardEquip();
            equip.setStandardId(net.standardId);
            equip.setStandardName(net.standardName);
            equip.setSerialnumber(net.staSerialnumber);
            list.add(equip);
        }
        return list;
    }
}
