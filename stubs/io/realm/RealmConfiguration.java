// Stand-in for Realm's RealmConfiguration. The stand-in keeps its data in memory, so there is no
// schema to migrate and nothing to configure.
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
