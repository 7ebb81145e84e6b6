package io.bluemoon.utils;

import com.bluemoon.fandomMainLibrary.R;

/** The languages schedules are kept in, with each one's own name and flag. */
public enum LanguageCode {
    ko("한국어", R.drawable.flag_ko),
    en("English", R.drawable.flag_en),
    ja("日本語", R.drawable.flag_ja),
    zh("中文", R.drawable.flag_zh);

    private final String displayLanguage;
    private final int flagImgId;

    LanguageCode(String displayLanguage, int flagImgId) {
        this.displayLanguage = displayLanguage;
        this.flagImgId = flagImgId;
    }

    public String getDisplyLanguage() {
        return displayLanguage;
    }

    public int getFlagImgId() {
        return flagImgId;
    }

    public static LanguageCode getDefaultCountryCode() {
        return en;
    }

    /** The language of a code such as "ja"; the default for an unknown one. */
    public static LanguageCode strToEnum(String code) {
        for (LanguageCode languageCode : values()) {
            if (languageCode.name().equalsIgnoreCase(code)) {
                return languageCode;
            }
        }
        return getDefaultCountryCode();
    }
}
