package com.zalrarex.mesengerstylephone7.action;

/**
 * Opens a conversation (flag true) or its contact (flag false), or the new-message screen.
 */
public interface ClickItem {
    void clickItemMessage(String number, String uriPhoto, String name, long threadId, boolean flag);

    void clickNewSms();
}
