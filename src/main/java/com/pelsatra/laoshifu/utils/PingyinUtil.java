/*
 * Turns text into lowercase toneless pinyin with pinyin4j, character by character, and keeps any
 * character without a reading as it is.
 */
package com.pelsatra.laoshifu.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingyinUtil {

    /**
     * 汉字转为小写无声调拼音,如"临沂"转为"linyi",非汉字原样保留
     */
    public static String converterToSpell(String chinese) {
        // Null or empty input gives "" instead of throwing.
        if (TextUtils.isEmpty(chinese)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] spells = null;
            try {
                // Returns null for characters that are not Chinese; a character with several
                // readings gives several entries.
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Takes only the first listed reading and adds no separator, so a character with
            // several readings may not match its word. Since the format leaves the ü setting at
            // pinyin4j's default, ü comes out as "u:".
            sb.append(spells != null && spells.length > 0 ? spells[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
