/*
 * Realm copy of one provider message, looked up by threadId; the address and the status are not
 * kept.
 */
package com.zalrarex.mesengerstylephone7.item;

import io.realm.RealmObject;

public class ItemRealm extends RealmObject {
    private long id;
    /**
     * Realm queries refer to this field by the string "threadId", so renaming it breaks those
     * queries.
     */
    private long threadId;
    private String body;
    /**
     * Milliseconds, because ReadMessage has already scaled MMS dates.
     */
    private long date;
    private int type;
    private String typeMMS;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getThreadId() { return threadId; }
    public void setThreadId(long threadId) { this.threadId = threadId; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTypeMMS() { return typeMMS; }
    public void setTypeMMS(String typeMMS) { this.typeMMS = typeMMS; }
}
