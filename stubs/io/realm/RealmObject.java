package io.realm;

import java.io.Serializable;

/**
 * Stand-in for Realm's RealmObject (see Realm).
 */
public abstract class RealmObject implements Serializable {
    public void removeFromRealm() {
        Realm.objects(getClass()).remove(this);
    }
}
