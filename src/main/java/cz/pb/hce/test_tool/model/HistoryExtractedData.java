/*
 * Keeps six byte-array values from a transaction (authorised and other amounts, terminal country
 * code, currency code, date and type) as one Realm model object that History links to. The class
 * stores the bytes exactly as set and never parses, validates or converts them, so any length or
 * encoding rules belong to whoever fills it. Each public accessor goes through a realmGet$ or
 * realmSet$ method that a managed Realm proxy can override; unmanaged instances read and write the
 * plain fields.
 */
package cz.pb.hce.test_tool.model;

import io.realm.HistoryExtractedDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class HistoryExtractedData extends RealmObject implements HistoryExtractedDataRealmProxyInterface {

    /**
     * Each constant spells its field's name exactly; keep the two in step when renaming.
     */
    public static final String FIELD_NAME_AMOUNT_AUTHORISED_NUMERIC = "amountAuthorisedNumeric";
    public static final String FIELD_NAME_AMOUNT_OTHER_NUMERIC = "amountOtherNumeric";
    public static final String FIELD_NAME_TERMINAL_COUNTRY_CODE = "terminalCountryCode";
    public static final String FIELD_NAME_TRANSACTION_CURRENCY_CODE = "transactionCurrencyCode";
    public static final String FIELD_NAME_TRANSACTION_DATE = "transactionDate";
    public static final String FIELD_NAME_TRANSACTION_TYPE = "transactionType";

    /**
     * Every field starts null and stays null until its setter runs, so readers must allow a
     * missing value for each of the six.
     */
    private byte[] amountAuthorisedNumeric;
    private byte[] amountOtherNumeric;
    private byte[] terminalCountryCode;
    private byte[] transactionCurrencyCode;
    private byte[] transactionDate;
    private byte[] transactionType;

    /**
     * A plain constructor call is not a RealmObjectProxy, so injection runs only for Realm's proxy
     * instances.
     */
    public HistoryExtractedData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public byte[] getAmountAuthorisedNumeric() {
        return realmGet$amountAuthorisedNumeric();
    }

    public byte[] getAmountOtherNumeric() {
        return realmGet$amountOtherNumeric();
    }

    public byte[] getTerminalCountryCode() {
        return realmGet$terminalCountryCode();
    }

    public byte[] getTransactionCurrencyCode() {
        return realmGet$transactionCurrencyCode();
    }

    public byte[] getTransactionDate() {
        return realmGet$transactionDate();
    }

    public byte[] getTransactionType() {
        return realmGet$transactionType();
    }

    @Override
    public byte[] realmGet$amountAuthorisedNumeric() {
        return amountAuthorisedNumeric;
    }

    @Override
    public byte[] realmGet$amountOtherNumeric() {
        return amountOtherNumeric;
    }

    @Override
    public byte[] realmGet$terminalCountryCode() {
        return terminalCountryCode;
    }

    @Override
    public byte[] realmGet$transactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    @Override
    public byte[] realmGet$transactionDate() {
        return transactionDate;
    }

    @Override
    public byte[] realmGet$transactionType() {
        return transactionType;
    }

    /**
     * On an unmanaged instance the array is kept by reference without copying, so a caller who
     * later edits the same array changes the stored value too.
     */
    @Override
    public void realmSet$amountAuthorisedNumeric(byte[] amountAuthorisedNumeric) {
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
    }

    @Override
    public void realmSet$amountOtherNumeric(byte[] amountOtherNumeric) {
        this.amountOtherNumeric = amountOtherNumeric;
    }

    @Override
    public void realmSet$terminalCountryCode(byte[] terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    @Override
    public void realmSet$transactionCurrencyCode(byte[] transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    @Override
    public void realmSet$transactionDate(byte[] transactionDate) {
        this.transactionDate = transactionDate;
    }

    @Override
    public void realmSet$transactionType(byte[] transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * The public setters add nothing beyond the realmSet$ call; routing through it lets a managed
     * proxy's override persist the value.
     */
    public void setAmountAuthorisedNumeric(byte[] amountAuthorisedNumeric) {
        realmSet$amountAuthorisedNumeric(amountAuthorisedNumeric);
    }

    public void setAmountOtherNumeric(byte[] amountOtherNumeric) {
        realmSet$amountOtherNumeric(amountOtherNumeric);
    }

    public void setTerminalCountryCode(byte[] terminalCountryCode) {
        realmSet$terminalCountryCode(terminalCountryCode);
    }

    public void setTransactionCurrencyCode(byte[] transactionCurrencyCode) {
        realmSet$transactionCurrencyCode(transactionCurrencyCode);
    }

    public void setTransactionDate(byte[] transactionDate) {
        realmSet$transactionDate(transactionDate);
    }

    public void setTransactionType(byte[] transactionType) {
        realmSet$transactionType(transactionType);
    }
}
