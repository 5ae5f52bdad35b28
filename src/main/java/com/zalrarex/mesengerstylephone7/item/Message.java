package com.zalrarex.mesengerstylephone7.item;

import android.provider.Telephony;

/**
 * A row of a conversation: "Me: " marks a sent one; an MMS shows its type, and a pending or
 * failed status shows. read, address and uriMms are not shown.
 */
public class Message {
    private String body;

    private String typeMMS;

    private long date;

    private long id;

    private int type;

    private int status;

    public Message(String body, String typeMMS, long date, long id, int type, int status, int read, String address, String uriMms) {
        this.body = body;
        this.typeMMS = typeMMS;
        this.date = date;
        this.id = id;
        this.type = type;
        this.status = status;
    }

    public String getBody() { return body; }

    public String getTypeMMS() { return typeMMS; }

    public long getDate() { return date; }

    public long getId() { return id; }

    public void setStatus(int status) { this.status = status; }

    @Override
    public String toString() {
        return (type == Telephony.Sms.MESSAGE_TYPE_INBOX ? "" : "Me: ") + body
                + (typeMMS == null || typeMMS.isEmpty() ? "" : " [" + typeMMS + "]")
                + (status == Telephony.Sms.STATUS_PENDING ? " (pending)" : status == Telephony.Sms.STATUS_FAILED ? " (failed)" : "");
    }
}
