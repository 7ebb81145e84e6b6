package io.bluemoon.helper;

import io.bluemoon.base.FandomApplication;
import io.bluemoon.utils.CommonUtil;

/**
 * Sign-in service stand-in: the signed-in user's levels per artist and privilege slot, as a
 * sign-in writes them to the app's preferences ("privilege_ARTIST_SLOT"); 0 when none.
 */
public class PrivilegeHelper {
    public static int havePrivilege(int artistID, int slot) {
        String level = CommonUtil.getSharedPreferences(FandomApplication.get(), "privilege_" + artistID + "_" + slot, "0");
        return Integer.parseInt(level);
    }
}
