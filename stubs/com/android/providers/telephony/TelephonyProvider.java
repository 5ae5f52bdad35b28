package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's message store, which a phone has and Robolectric hasn't: the sms, mms
 * and mms-sms authorities over an SQLite database in memory (tables sms, mms, part, addr). A
 * column that a caller writes and a table lacks is added. Tests and the start register it with
 * Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms").
 */
public class TelephonyProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, type INTEGER, status INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, msg_box INTEGER)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT, _data TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)");
        return true;
    }

    /**
     * The table a uri names and the selection with the row or message of its path: sms/5, mms/5,
     * mms/part/7 (an _id), mms/5/part, mms/5/addr (a message's parts or addresses).
     */
    private Object[] target(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        boolean mms = "mms".equals(uri.getAuthority());
        String table = mms ? "mms" : "sms", column = "_id", id = path.isEmpty() ? null : path.get(0);
        if (mms && path.contains("part")) {
            table = "part";
            if ("part".equals(id))
                id = path.size() > 1 ? path.get(1) : null;
            else
                column = "mid";
        } else if (mms && path.contains("addr")) {
            table = "addr";
            column = "msg_id";
        }
        if (id == null || !TextUtils.isDigitsOnly(id))
            return new Object[]{table, selection, selectionArgs};
        List<String> args = new ArrayList<>();
        if (selectionArgs != null)
            args.addAll(Arrays.asList(selectionArgs));
        args.add(id);
        return new Object[]{table, (selection == null ? "" : "(" + selection + ") AND ") + column + " = ?",
                args.toArray(new String[0]), column, id};
    }

    private void addColumns(Object table, ContentValues values) {
        for (String key : values.keySet())
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"");
            } catch (SQLiteException e) {
                // the column is there already
            }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://mms-sms/threadID?recipient=...: the thread of that number, else a new one.
        if ("mms-sms".equals(uri.getAuthority()))
            return db.rawQuery("SELECT COALESCE((SELECT thread_id FROM sms WHERE address = ?), 1 + (SELECT MAX(thread_id) FROM"
                    + " (SELECT thread_id FROM sms UNION SELECT thread_id FROM mms)), 1) AS _id", new String[]{uri.getQueryParameter("recipient")});
        Object[] target = target(uri, selection, selectionArgs);
        return db.query((String) target[0], projection, (String) target[1], (String[]) target[2], null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object[] target = target(uri, null, null);
        values = new ContentValues(values);
        if (target.length > 3)
            values.put((String) target[3], (String) target[4]);
        addColumns(target[0], values);
        long id = db.insert((String) target[0], null, values);
        String table = (String) target[0];
        return ContentUris.withAppendedId(Uri.parse(table.equals("sms") || table.equals("mms") ? "content://" + table : "content://mms/" + table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Object[] target = target(uri, selection, selectionArgs);
        addColumns(target[0], values);
        return db.update((String) target[0], values, (String) target[1], (String[]) target[2]);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Object[] target = target(uri, selection, selectionArgs);
        return db.delete((String) target[0], (String) target[1], (String[]) target[2]);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A part's data, in a file of its own.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "part" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
