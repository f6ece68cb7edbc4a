/*
 * Keeps a static application context so that the static getters can reach SharedPreferences from
 * anywhere once the application's onCreate has run.
 */
package com.tallarix.crop.backgroundchanger.imagecutter.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application class; keeps the day of month on which Splash last ran in SharedPreferences.
 */
public class PhotoEditorApplication extends Application {

    private static final String PREFS = "photo_editor";
    private static final String KEY_DAY = "saved_day";
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSavedDay() {
        // Returns 0 until a day is saved; a day of month runs from 1 to 31, so 0 never matches
        // one.
        return prefs().getInt(KEY_DAY, 0);
    }

    public static void saveDay(int day) {
        prefs().edit().putInt(KEY_DAY, day).apply();
    }
}
