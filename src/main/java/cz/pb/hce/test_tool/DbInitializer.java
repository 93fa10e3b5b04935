/*
 * Keeps one Realm instance in an enum singleton and hands it out, creating it on first use or
 * again after it has been closed.
 */
package cz.pb.hce.test_tool;

import android.content.Context;
import android.support.annotation.NonNull;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public enum DbInitializer {
    INSTANCE;

    private Realm realm;

    public Realm getRealm(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid input context.");
        }

        if (this.realm == null || this.realm.isClosed()) {
            Realm.init(context);

            // A schema mismatch deletes and rebuilds the database instead of migrating it, losing
            // stored data.
            RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().
                    deleteRealmIfMigrationNeeded().build();

            this.realm = Realm.getInstance(realmConfiguration);
        }

        return this.realm;
    }
}
