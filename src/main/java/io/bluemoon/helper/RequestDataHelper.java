/*
 * Each check except isDevilUser needs an exact, case-sensitive match of the whole word, and all of
 * them return false for null.
 */
package io.bluemoon.helper;

/** Reads the result word of a server answer. */
public class RequestDataHelper {
    public static boolean isSuccess(String result) {
        return "success".equals(result);
    }

    public static boolean isDeleted(String result) {
        return "deleted".equals(result);
    }

    public static boolean isFail(String result) {
        return "fail".equals(result);
    }

    public static boolean isFailLastRevision(String result) {
        return "failLastRevision".equals(result);
    }

    public static boolean isDevilUser(String result) {
        // Matches by prefix, so any result that begins with this word counts.
        return result != null && result.startsWith("devilUser");
    }
}
