/*
 * Holds one SMS or MMS row read from the telephony provider and is the base class for thread rows
 * and conversation messages. toString builds the list text. It adds a "Me: " prefix for any type
 * other than inbox, a bracketed media type when there is one, and a pending or failed suffix.
 */
package com.zalrarex.mesengerstylephone7.item;

import android.provider.Telephony;

public class GetNewSms {
    private long id;
    private long threadId;
    private String address;
    private String body;
    private long date;
    private int type;
    private int status;
    private String typeMMS;

    public GetNewSms(long id, long threadId, String address, String body, long date, int type, int status, String typeMMS) {
        this.id = id;
        this.threadId = threadId;
        this.address = address;
        this.body = body;
        this.date = date;
        this.type = type;
        this.status = status;
        this.typeMMS = typeMMS;
    }

    public long getId() { return id; }
    public long getThreadId() { return threadId; }
    public String getAddress() { return address; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public long getDate() { return date; }
    public int getType() { return type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getTypeMMS() { return typeMMS; }

    @Override
    public String toString() {
        // For example, a sent "look" with type image/jpeg and status pending reads "Me: look
        // [image/jpeg] (pending)".
        return (type == Telephony.Sms.MESSAGE_TYPE_INBOX ? "" : "Me: ") + body + (typeMMS == null || typeMMS.isEmpty() ? "" : " [" + typeMMS + "]")
                + (status == Telephony.Sms.STATUS_PENDING ? " (pending)" : status == Telephony.Sms.STATUS_FAILED ? " (failed)" : "");
    }
}
