package com.bluemoon.activity.login;

import android.content.Context;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomApplication;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

/**
 * Sign-in stand-in: the signed-in user is the one a sign-in wrote to the app's preferences
 * ("userIndex", "userName"); none by default.
 */
public class MainUserCtrl {
    public static class UserInfo {
        public int userIndex;
        public String userName;
    }

    private static final MainUserCtrl instance = new MainUserCtrl();
    /** The signed-in user, read anew on each getInstance; user index 0 when none. */
    public UserInfo userInfo;

    public static MainUserCtrl getInstance() {
        Context context = FandomApplication.get();
        String userIndex = context == null ? null : CommonUtil.getSharedPreferences(context, "userIndex", null);
        UserInfo user = new UserInfo();
        if (userIndex != null) {
            user.userIndex = Integer.parseInt(userIndex);
            user.userName = CommonUtil.getSharedPreferences(context, "userName", "");
        }
        instance.userInfo = user;
        return instance;
    }

    public boolean isLogon() {
        return userInfo.userIndex != 0;
    }

    /** true when signed in; otherwise tells the user to sign in. */
    public boolean logonCheck(Context context) {
        if (!isLogon() && context != null) {
            DialogUtil.getInstance().showToast(context, R.string.needLogin);
        }
        return isLogon();
    }
}
