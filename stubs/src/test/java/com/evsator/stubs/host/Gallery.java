/*
 * Stand-in for the phone's media store, as far as a picture picked from the gallery needs it: its
 * row (found by its number or its path) and its bytes. Each test starts with an empty gallery.
 */
package com.evsator.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves image rows from a static list, each row's number being its list position plus one; unlike
 * the system media store, insert here stores nothing and returns null, and delete and update
 * change no row.
 */
public class Gallery extends ContentProvider {
    private static final List<File> files = new ArrayList<>();

    static void clear() {
        files.clear();
    }

    /** Puts the picture in the gallery; its content Uri. */
    public static Uri add(File f) {
        if (files.isEmpty()) Robolectric.setupContentProvider(Gallery.class, "media");
        files.add(f);
        Uri uri = Uri.parse("content://media/external/images/media/" + files.size());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA});
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i).getPath();
            if (uri.getLastPathSegment().equals(String.valueOf(i + 1)) || (args != null && path.equals(args[0]))) {
                c.addRow(new Object[] {i + 1, path});
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
