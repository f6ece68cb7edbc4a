/*
 * Keeps an in-memory map from row id to file path and serves it through the ContentProvider calls
 * the app makes. insert creates an empty file at files/media/<id>.jpg and returns an images
 * content URI ending in that id. openFile opens the same path, so whoever writes and whoever reads
 * share one file. call registers an already existing path as a new row, and query and delete look
 * rows up by id or path. insert and call draw ids from one counter, so no id repeats within an
 * instance.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the phone's media provider (authority "media"), which Robolectric lacks: each
 * inserted row gets a file under the app's files folder and its path in _data.
 */
public class MediaProvider extends ContentProvider {

    /**
     * A TreeMap keeps ids in order; it is package-visible so that tests can check stored paths.
     */
    final Map<Long, String> rows = new TreeMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id is used up even when file creation then fails.
        long id = nextId++;
        File file = new File(getContext().getFilesDir(), "media/" + id + ".jpg");
        file.getParentFile().mkdirs();
        try {
            // The file exists before any openFile, whatever mode is asked for.
            file.createNewFile();
        } catch (IOException e) {
            // On failure the caller gets no URI.
            return null;
        }
        rows.put(id, file.getAbsolutePath());
        // The URI's last segment is the map key, which parseId recovers.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes nothing; reports one row updated when the id is known and zero otherwise.
        return rows.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (Map.Entry<Long, String> row : rows.entrySet()) {
            // A URI without a numeric last segment, such as the collection URI, matches no row and
            // yields an empty cursor.
            if (uri.getLastPathSegment().equals(String.valueOf(row.getKey()))) {
                cursor.addRow(new Object[]{row.getKey(), row.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        if (args != null) {
            // With selection arguments, the first row whose path equals args[0] is removed;
            // otherwise the row for the URI's id is removed.
            rows.values().remove(args[0]);
        } else {
            rows.remove(ContentUris.parseId(uri));
        }
        // Returns 0 or 1, the number of rows actually removed.
        return before - rows.size();
    }

    /** MediaStore.scanFile, e.g. for a camera's file:// output: the file gets a row. */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        // Shares the counter with insert, so scanned and inserted rows never clash.
        long id = nextId++;
        rows.put(id, path);
        Bundle out = new Bundle();
        // The new row's URI is returned under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An unknown id fails with FileNotFoundException instead of opening a null path.
        String path = rows.get(ContentUris.parseId(uri));
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever the file holds.
        return "image/jpeg";
    }
}
