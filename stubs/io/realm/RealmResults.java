// Stand-in for Realm's RealmResults: the objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, Collection<E> objects) {
        super(objects);
        this.realm = realm;
    }

    /**
     * Deletes the found objects from the store.
     */
    public boolean deleteAllFromRealm() {
        realm.delete(this);
        return !isEmpty();
    }
}
