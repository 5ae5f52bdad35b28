/*
 * Serves the sms, mms, part and addr tables from one in-memory SQLite database, and target turns
 * each path into a filter on a row id or a message id.
 */
package com.android.providers.telephony;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.*;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.*;
import java.util.*;

/**
 * Stand-in for the phone's message store: the sms, mms and mms-sms authorities over SQLite in
 * memory, registered by Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms").
 */
public class TelephonyProvider extends ContentProvider {
    private SQLiteDatabase db;

    private String table;

    private String selection;

    private String[] selectionArgs;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"sms (thread_id INTEGER, address, body, date INTEGER, type INTEGER, status",
                "mms (thread_id INTEGER, date INTEGER, msg_box INTEGER", "part (mid INTEGER, ct, text", "addr (msg_id INTEGER, address, type"})
            db.execSQL("CREATE TABLE " + table + ", _id INTEGER PRIMARY KEY)");
        return true;
    }

    // sms/5, mms/5, mms/part/7: a row; mms/5/part, mms/5/addr: a message's
    private synchronized String target(Uri uri, String where, String[] whereArgs) {
        List<String> path = uri.getPathSegments();
        String id = path.isEmpty() ? "" : path.get(path.size() > 1 && path.get(0).equals("part") ? 1 : 0);
        table = path.contains("part") ? "part" : path.contains("addr") ? "addr" : uri.getAuthority();
        String column = path.size() > 1 && !path.get(0).equals("part") ? (table.equals("part") ? "mid" : "msg_id") : "_id";
        selection = where;
        selectionArgs = whereArgs;
        if (!id.matches("\\d+"))
            return null;
        List<String> args = new ArrayList<>(whereArgs == null ? List.of() : Arrays.asList(whereArgs));
        args.add(id);
        selectionArgs = args.toArray(new String[0]);
        selection = (where == null ? "" : "(" + where + ") AND ") + column + " = ?";
        return column;
    }

    /**
     * Every key becomes a new column, so writes here never fail on an unknown column name.
     */
    private void addColumns(ContentValues values) {
        for (String key : values.keySet())
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"");
            } catch (SQLiteException alreadyThere) {
            }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        // mms-sms/threadID: the number's thread, else a new one
        if (target(uri, where, whereArgs) == null && table.equals("mms-sms"))
            return db.rawQuery("SELECT COALESCE((SELECT thread_id FROM sms WHERE address = ?), 1 + (SELECT MAX(thread_id) FROM"
                    + " (SELECT thread_id FROM sms UNION SELECT thread_id FROM mms)), 1) AS _id", new String[]{uri.getQueryParameter("recipient")});
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        String column = target(uri, null, null);
        if (column != null)
            values.put(column, selectionArgs[0]);
        addColumns(values);
        return ContentUris.withAppendedId(Uri.parse("content://" + (table.length() == 4 ? "mms/" : "") + table), db.insert(table, null, values));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        target(uri, where, whereArgs);
        addColumns(values);
        return db.update(table, values, selection, selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String where, String[] whereArgs) {
        target(uri, where, whereArgs);
        return db.delete(table, selection, selectionArgs);
    }

    /**
     * Returns null for every URI, unlike Android's message providers, which report MIME types.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "part" + uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }
}
