package com.zalrarex.mesengerstylephone7.item;

public class GetNewSms extends ItemRealm {
    private String address;

    private int status;

    public GetNewSms(long id, long threadId, String address, String body, long date, int type, int status, String typeMMS) {
        setId(id);
        setThreadId(threadId);
        setBody(body);
        setDate(date);
        setType(type);
        setTypeMMS(typeMMS);
        this.address = address;
        this.status = status;
    }

    public String getAddress() { return address; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }
}
