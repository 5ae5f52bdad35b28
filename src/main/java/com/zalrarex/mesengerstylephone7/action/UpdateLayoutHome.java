/*
 * Receives a changed thread row so that the home list can refresh it.
 */
package com.zalrarex.mesengerstylephone7.action;

import com.zalrarex.mesengerstylephone7.item.ItemThreadMessage;

public interface UpdateLayoutHome {
    void update(ItemThreadMessage threadMessage);
}
