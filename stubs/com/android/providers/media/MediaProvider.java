/*
 * Stand-in for Android's media provider (authority "media"), which the host registers with
 * Robolectric.setupContentProvider(MediaProvider.class, "media"). Backed by SQLite: insert adds a
 * file's row as the media scanner would, query answers from the table.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class MediaProvider extends ContentProvider {

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, bucket_display_name TEXT, artist TEXT, album TEXT, album_id INTEGER,"
            + " duration INTEGER, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
            + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0)";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name gives an in-memory database, so every row is lost with the provider, unlike
        // Android's media provider, which keeps its rows in a database file.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String volume : new String[]{"external", "internal"})
                    for (String kind : new String[]{"images", "audio"})
                        db.execSQL("CREATE TABLE " + volume + "_" + kind + " " + COLUMNS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://media/VOLUME/KIND/media[/ID] names the table VOLUME_KIND. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.get(0) + "_" + segments.get(1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(values.getAsString("_data"));
        String name = file.getName();
        if (!row.containsKey("_display_name"))
            row.put("_display_name", name);
        if (!row.containsKey("title"))
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        if (!row.containsKey("bucket_display_name"))
            row.put("bucket_display_name", file.getParentFile().getName());
        long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's media provider answers with the MIME type of the
        // item or collection.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here, where Android's media provider removes the matching rows and returns their
        // count.
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }
}
