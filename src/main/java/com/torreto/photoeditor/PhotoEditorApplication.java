package com.torreto.photoeditor;

import android.app.Application;

import ly.img.android.ImgLySdk;

/**
 * Sets up the SDK once at app start and keeps the running instance for app-wide lookups.
 */
public class PhotoEditorApplication extends Application {
    private static PhotoEditorApplication instance;

    /**
     * getInstance returns null until this runs, so app-wide lookups must come after onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImgLySdk.init(this);
    }

    public static PhotoEditorApplication getInstance() {
        return instance;
    }
}
