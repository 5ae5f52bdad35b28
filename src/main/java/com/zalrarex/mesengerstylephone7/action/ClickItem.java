/*
 * Callback through which list rows open a conversation or the new-message screen.
 */
package com.zalrarex.mesengerstylephone7.action;

public interface ClickItem {
    void clickItemMessage(String number, String uriPhoto, String name, long threadId, boolean flag);

    void clickNewSms();
}
