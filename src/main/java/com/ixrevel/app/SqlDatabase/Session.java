/*
 * Keeps one logged-in flag in the "Users_data" preferences file, written by setLogin and read by
 * isLoggedIn.
 */
package com.ixrevel.app.SqlDatabase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Manages session data
 */
public class Session {
    // LogCat tag
    private static final String TAG = Session.class.getSimpleName();
    public static final String PREFERENCES_NAME = "Users_data";
    // Shared Preferences
    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private Context context;
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    public Session(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, PRIVATE_MODE);
        // One editor is made here and reused by every setLogin call.
        editor = sharedPreferences.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        // The following commit writes synchronously, so the flag is stored by the time setLogin
        // returns.
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn() {
        // Reads false until setLogin has stored a value.
        return sharedPreferences.getBoolean(KEY_IS_LOGGEDIN, false);
    }

}
