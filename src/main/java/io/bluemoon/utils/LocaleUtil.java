/*
 * Maps the device's default language to a LanguageCode; unknown languages fall back to en.
 */
package io.bluemoon.utils;

import java.util.Locale;

public class LocaleUtil {
    public static LanguageCode getLanguageCodeFromSystem() {
        return LanguageCode.strToEnum(Locale.getDefault().getLanguage());
    }
}
