/*
 * Turns Chinese text into lowercase ASCII pinyin through one shared ICU transliterator, built on
 * the first synchronized getInstance call.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（系统 ICU 的 Han-Latin 转写），用于按首字母排序
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final Transliterator transliterator;

    private CharacterParser() {
        // Han-Latin gives pinyin with tone marks, Latin-ASCII strips them, and Lower lowercases
        // the result.
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 整句拼音，如 “黑龙江” -> “heilongjiang”；非汉字原样保留
     */
    public String getSelling(String chs) {
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
