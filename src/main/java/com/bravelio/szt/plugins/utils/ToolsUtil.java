/*
 * Counts how often a bus-line pattern occurs in a string and reports whether the count reaches a
 * minimum.
 */
package com.bravelio.szt.plugins.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具类的封装
 */

public class ToolsUtil {
    /**
     * Any character, one digit, then 路 and a semicolon. "12路;" matches, but "5路;" on its own does
     * not, because the dot needs a character before the single digit.
     */
    private static final String MATCH_REG = ".\\d路\\;";
    private static final int MAX_MATCH_NUMBER = 1;

    /**
     * 判断匹配到的公交线路条数
     *
     * @param input 要匹配的字符
     * @return 达到最小匹配条数时返回true, 否则返回false
     */

    public static boolean IsBusLines(String input) {
        Pattern pattern = Pattern.compile(MATCH_REG);
        Matcher matcher = pattern.matcher(input);// 匹配字符
        // Prints 0, since the pattern has no capturing groups.
        System.out.println(matcher.groupCount());
        int matchCount = 0;
        // find() resumes after each match, so matches never overlap; a null input fails earlier
        // when the matcher is created.
        while (matcher.find()) {
            matchCount++;
        }
        if (matchCount < MAX_MATCH_NUMBER) {
            return false;// 没有达到最小匹配条数，不合格
        } else {
            return true;// 达到最小匹配条数，合格
        }
    }
}
