/*
 * Records one stored session: an id, a creation Date, a card template file path, one
 * HistoryExtractedData and an ordered RealmList of HistoryItem entries. As in the other model
 * classes, the public accessors delegate to realmGet$ and realmSet$ so a managed Realm proxy can
 * override storage, and the constructor injects the object context only for proxy instances. The
 * FIELD_NAME constants mirror the field names and must be kept in step with them.
 */
package cz.pb.hce.test_tool.model;

import io.realm.HistoryRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class History extends RealmObject implements HistoryRealmProxyInterface {

    public static final String FIELD_NAME_CARD_TEMPLATE_FILE_PATH = "cardTemplateFilePath";
    public static final String FIELD_NAME_CREATED = "created";
    public static final String FIELD_NAME_HISTORY_EXTRACTED_DATA = "historyExtractedData";
    public static final String FIELD_NAME_HISTORY_ITEM_LIST = "historyItemList";
    public static final String FIELD_NAME_ID = "id";

    private String cardTemplateFilePath;

    private Date created;

    /**
     * A single link to one HistoryExtractedData object, null on an unmanaged instance until
     * setHistoryExtractedData is called.
     */
    private HistoryExtractedData historyExtractedData;

    /**
     * Holds links to HistoryItem objects in insertion order; on an unmanaged instance it stays
     * null until setHistoryItemList is called.
     */
    private RealmList<HistoryItem> historyItemList;

    /**
     * As the Realm primary key, each stored History needs a distinct id; unlike the other fields,
     * this class's only setter for it is realmSet$id.
     */
    @PrimaryKey
    private String id;

    public History() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCardTemplateFilePath() {
        return realmGet$cardTemplateFilePath();
    }

    public Date getCreated() {
        return realmGet$created();
    }

    public HistoryExtractedData getHistoryExtractedData() {
        return realmGet$historyExtractedData();
    }

    public RealmList<HistoryItem> getHistoryItemList() {
        return realmGet$historyItemList();
    }

    public String getId() {
        return realmGet$id();
    }

    @Override
    public String realmGet$cardTemplateFilePath() {
        return cardTemplateFilePath;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public HistoryExtractedData realmGet$historyExtractedData() {
        return historyExtractedData;
    }

    @Override
    public RealmList<HistoryItem> realmGet$historyItemList() {
        return historyItemList;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$cardTemplateFilePath(String cardTemplateFilePath) {
        this.cardTemplateFilePath = cardTemplateFilePath;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$historyExtractedData(HistoryExtractedData historyExtractedData) {
        this.historyExtractedData = historyExtractedData;
    }

    @Override
    public void realmSet$historyItemList(RealmList<HistoryItem> historyItemList) {
        this.historyItemList = historyItemList;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    public void setCardTemplateFilePath(String cardTemplateFilePath) {
        realmSet$cardTemplateFilePath(cardTemplateFilePath);
    }

    /**
     * On an unmanaged instance the Date reference is kept as given, so later changes to that Date
     * object show through getCreated.
     */
    public void setCreated(Date created) {
        realmSet$created(created);
    }

    public void setHistoryExtractedData(HistoryExtractedData historyExtractedData) {
        realmSet$historyExtractedData(historyExtractedData);
    }

    public void setHistoryItemList(RealmList<HistoryItem> historyItemList) {
        realmSet$historyItemList(historyItemList);
    }
}
