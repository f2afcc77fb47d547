/*
 * The local database of cached files, one SQLite database per user (file_cache_<userId>.db, user 0
 * when nobody is logged in). resetDb switches to the database of the given user. A file is stored
 * once per server file id: storing it again replaces the earlier row.
 */
package com.evsator.yiqi.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a SQLiteOpenHelper behind a synchronized singleton. resetDb must run before anything else,
 * because every query and write goes through the helper it creates; calling it again closes the
 * previous helper and points at the database named for the next user. insertOrReplaceFile turns a
 * FileInfo into a row, and queryFiles and queryFile turn rows back into FileInfo through read, so
 * the column order in COLUMNS and in read must stay in step.
 */
public class DaoManager {
    private static final String TABLE = "FILE_INFO";
    /**
     * The order matters: read takes the values by index, so index 0 must stay _id and index 7 must
     * stay PY.
     */
    private static final String[] COLUMNS = {"_id", "UID", "FILE_ID", "PATH", "NAME", "TIME", "SIZE", "PY"};

    private static DaoManager instance;

    private SQLiteOpenHelper helper;

    private DaoManager() {
    }

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * This is synchronized like the other methods, so no query can run on a helper while it is
     * being closed and replaced.
     */
    public synchronized void resetDb(Context context, int userId) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "file_cache_" + userId + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // FILE_ID is UNIQUE, so under CONFLICT_REPLACE a second insert with the same id
                // deletes the old row first. SQLite still lets several rows with a NULL FILE_ID
                // exist side by side.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, UID INTEGER NOT NULL,"
                        + " FILE_ID TEXT UNIQUE, PATH TEXT, NAME TEXT, TIME INTEGER NOT NULL, SIZE INTEGER NOT NULL, PY TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insertOrReplaceFile(FileInfo info) {
        ContentValues values = new ContentValues();
        // Without an id the row gets a fresh AUTOINCREMENT value, so replacing a file by its
        // FILE_ID also gives it a new _id.
        if (info.getId() != null) {
            values.put("_id", info.getId());
        }
        values.put("UID", info.getUid());
        values.put("FILE_ID", info.getFileId());
        values.put("PATH", info.getPath());
        values.put("NAME", info.getName());
        values.put("TIME", info.getTime());
        values.put("SIZE", info.getSize());
        values.put("PY", info.getPy());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<FileInfo> queryFiles() {
        List<FileInfo> files = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                files.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return files;
    }

    public synchronized FileInfo queryFile(Long id) {
        // A null id becomes the text "null", which matches no integer _id, so the result is null.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteFile(Long id) {
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private FileInfo read(Cursor cursor) {
        return new FileInfo(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7));
    }
}
