/*
 * Describes one exchange within a History: the command sent as a CApduItem, the response as an
 * RApduItem, an optional error message, a label resource id and the response time in nanoseconds.
 * Public getters and setters route through realmGet$ and realmSet$ so a managed Realm proxy can
 * substitute database access for the plain fields.
 */
package cz.pb.hce.test_tool.model;

import io.realm.HistoryItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class HistoryItem extends RealmObject implements HistoryItemRealmProxyInterface {

    /**
     * These names must match the fields they refer to, including the lowercase c and r prefixes in
     * cApduItem and rApduItem.
     */
    public static final String FIELD_NAME_C_APDU_ITEM = "cApduItem";
    public static final String FIELD_NAME_ERROR_MESSAGE = "errorMessage";
    public static final String FIELD_NAME_LABEL_RES_ID = "labelResId";
    public static final String FIELD_NAME_RESPONSE_DURATION_NANOS = "responseDurationNanos";
    public static final String FIELD_NAME_R_APDU_ITEM = "rApduItem";

    private CApduItem cApduItem;

    /**
     * Null unless a message was stored; nothing in this class ties it to whether rApduItem is set.
     */
    private String errorMessage;

    /**
     * Primitive fields default to 0 on an unmanaged instance, so an item whose setters were never
     * called reports label 0 and a duration of 0 nanoseconds rather than null.
     */
    private int labelResId;

    private RApduItem rApduItem;

    /**
     * A long holds up to Long.MAX_VALUE nanoseconds, about 292 years, far beyond any single
     * response time.
     */
    private long responseDurationNanos;

    public HistoryItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public CApduItem getCApduItem() {
        return realmGet$cApduItem();
    }

    public String getErrorMessage() {
        return realmGet$errorMessage();
    }

    public int getLabelResId() {
        return realmGet$labelResId();
    }

    public RApduItem getRApduItem() {
        return realmGet$rApduItem();
    }

    public long getResponseDurationNanos() {
        return realmGet$responseDurationNanos();
    }

    @Override
    public CApduItem realmGet$cApduItem() {
        return cApduItem;
    }

    @Override
    public String realmGet$errorMessage() {
        return errorMessage;
    }

    @Override
    public int realmGet$labelResId() {
        return labelResId;
    }

    @Override
    public RApduItem realmGet$rApduItem() {
        return rApduItem;
    }

    @Override
    public long realmGet$responseDurationNanos() {
        return responseDurationNanos;
    }

    @Override
    public void realmSet$cApduItem(CApduItem cApduItem) {
        this.cApduItem = cApduItem;
    }

    @Override
    public void realmSet$errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void realmSet$labelResId(int labelResId) {
        this.labelResId = labelResId;
    }

    @Override
    public void realmSet$rApduItem(RApduItem rApduItem) {
        this.rApduItem = rApduItem;
    }

    @Override
    public void realmSet$responseDurationNanos(long responseDurationNanos) {
        this.responseDurationNanos = responseDurationNanos;
    }

    public void setCApduItem(CApduItem cApduItem) {
        realmSet$cApduItem(cApduItem);
    }

    public void setErrorMessage(String errorMessage) {
        realmSet$errorMessage(errorMessage);
    }

    public void setLabelResId(int labelResId) {
        realmSet$labelResId(labelResId);
    }

    public void setRApduItem(RApduItem rApduItem) {
        realmSet$rApduItem(rApduItem);
    }

    public void setResponseDurationNanos(long responseDurationNanos) {
        realmSet$responseDurationNanos(responseDurationNanos);
    }
}
