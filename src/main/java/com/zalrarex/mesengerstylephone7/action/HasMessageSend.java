/*
 * Receives an outgoing message as soon as it is built, before it is delivered.
 */
package com.zalrarex.mesengerstylephone7.action;

import com.zalrarex.mesengerstylephone7.item.Message;

public interface HasMessageSend {
    void sentMessage(Message message);
}
