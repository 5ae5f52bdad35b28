package com.zalrarex.mesengerstylephone7.item;

public class ItemThreadMessage {
    private long threadId;
    private String number;
    private String name;
    private String uriPhoto;
    private String body;

    public ItemThreadMessage(long threadId, String number, String name, String uriPhoto, String body) {
        this.threadId = threadId;
        this.number = number;
        this.name = name;
        this.uriPhoto = uriPhoto;
        this.body = body;
    }

    public long getThreadId() { return threadId; }

    public String getNumber() { return number; }

    public String getName() { return name; }

    public String getUriPhoto() { return uriPhoto; }

    public void setBody(String body) { this.body = body; }

    @Override
    public String toString() {
        return name + "\n" + body;
    }
}
