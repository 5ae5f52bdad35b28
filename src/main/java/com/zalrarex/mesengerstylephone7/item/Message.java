/*
 * A conversation bubble; its thread id is always 0, and its text comes from GetNewSms.
 */
package com.zalrarex.mesengerstylephone7.item;

public class Message extends GetNewSms {
    public Message(String body, String typeMMS, long date, long id, int type, int status, int read, String address, String uriMms) {
        super(id, 0, address, body, date, type, status, typeMMS);
    }
}
