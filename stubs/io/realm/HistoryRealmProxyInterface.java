// Stand-in for the interface that Realm's annotation processor generates for History:
// the field accessors of a managed object.
package io.realm;

import cz.pb.hce.test_tool.model.HistoryExtractedData;
import cz.pb.hce.test_tool.model.HistoryItem;
import java.util.Date;

public interface HistoryRealmProxyInterface {
    String realmGet$cardTemplateFilePath();
    Date realmGet$created();
    HistoryExtractedData realmGet$historyExtractedData();
    RealmList<HistoryItem> realmGet$historyItemList();
    String realmGet$id();
    void realmSet$cardTemplateFilePath(String cardTemplateFilePath);
    void realmSet$created(Date created);
    void realmSet$historyExtractedData(HistoryExtractedData historyExtractedData);
    void realmSet$historyItemList(RealmList<HistoryItem> historyItemList);
    void realmSet$id(String id);
}
