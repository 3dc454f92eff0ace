/*
 * Joins parts into a slash-separated path or a comma list, and checks a name against a
 * Chinese-character pattern.
 */
package com.pelsatra.laoshifu.utils;

import java.util.List;

public class StringUtil {

    /**
     * 拼接请求路径: 各部分以"/"相连,不编码
     */
    public static String getParamStr(String... params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            // A separator goes before every part except the first: ("a","b","c") gives "a/b/c", no
            // arguments give "", and a null part becomes "null".
            if (i > 0) {
                sb.append("/");
            }
            sb.append(params[i]);
        }
        return sb.toString();
    }

    /**
     * 以逗号拼接,如技能ID列表
     */
    public static String getCommaStr(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // An empty list gives ""; a null list throws NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 检查是否为中文姓名
     */
    public static boolean checkStrForChineseName(String name) {
        // A name passes with two or more CJK characters, optionally followed by groups of "·" and
        // more characters. For example, 张三 passes, while a single 张 or Latin letters fail.
        return name != null && name.matches("^[\\u4e00-\\u9fa5]{2,}(·[\\u4e00-\\u9fa5]+)*$");
    }
}
