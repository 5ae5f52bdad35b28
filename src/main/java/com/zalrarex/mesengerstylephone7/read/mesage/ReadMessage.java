/*
 * Reads SMS and MMS rows from the telephony content provider into GetNewSms objects. read queries
 * one store newest first and stops after limit rows, or reads every row when limit is 0. newest
 * takes the first row, and readAll merges both stores and sorts them again oldest first. Each MMS
 * row needs two more queries, one for its parts and one for its address.
 */
package com.zalrarex.mesengerstylephone7.read.mesage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.google.android.mms.pdu_alt.PduHeaders;
import com.zalrarex.mesengerstylephone7.item.GetNewSms;

import java.util.*;

public class ReadMessage {
    private Context context;

    public ReadMessage(Context context) {
        this.context = context;
    }

    public GetNewSms getNewSms() {
        return newest("sms");
    }

    public GetNewSms getNewMms() {
        return newest("mms");
    }

    private GetNewSms newest(String store) {
        List<GetNewSms> list = read(store, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<GetNewSms> readAll() {
        List<GetNewSms> list = read("sms", 0);
        list.addAll(read("mms", 0));
        Collections.sort(list, (a, b) -> Long.compare(a.getDate(), b.getDate()));
        return list;
    }

    private List<GetNewSms> read(String store, int limit) {
        List<GetNewSms> list = new ArrayList<>();
        boolean sms = store.equals("sms");
        try (Cursor cursor = query("content://" + store, sms ? new String[]{"_id", "thread_id", "date", "type", "address", "body", "status"}
                : new String[]{"_id", "thread_id", "date", "msg_box"}, null, null, "date DESC")) {
            // A null cursor yields an empty list.
            while (cursor != null && (limit == 0 || list.size() < limit) && cursor.moveToNext()) {
                if (sms) {
                    // The projection order differs from the constructor's: address and body are
                    // columns 4 and 5, date is 2 and type is 3.
                    list.add(new GetNewSms(cursor.getLong(0), cursor.getLong(1), cursor.getString(4), cursor.getString(5), cursor.getLong(2), cursor.getInt(3), cursor.getInt(6), ""));
                    continue;
                }
                String id = cursor.getString(0), body = "", typeMMS = null;
                try (Cursor part = query("content://mms/part", new String[]{"ct", "text"}, "mid = ?", new String[]{id}, null);
                     Cursor addr = query("content://mms/" + id + "/addr", new String[]{"address"}, "type = ?", new String[]{String.valueOf(cursor.getInt(3) == Telephony.Mms.MESSAGE_BOX_INBOX ? PduHeaders.FROM : PduHeaders.TO)}, null)) {
                    // The last text/plain part becomes the body, and the last part that is neither
                    // plain text nor SMIL gives the media type. With no media part typeMMS stays
                    // null, unlike the empty string that SMS rows get.
                    while (part != null && part.moveToNext())
                        if (part.getString(0).equals("text/plain"))
                            body = part.getString(1);
                        else if (!part.getString(0).equals("application/smil"))
                            typeMMS = part.getString(0);
                    list.add(new GetNewSms(cursor.getLong(0), cursor.getLong(1), addr != null && addr.moveToFirst() ? addr.getString(0) : null, body,
                            cursor.getLong(2) * 1000, cursor.getInt(3), Telephony.Sms.STATUS_NONE, typeMMS));
                }
            }
        }
        return list;
    }

    private Cursor query(String uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(Uri.parse(uri), projection, selection, selectionArgs, sortOrder);
    }
}
