// Stand-in for the interface that Realm's annotation processor generates for CApduItem:
// the field accessors of a managed object.
package io.realm;

public interface CApduItemRealmProxyInterface {
    byte[] realmGet$data();
    byte[] realmGet$header();
    byte[] realmGet$lc();
    byte[] realmGet$le();
    void realmSet$data(byte[] data);
    void realmSet$header(byte[] header);
    void realmSet$lc(byte[] lc);
    void realmSet$le(byte[] le);
}
