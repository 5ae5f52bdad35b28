package com.zalrarex.mesengerstylephone7.item;

import android.provider.Telephony;

public class Message extends GetNewSms {
    public Message(String body, String typeMMS, long date, long id, int type, int status, int read, String address, String uriMms) {
        super(id, 0, address, body, date, type, status, typeMMS);
    }

    @Override
    public String toString() {
        return super.toString() + (getStatus() == Telephony.Sms.STATUS_PENDING ? " (pending)" : getStatus() == Telephony.Sms.STATUS_FAILED ? " (failed)" : "");
    }
}
