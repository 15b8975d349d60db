/*
 * Stores whether the app is being launched for the first time, as a boolean in a private
 * SharedPreferences file that is written synchronously on each change.
 */
package com.torreto.photoeditor.view;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    public PrefManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("androidhive-welcome", mode);
        editor = preferences.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // With no stored value, such as on a fresh install, this returns true until
        // setFirstTimeLaunch writes a value.
        return preferences.getBoolean("IsFirstTimeLaunch", true);
    }
}
