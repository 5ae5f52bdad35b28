package com.zalrarex.mesengerstylephone7.read.mesage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.zalrarex.mesengerstylephone7.item.GetNewSms;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SMS and MMS from the phone's store, newest first.
 */
public class ReadMessage {
    private Context context;

    public ReadMessage(Context context) {
        this.context = context;
    }

    public GetNewSms getNewSms() {
        List<GetNewSms> list = readSms(1);
        return list.isEmpty() ? null : list.get(0);
    }

    public GetNewSms getNewMms() {
        List<GetNewSms> list = readMms(1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * At most limit messages, or all of them when limit is 0.
     */
    public List<GetNewSms> readSms(int limit) {
        List<GetNewSms> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[]{"_id", "thread_id", "address", "body", "date", "type", "status"}, null, null, "date DESC");
        if (cursor == null)
            return list;
        while ((limit == 0 || list.size() < limit) && cursor.moveToNext())
            list.add(new GetNewSms(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
                    cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), ""));
        cursor.close();
        return list;
    }

    /**
     * As readSms. The store keeps an MMS's date in seconds; its text and media type are in its
     * parts (typeMMS null when it has no media part), its number in its addresses (137 from, 151 to).
     */
    public List<GetNewSms> readMms(int limit) {
        List<GetNewSms> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms"),
                new String[]{"_id", "thread_id", "date", "msg_box"}, null, null, "date DESC");
        if (cursor == null)
            return list;
        while ((limit == 0 || list.size() < limit) && cursor.moveToNext()) {
            String id = cursor.getString(0), body = "", typeMMS = null, address = null;
            int box = cursor.getInt(3);
            Cursor part = context.getContentResolver().query(Uri.parse("content://mms/part"),
                    new String[]{"ct", "text"}, "mid = ?", new String[]{id}, null);
            while (part != null && part.moveToNext()) {
                if ("text/plain".equals(part.getString(0)))
                    body = part.getString(1);
                else if (!"application/smil".equals(part.getString(0)))
                    typeMMS = part.getString(0);
            }
            Cursor addr = context.getContentResolver().query(Uri.parse("content://mms/" + id + "/addr"),
                    new String[]{"address"}, "type = ?", new String[]{box == Telephony.Mms.MESSAGE_BOX_INBOX ? "137" : "151"}, null);
            if (addr != null && addr.moveToFirst())
                address = addr.getString(0);
            for (Cursor c : new Cursor[]{part, addr})
                if (c != null)
                    c.close();
            list.add(new GetNewSms(cursor.getLong(0), cursor.getLong(1), address, body,
                    cursor.getLong(2) * 1000, box, Telephony.Sms.STATUS_NONE, typeMMS));
        }
        cursor.close();
        return list;
    }
}
