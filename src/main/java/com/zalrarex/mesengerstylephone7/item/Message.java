package com.zalrarex.mesengerstylephone7.item;

import android.provider.Telephony;

/**
 * A row of a conversation: "Me: " marks a sent message; an MMS shows its type, and a pending or
 * failed status shows.
 */
public class Message extends GetNewSms {
    public Message(String body, String typeMMS, long date, long id, int type, int status, int read, String address, String uriMms) {
        super(id, 0, address, body, date, type, status, typeMMS);
    }

    @Override
    public String toString() {
        return (getType() == Telephony.Sms.MESSAGE_TYPE_INBOX ? "" : "Me: ") + getBody()
                + (getTypeMMS() == null || getTypeMMS().isEmpty() ? "" : " [" + getTypeMMS() + "]")
                + (getStatus() == Telephony.Sms.STATUS_PENDING ? " (pending)" : getStatus() == Telephony.Sms.STATUS_FAILED ? " (failed)" : "");
    }
}
