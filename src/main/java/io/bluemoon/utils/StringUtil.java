package io.bluemoon.utils;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The text before its first "(", trimmed: "Name (Group)" gives "Name". */
    public static String removeParenthesisAfter(String text) {
        if (text == null) {
            return "";
        }
        int i = text.indexOf('(');
        return (i < 0 ? text : text.substring(0, i)).trim();
    }
}
