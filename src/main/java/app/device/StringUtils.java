/*
 * Helpers for extracting URL paths, splitting and joining, trimming, truncating and masking
 * strings, and checking them against patterns decoded by StringDecoder. nullToEmpty, isNullOrEmpty
 * and orDefault treat a decoded sentinel string like empty input. skipWhitespace and isWhitespace
 * back leadingWhitespaceLength, and isValidIdCard relies on matchesRegex.
 */
package app.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.common.StringDecoder;

/**
 * Description: StringUtils.java
 */

public class StringUtils {
    /**
     * These constants are decoded once, when the class initializes.
     */
    public final static String presetText = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String presetMarker = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The pattern is compiled on every call, and matches requires the entire string to fit it. A
     * null str throws from Pattern.matcher.
     */
    public static boolean matchesRegex(String str) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher m = pattern.matcher(str);
        return m.matches();
    }

    /**
     * When the url starts with one of two decoded prefixes, a 7- or 8-character prefix is dropped.
     * Then everything before the first '/' is cut while the slash is kept, so "host/a/b" becomes
     * "/a/b". Without a slash, the remainder comes back unchanged.
     */
    public static String extractPath(String url) {
        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            url = url.substring(7);
        } else if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            url = url.substring(8);
        }
        /* strip everything before the first slash */
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                url = url.substring(i);
                break;
            }
        }
        return url;
    }

    /**
     * Clamps start up to 0 and end down to the length, so ("abc", -2, 10) gives "abc". A start
     * beyond end still makes substring throw.
     */
    public static String substringSafe(String str, int startIndex, int endIndex) {
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex > str.length()) {
            endIndex = str.length();
        }
        return str.substring(startIndex, endIndex);
    }

    /**
     * A null list gives "" or null depending on nullToEmpty. The separator goes only between
     * items, so ["a","b","c"] with ',' gives "a,b,c", and an empty list gives "".
     */
    public static String joinList(List<String> list, char sep, boolean nullToEmpty) {
        if (list == null && nullToEmpty) {
            return "";
        }
        if (list == null && !nullToEmpty) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            result.append(list.get(i));
            if (i < list.size() - 1) {
                result.append(sep);
            }
        }
        return result.toString();
    }

    /**
     * Returns the prefix before the first character that appears in any. For example, ("key=v;x",
     * "=;") gives "key". With no such character, the whole string is returned.
     */
    public static String substringBeforeAny(String str, String any) {
        for (int i = 0; i < str.length(); i++) {
            if (any.indexOf(str.charAt(i)) != -1) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * Keeps only ASCII '0' to '9', so "a1-b23" gives "123".
     */
    public static String extractDigits(String text) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c <= '9' && c >= '0') {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    public static boolean containsMatch(String str) {
        Pattern p = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher m = p.matcher(str);
        // find succeeds on a match anywhere in the string, unlike matchesRegex, which needs a
        // whole-string match.
        return m.find();
    }

    /**
     * Every '\r' is removed before trim strips the edges, so "\r\n ab\r\n" gives "ab".
     */
    public static String removeCarriageReturns(String str) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != '\r') {
                result.append(c);
            }
        }
        return result.toString().trim();
    }

    /**
     * Trace of "a,,b" with ",": the first piece "a" is added; the empty piece between the commas
     * is added only when allowEmpty is set; the final "b" is added when indexOf returns -1. A
     * trailing separator yields no trailing empty piece, and empty input gives an empty list. sep
     * is expected to be non-empty, since prev advances by sep.length().
     */
    public static List<String> splitToList(String input, String sep, boolean allowEmpty) {
        List<String> list = new ArrayList<String>();
        int prev = 0;
        for (int i = 0; prev < input.length(); prev = i + sep.length()) {
            i = input.indexOf(sep, prev);
            if (i == -1) {
                list.add(input.substring(prev));
                break;
            } else if (allowEmpty || i > prev) {
                list.add(input.substring(prev, i));
            }
        }
        return list;
    }

    /**
     * Trims first and then splits only at a space, not a tab, so "  foo bar " gives "foo".
     */
    public static String firstWord(String str) {
        str = str.trim();
        int index = str.indexOf(' ');
        if (index == -1) {
            return str;
        }
        return str.substring(0, index);
    }

    /**
     * Content longer than maxLength keeps its first maxLength characters plus a decoded suffix.
     * Null, empty or short content is returned as is.
     */
    public static String truncate(String content, int maxLength) {
        if (!TextUtils.isEmpty(content) && content.length() > maxLength) {
            return content.substring(0, maxLength) + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return content;
    }

    /**
     * 计算：从开始搜索点开始跳过上个字符，获取下一个字符的索引值
     * @param str 字符串
     * @param start 开始搜索索引值
     * @return 代入到循环中进行搜索，不为空字符直接返回当前索引值
     */
    public static int skipWhitespace(String str, int start) {
        // Returns the first index at or after start whose character is not one of the four
        // isWhitespace characters, or the length if none is found. For example, ("  ab", 0) gives
        // 2. A start past the end is returned unchanged.
        for (; start < str.length(); start++) {
            if (!isWhitespace(str.charAt(start))) {
                break;
            }
        }
        return start;
    }

    /**
     * 移除文件的扩展名
     * @param filename 文件名
     * @return 移除， 先查找指定位置的字符序列的最后一次出现的索引值
     */
    public static String removeExtension(String filename) {
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", ".bashrc" gives "", and "dir.v2/f" gives
        // "dir".
        int index = filename.lastIndexOf('.');
        if (index < 0) {
            return filename;
        }
        return filename.substring(0, index);
    }

    /**
     * 查找跳过开头空白字符后的索引值
     */
    public static int leadingWhitespaceLength(String line) {
        // Starting at 0, the index equals the count of leading whitespace, and an all-whitespace
        // line returns its full length.
        return skipWhitespace(line, 0);
    }

    /**
     * Null or empty input gives "". Otherwise only the first character is uppercased, so "hello"
     * gives "Hello".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String nullToEmpty(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Besides null and empty input, the decoded sentinel value also maps to "".
        if (content.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return "";
        }
        return content;
    }

    public static String markerToEmpty(String content) {
        // Calling equals on the decoded constant lets a null content fall through and be returned
        // as null.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(content)) {
            return "";
        }
        return content;
    }

    public static boolean isNullOrEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if (str.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        return false;
    }

    /**
     * Only these four ASCII characters count, so form feed and Unicode spaces are not treated as
     * whitespace.
     */
    public static boolean isWhitespace(char ch) {
        return (ch == ' ') || (ch == '\t') || (ch == '\n') || (ch == '\r');
    }

    public static boolean isValidIdCard(String idCard){
        // Requires exactly 18 characters and checks the first 17 against the pattern. The 18th
        // character is not examined here.
        if(!TextUtils.isEmpty(idCard) && idCard.length()==18){
            if (matchesRegex(idCard.substring(0, 17))) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static String orDefault(String str, String defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        // The decoded sentinel gets the default, just as null and empty input do.
        if (str.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return defaultValue;
        }
        return str;
    }

    /**
     * Each character of splitChars ends a piece. For "a,,b" with ",", the result is "a" and "b",
     * plus the empty middle piece when includeEmpty is set. A trailing separator adds no trailing
     * piece.
     */
    public static List<String> splitByChars(String inputString, String splitChars, boolean includeEmpty) {
        List<String> list = new ArrayList<>();
        int prev = 0;
        while (prev < inputString.length()) {
            int i = prev;
            while (i < inputString.length() && splitChars.indexOf(inputString.charAt(i)) == -1) i++;
            if (includeEmpty || i > prev) {
                list.add(inputString.substring(prev, i));
            }
            prev = i + 1; // skip single-character of 'splitChars'
        }
        return list;
    }

    /**
     * Counts non-overlapping occurrences by cutting the string past each match, so ("aaaa", "aa")
     * gives 2. A null or empty substring gives 0.
     */
    public static int countOccurrences(String str, String substring) {
        int count = 0;
        if (substring == null || substring.length() == 0) {
            return 0;
        }
        int index = str.indexOf(substring);
        while (index != -1) {
            count++;
            str = str.substring(index + substring.length());
            index = str.indexOf(substring);
        }
        return count;
    }

    public static String maskIdCard(String content) {
        if (TextUtils.isEmpty(content) || content.length() != 18) {
            return content;
        }
        // Only 18-character input is masked. It keeps the first 6 and last 3 characters and
        // replaces the middle 9 with decoded text.
        return content.substring(0, 6) + StringDecoder.decode(new byte[]{}, new byte[]{}) + content.substring(content.length() - 3);
    }
}
