// Stand-in for Realm's RealmObject (Realm's runtime holds only Android native libraries): the base
// class of the stored model classes.
package io.realm;

public abstract class RealmObject {
}
