/*
 * Converts a string to pinyin one character at a time, falling back to the character itself when
 * pinyin4j has no reading.
 */
package cn.jalvatra.kymjs.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to lower-case pinyin without tones (pinyin4j, first reading of each character);
 * other characters are kept, lower-cased: "格力" gives "geli", "TCL" gives "tcl".
 */
public class HanziToPinyin {

    public static String getPinYin(String hanzi) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        // hanzi must not be null; an empty string gives an empty result.
        for (char c : hanzi.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character with several readings gets only the first, so the result can differ from
            // how a word is actually spoken.
            pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c).toLowerCase() : readings[0]);
        }
        return pinyin.toString();
    }
}
