/*
 * A home list row for one thread: the address, a display name and photo, and the latest body as
 * the preview. It is shown as the name, a newline and the body, for example "111\nreply".
 */
package com.zalrarex.mesengerstylephone7.item;

public class ItemThreadMessage extends GetNewSms {
    private String name;

    private String uriPhoto;

    public ItemThreadMessage(long threadId, String number, String name, String uriPhoto, String body) {
        super(0, threadId, number, body, 0, 0, 0, "");
        this.name = name;
        this.uriPhoto = uriPhoto;
    }

    public String getName() { return name; }

    public String getUriPhoto() { return uriPhoto; }

    @Override
    public String toString() {
        return name + "\n" + getBody();
    }
}
