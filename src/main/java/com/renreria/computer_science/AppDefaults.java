package com.renreria.computer_science;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default SharedPreferences.
 */
public class AppDefaults {

    static final String USER_ID = "user_id";

    /**
     * The signed-in user's id, or an empty string when nobody is signed in.
     */
    public static String getUserID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID, "");
    }

}
