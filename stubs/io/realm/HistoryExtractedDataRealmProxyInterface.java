// Stand-in for the interface that Realm's annotation processor generates for HistoryExtractedData:
// the field accessors of a managed object.
package io.realm;

import java.util.Date;

public interface HistoryExtractedDataRealmProxyInterface {
    byte[] realmGet$amountAuthorisedNumeric();
    byte[] realmGet$amountOtherNumeric();
    byte[] realmGet$terminalCountryCode();
    byte[] realmGet$transactionCurrencyCode();
    byte[] realmGet$transactionDate();
    byte[] realmGet$transactionType();
    void realmSet$amountAuthorisedNumeric(byte[] amountAuthorisedNumeric);
    void realmSet$amountOtherNumeric(byte[] amountOtherNumeric);
    void realmSet$terminalCountryCode(byte[] terminalCountryCode);
    void realmSet$transactionCurrencyCode(byte[] transactionCurrencyCode);
    void realmSet$transactionDate(byte[] transactionDate);
    void realmSet$transactionType(byte[] transactionType);
}
