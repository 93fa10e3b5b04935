// Stand-in for the interface that Realm's annotation processor generates for HistoryItem:
// the field accessors of a managed object.
package io.realm;

import cz.pb.hce.test_tool.model.CApduItem;
import cz.pb.hce.test_tool.model.RApduItem;

public interface HistoryItemRealmProxyInterface {
    CApduItem realmGet$cApduItem();
    String realmGet$errorMessage();
    int realmGet$labelResId();
    RApduItem realmGet$rApduItem();
    long realmGet$responseDurationNanos();
    void realmSet$cApduItem(CApduItem cApduItem);
    void realmSet$errorMessage(String errorMessage);
    void realmSet$labelResId(int labelResId);
    void realmSet$rApduItem(RApduItem rApduItem);
    void realmSet$responseDurationNanos(long responseDurationNanos);
}
