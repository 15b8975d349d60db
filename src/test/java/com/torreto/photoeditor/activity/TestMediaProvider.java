/*
 * Answers media store queries from an in-memory SQLite table, so tests decide which images the app
 * finds. register installs it under the media authority. Tests then call addImage, which goes
 * through insert, and can set failing to make queries return null.
 */
package com.torreto.photoeditor.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Stands in for Android's media provider, which is the host's: one table of images in SQLite.
 * A null table answers every query with null, as a failing provider does.
 */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;
    /**
     * Read on each query; while true, query returns null whatever the URI or selection.
     */
    boolean failing;

    static TestMediaProvider register() {
        return Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, empty for each new provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, datetaken INTEGER, mime_type TEXT)");
        return true;
    }

    /**
     * Adds an image file of the album, added at the given second.
     */
    void addImage(String album, String path, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATA, path);
        // The display name is the last path segment: "/sdcard/Album/a.jpg" gives "a.jpg".
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new java.io.File(path).getName());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored and every query reads the one images table; projection, selection,
        // arguments and sort order go to SQLite unchanged.
        return failing ? null : db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; SQLiteDatabase.insert returns -1 on
        // failure, and that -1 then ends the URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
