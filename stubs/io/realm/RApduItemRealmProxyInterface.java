// Stand-in for the interface that Realm's annotation processor generates for RApduItem:
// the field accessors of a managed object.
package io.realm;

import cz.pb.hce.test_tool.model.TlvItem;

public interface RApduItemRealmProxyInterface {
    byte[] realmGet$code();
    byte[] realmGet$data();
    RealmList<TlvItem> realmGet$tlvItemList();
    void realmSet$code(byte[] code);
    void realmSet$data(byte[] data);
    void realmSet$tlvItemList(RealmList<TlvItem> tlvItemList);
}
