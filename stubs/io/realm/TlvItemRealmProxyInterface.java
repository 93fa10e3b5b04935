// Stand-in for the interface that Realm's annotation processor generates for TlvItem:
// the field accessors of a managed object.
package io.realm;

public interface TlvItemRealmProxyInterface {
    String realmGet$category();
    byte[] realmGet$length();
    byte[] realmGet$type();
    byte[] realmGet$value();
    void realmSet$category(String category);
    void realmSet$length(byte[] length);
    void realmSet$type(byte[] type);
    void realmSet$value(byte[] value);
}
