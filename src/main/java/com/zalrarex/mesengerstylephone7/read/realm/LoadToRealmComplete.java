/*
 * Called on the main thread once the Realm import has committed.
 */
package com.zalrarex.mesengerstylephone7.read.realm;

public interface LoadToRealmComplete {
    void loadComplete();
}
