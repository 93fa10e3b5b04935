/*
 * Holds one MCHIPApplicationData XML element as a flat set of optional child elements. The Simple
 * XML framework fills and writes the fields directly through the field annotations. Every element
 * is optional: an absent element leaves its field null, and a null field is left out when the
 * object is written. All values are kept as raw strings with no parsing or checking, except
 * SignedStaticApplicationData, which is a nested mapped type. The getters and setters only read or
 * replace a field, so callers can build or edit an instance in any order before serializing it.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis.master_card;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The root element is spelled MCHIPApplicationData, with a different case from the class name, so
 * renaming the class leaves the XML unchanged but editing this name breaks matching. Simple XML
 * reads roots strictly by default, so an input child element with no matching field here makes a
 * strict read fail. A new tag in the source XML therefore needs a new annotated field.
 */
@Root(name = "MCHIPApplicationData")
@Namespace(reference = "")
public class MChipApplicationData {

    /**
     * Simple XML matches on the name attribute, not on the Java field name, so fields like dfName
     * can be renamed freely. The element strings, including their case, must stay exactly as the
     * XML spells them.
     */
    @Element(name = "DFName", required = false)
    private String dfName;

    /**
     * Because every element in this class has required set to false, a partial record still
     * deserializes. For example, one that carries only DFName and FCIIssuerDiscretionaryData
     * parses, and every other getter returns null.
     */
    @Element(name = "FCIIssuerDiscretionaryData", required = false)
    private String fciIssuerDiscretionaryData;

    /**
     * This underscored element is independent of ApplicationVersionNumber and
     * MagStripeApplicationVersionNumber further down. The three strings are never copied or
     * compared, so each one must be set separately.
     */
    @Element(name = "Terminal_ApplicationVersionNumber", required = false)
    private String terminalApplicationVersionNumber;

    @Element(name = "ApplicationLifeCycleData", required = false)
    private String applicationLifeCycleData;

    /**
     * The reference currency and its exponent are two unrelated strings here. Code that combines
     * them must read both and handle the case where one is present and the other is null.
     */
    @Element(name = "ApplicationReferenceCurrency", required = false)
    private String applicationReferenceCurrency;

    @Element(name = "ApplicationReferenceCurrencyExponent", required = false)
    private String applicationReferenceCurrencyExponent;

    /**
     * ApplicationControl and ApplicationControl_PayPassMChip are separate elements. Nothing in
     * this class falls back from one to the other when only one of them is present in the XML.
     */
    @Element(name = "ApplicationControl", required = false)
    private String applicationControl;

    @Element(name = "ApplicationControl_PayPassMChip", required = false)
    private String applicationControlPayPassMChip;

    /**
     * As with the reference currency pair, the code and its exponent are stored side by side with
     * no link. An amount scaled by the exponent has to be computed by the caller.
     */
    @Element(name = "ApplicationCurrencyCode", required = false)
    private String applicationCurrencyCode;

    @Element(name = "ApplicationCurrencyExponent", required = false)
    private String applicationCurrencyExponent;

    /**
     * These three offline counter and limit strings are not compared anywhere in this class. The
     * lower and upper limits are never checked against each other or against the current number.
     */
    @Element(name = "ConsecutiveOfflineTransactionsNumber", required = false)
    private String consecutiveOfflineTransactionsNumber;

    @Element(name = "LowerConsecutiveOfflineLimit", required = false)
    private String lowerConsecutiveOfflineLimit;

    @Element(name = "UpperConsecutiveOfflineLimit", required = false)
    private String upperConsecutiveOfflineLimit;

    @Element(name = "IssuerCodeTableIndex", required = false)
    private String issuerCodeTableIndex;

    /**
     * The element name is all upper case while the field is lower case. Only the annotation string
     * decides the XML spelling.
     */
    @Element(name = "AIP", required = false)
    private String aip;

    @Element(name = "ApplicationPriorityIndicator", required = false)
    private String applicationPriorityIndicator;

    @Element(name = "ApplicationLabel", required = false)
    private String applicationLabel;

    @Element(name = "ApplicationPreferredName", required = false)
    private String applicationPreferredName;

    /**
     * AUC is stored verbatim like its neighbours. Any bit-level meaning must be decoded by code
     * outside this class.
     */
    @Element(name = "AUC", required = false)
    private String auc;

    @Element(name = "LanguagePreference", required = false)
    private String languagePreference;

    /**
     * The numeric, Alpha2 and Alpha3 country code elements are three independent optional strings.
     * Nothing keeps them consistent with each other, so one record may carry any subset of them.
     */
    @Element(name = "IssuerCountryCode", required = false)
    private String issuerCountryCode;

    @Element(name = "IssuerCountryCode_Alpha2", required = false)
    private String issuerCountryCodeAlpha2;

    @Element(name = "IssuerCountryCode_Alpha3", required = false)
    private String issuerCountryCodeAlpha3;

    /**
     * Both dates are held as plain strings, not date objects. No format is enforced, and nothing
     * checks that the effective date comes before the expiration date.
     */
    @Element(name = "ApplicationEffectiveDate", required = false)
    private String applicationEffectiveDate;

    @Element(name = "ApplicationExpirationDate", required = false)
    private String applicationExpirationDate;

    /**
     * ATC and ATC_Limit are plain strings with no arithmetic. Nothing here increments the counter
     * or compares it with the limit.
     */
    @Element(name = "ATC", required = false)
    private String atc;

    @Element(name = "ATC_Limit", required = false)
    private String atcLimit;

    @Element(name = "IssuerIdentificationNumber", required = false)
    private String issuerIdentificationNumber;

    /**
     * The PAN is held as an unparsed string, so leading zeros or separators survive a read and
     * write unchanged.
     */
    @Element(name = "ApplicationPAN", required = false)
    private String applicationPan;

    /**
     * The XML spells this element with a lower-case "no" (ApplicationPANSeqno), while the Java
     * field uses SeqNo. Simple XML matches names case-sensitively, so the annotation must keep the
     * XML spelling.
     */
    @Element(name = "ApplicationPANSeqno", required = false)
    private String applicationPanSeqNo;

    /**
     * CardHolderName and the later CardHolderNameExtended are separate elements, and neither is
     * derived from the other.
     */
    @Element(name = "CardHolderName", required = false)
    private String cardHolderName;

    @Element(name = "ApplicationVersionNumber", required = false)
    private String applicationVersionNumber;

    /**
     * The element is spelled IssuerURL in upper case, while the field and accessors use issuerUrl.
     */
    @Element(name = "IssuerURL", required = false)
    private String issuerUrl;

    /**
     * This begins a group of track-related strings: Track1DiscretionaryData, Track1Data, Track2,
     * Track2DiscretionaryData, Track2Data and Track2EquivalentData, plus Track1 declared further
     * down. None of them is assembled from the others, so each must be present in the XML or set
     * explicitly.
     */
    @Element(name = "Track1DiscretionaryData", required = false)
    private String track1DiscretionaryData;

    @Element(name = "Track1Data", required = false)
    private String track1Data;

    @Element(name = "Track2", required = false)
    private String track2;

    @Element(name = "Track2DiscretionaryData", required = false)
    private String track2DiscretionaryData;

    @Element(name = "Track2Data", required = false)
    private String track2Data;

    /**
     * Track2EquivalentData is stored next to Track2 and Track2Data, but nothing copies values
     * between them. A change to one leaves the others as they were.
     */
    @Element(name = "Track2EquivalentData", required = false)
    private String track2EquivalentData;

    /**
     * NATCTrack1 is declared here while its counterpart NATCTrack2 sits much later. They map
     * independently, so declaration distance has no effect on reading.
     */
    @Element(name = "NATCTrack1", required = false)
    private String natcTrack1;

    /**
     * The cumulative amount is a string, so no overflow or range check happens here. The upper and
     * lower cumulative amounts declared later are not compared with it.
     */
    @Element(name = "CumulativeOfflineTransactionAmount", required = false)
    private String cumulativeOfflineTransactionAmount;

    @Element(name = "IssuerProprietaryBitmap", required = false)
    private String issuerProprietaryBitmap;

    /**
     * This list is separate from MagStripeCVMList. A record may carry either one, both or neither.
     */
    @Element(name = "CVMList", required = false)
    private String cvmList;

    @Element(name = "BadCryptogramCounter", required = false)
    private String badCryptogramCounter;

    /**
     * The default, denial and online IAC strings are three separate optional elements with no
     * shared default value.
     */
    @Element(name = "IACDefault", required = false)
    private String iacDefault;

    @Element(name = "IACDenial", required = false)
    private String iacDenial;

    @Element(name = "IACOnline", required = false)
    private String iacOnline;

    /**
     * CDOL1, CDOL2 and CDOL1RelatedDataLength are unrelated fields. The length is not computed
     * from cdol1, so changing one does not update the other.
     */
    @Element(name = "CDOL1", required = false)
    private String cdol1;

    @Element(name = "CDOL2", required = false)
    private String cdol2;

    /**
     * Several CVC3 families exist as separate track 1 and track 2 pairs: CVC3, IVCVC3, Static_CVC3
     * and PCVC3. Each of the eight strings maps on its own.
     */
    @Element(name = "CVC3Track1", required = false)
    private String cvc3Track1;

    @Element(name = "CVC3Track2", required = false)
    private String cvc3Track2;

    /**
     * DDOL, TDOL, UDOL and PDOL are all held as raw strings. Any list structure inside them is not
     * parsed in this class.
     */
    @Element(name = "DDOL", required = false)
    private String ddol;

    @Element(name = "TDOL", required = false)
    private String tdol;

    @Element(name = "ICCDynamicNumber", required = false)
    private String iccDynamicNumber;

    /**
     * LastOnlineATC is independent of ATC above, and no relation between the two is kept.
     */
    @Element(name = "LastOnlineATC", required = false)
    private String lastOnlineAtc;

    @Element(name = "SignedDynamicApplicationData", required = false)
    private String signedDynamicApplicationData;

    /**
     * LogFormat and LogEntry are separate strings, and nothing checks that a log entry fits the
     * format.
     */
    @Element(name = "LogFormat", required = false)
    private String logFormat;

    /**
     * Track1 is declared far from the other track elements but maps the same way. It is a separate
     * element from Track1Data and Track1DiscretionaryData.
     */
    @Element(name = "Track1", required = false)
    private String track1;

    /**
     * The element name begins with MCHIP4 and an underscore, while the field is camel-cased. Only
     * the annotation string must match the XML.
     */
    @Element(name = "MCHIP4_CVRInLogRecord", required = false)
    private String mchip4CvrInLogRecord;

    /**
     * The CRM currency code here and CRMCountryCode at the end of the field list are independent
     * strings.
     */
    @Element(name = "CRMCurrencyCode", required = false)
    private String crmCurrencyCode;

    @Element(name = "UDOL", required = false)
    private String udol;

    @Element(name = "IVCVC3Track1", required = false)
    private String ivcvc3Track1;

    @Element(name = "IVCVC3Track2", required = false)
    private String ivcvc3Track2;

    /**
     * The key derivation index is kept as text like every other scalar value here.
     */
    @Element(name = "KeyDerivationIndex", required = false)
    private String keyDerivationIndex;

    @Element(name = "BankIdentifierCode", required = false)
    private String bankIdentifierCode;

    @Element(name = "DefaultARPCResponseCode", required = false)
    private String defaultArpcResponseCode;

    /**
     * The Static_ prefix with an underscore exists only in the XML name. The fields drop it in
     * favour of camel case.
     */
    @Element(name = "Static_CVC3Track1", required = false)
    private String staticCvc3Track1;

    @Element(name = "Static_CVC3Track2", required = false)
    private String staticCvc3Track2;

    @Element(name = "LogEntry", required = false)
    private String logEntry;

    @Element(name = "ApplicationDiscretionaryData", required = false)
    private String applicationDiscretionaryData;

    /**
     * This is the only field that is not a String. It maps a nested element whose own class must
     * also be mappable by Simple XML, and it stays null when the element is absent.
     */
    @Element(name = "SignedStaticApplicationData", required = false)
    private SignedStaticApplicationData signedStaticApplicationData;

    @Element(name = "CardHolderNameExtended", required = false)
    private String cardHolderNameExtended;

    /**
     * This is the first of nine CIAC strings: Decline, Default and Online, each in a plain form,
     * an _On_PPMS form and a _PayPassMChip form. All nine are stored separately with no fallback
     * between them.
     */
    @Element(name = "CIAC_Decline", required = false)
    private String ciacDecline;

    @Element(name = "CIAC_Default", required = false)
    private String ciacDefault;

    @Element(name = "CIAC_Online", required = false)
    private String ciacOnline;

    @Element(name = "PCVC3Track1", required = false)
    private String pcvc3Track1;

    @Element(name = "PCVC3Track2", required = false)
    private String pcvc3Track2;

    /**
     * PUNATCTrack1 and PUNATCTrack2 form a pair that maps independently of NATCTrack1 and
     * NATCTrack2.
     */
    @Element(name = "PUNATCTrack1", required = false)
    private String punatcTrack1;

    @Element(name = "PUNATCTrack2", required = false)
    private String punatcTrack2;

    @Element(name = "PreviousTransactionHistory", required = false)
    private String previousTransactionHistory;

    @Element(name = "MagStripeApplicationVersionNumber", required = false)
    private String magStripeApplicationVersionNumber;

    /**
     * The PIN try limit and counter are plain strings. Nothing here decrements the counter or
     * compares it with the limit.
     */
    @Element(name = "PinTryLimit", required = false)
    private String pinTryLimit;

    @Element(name = "PinTryCounter", required = false)
    private String pinTryCounter;

    @Element(name = "PDOL", required = false)
    private String pdol;

    @Element(name = "CID", required = false)
    private String cid;

    @Element(name = "CryptogramVersionNumber", required = false)
    private String cryptogramVersionNumber;

    @Element(name = "IssuerApplicationData", required = false)
    private String issuerApplicationData;

    @Element(name = "UpperCumulativeOfflineTransactionAmount", required = false)
    private String upperCumulativeOfflineTransactionAmount;

    @Element(name = "LowerCumulativeOfflineTransactionAmount", required = false)
    private String lowerCumulativeOfflineTransactionAmount;

    @Element(name = "NATCTrack2", required = false)
    private String natcTrack2;

    @Element(name = "IssuerAuthenticationFlags", required = false)
    private String issuerAuthenticationFlags;

    /**
     * The reference PIN is stored as an ordinary string. It is written out with every other
     * non-null field whenever this object is serialized.
     */
    @Element(name = "ReferencePIN", required = false)
    private String referencePin;

    @Element(name = "ScriptCounter", required = false)
    private String scriptCounter;

    @Element(name = "CIAC_Decline_On_PPMS", required = false)
    private String ciacDeclineOnPpms;

    @Element(name = "CIAC_Decline_PayPassMChip", required = false)
    private String ciacDeclinePayPassMChip;

    /**
     * The PayPass_ prefixed elements (DSDOL, DSID, AppCapabilitiesInfo, UN and ThirdPartyData)
     * keep an underscore in XML that the field names drop.
     */
    @Element(name = "PayPass_DSDOL", required = false)
    private String payPassDsdol;

    @Element(name = "ServiceCode", required = false)
    private String serviceCode;

    /**
     * SDATagList is kept as one string. Any tags it lists are not split apart in this class.
     */
    @Element(name = "SDATagList", required = false)
    private String sdaTagList;

    @Element(name = "PayPass_DSID", required = false)
    private String payPassDsId;

    @Element(name = "PayPass_AppCapabilitiesInfo", required = false)
    private String payPassAppCapabilitiesInfo;

    @Element(name = "MagStripeCVMList", required = false)
    private String magStripeCvmList;

    @Element(name = "PayPass_UN", required = false)
    private String payPassUn;

    @Element(name = "CIAC_Default_PayPassMChip", required = false)
    private String ciacDefaultPayPassMChip;

    @Element(name = "CIAC_Default_On_PPMS", required = false)
    private String ciacDefaultOnPpms;

    @Element(name = "CIAC_Online_On_PPMS", required = false)
    private String ciacOnlineOnPpms;

    /**
     * SecurityLimits and SecurityLimitsStatus are separate strings, and no status is derived from
     * the limits.
     */
    @Element(name = "SecurityLimits", required = false)
    private String securityLimits;

    @Element(name = "SecurityLimitsStatus", required = false)
    private String securityLimitsStatus;

    @Element(name = "CDOL1RelatedDataLength", required = false)
    private String cdol1RelatedDataLength;

    @Element(name = "CIAC_Online_PayPassMChip", required = false)
    private String ciacOnlinePayPassMChip;

    @Element(name = "PayPass_ThirdPartyData", required = false)
    private String payPassThirdPartyData;

    /**
     * The XML suffix is upper-case _MCHIP while the fields use MChip. Both table elements are
     * stored unparsed.
     */
    @Element(name = "CurrencyConversionTable_MCHIP", required = false)
    private String currencyConversionTableMChip;

    @Element(name = "AdditionalCheckTable_MCHIP", required = false)
    private String additionalCheckTableMChip;

    /**
     * CTRAC and CTRSMI keep upper-case element names that differ from their lower-case field
     * names.
     */
    @Element(name = "CTRAC", required = false)
    private String ctrac;

    @Element(name = "CTRSMI", required = false)
    private String ctrsmi;

    @Element(name = "CRMCountryCode", required = false)
    private String crmCountryCode;

    /**
     * Each getter returns its field exactly as stored. The result is null when the element was
     * missing from the read XML and no setter has been called, so callers must check for null.
     * Simple XML reads the fields directly, so renaming a getter does not change the XML.
     */
    public String getDfName() {
        return dfName;
    }

    public String getFciIssuerDiscretionaryData() {
        return fciIssuerDiscretionaryData;
    }

    public String getTerminalApplicationVersionNumber() {
        return terminalApplicationVersionNumber;
    }

    public String getApplicationLifeCycleData() {
        return applicationLifeCycleData;
    }

    public String getApplicationReferenceCurrency() {
        return applicationReferenceCurrency;
    }

    public String getApplicationReferenceCurrencyExponent() {
        return applicationReferenceCurrencyExponent;
    }

    public String getApplicationControl() {
        return applicationControl;
    }

    public String getApplicationControlPayPassMChip() {
        return applicationControlPayPassMChip;
    }

    public String getApplicationCurrencyCode() {
        return applicationCurrencyCode;
    }

    public String getApplicationCurrencyExponent() {
        return applicationCurrencyExponent;
    }

    public String getConsecutiveOfflineTransactionsNumber() {
        return consecutiveOfflineTransactionsNumber;
    }

    public String getLowerConsecutiveOfflineLimit() {
        return lowerConsecutiveOfflineLimit;
    }

    public String getUpperConsecutiveOfflineLimit() {
        return upperConsecutiveOfflineLimit;
    }

    public String getIssuerCodeTableIndex() {
        return issuerCodeTableIndex;
    }

    public String getAip() {
        return aip;
    }

    public String getApplicationPriorityIndicator() {
        return applicationPriorityIndicator;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public String getApplicationPreferredName() {
        return applicationPreferredName;
    }

    public String getAuc() {
        return auc;
    }

    public String getLanguagePreference() {
        return languagePreference;
    }

    public String getIssuerCountryCode() {
        return issuerCountryCode;
    }

    public String getIssuerCountryCodeAlpha2() {
        return issuerCountryCodeAlpha2;
    }

    public String getIssuerCountryCodeAlpha3() {
        return issuerCountryCodeAlpha3;
    }

    public String getApplicationEffectiveDate() {
        return applicationEffectiveDate;
    }

    public String getApplicationExpirationDate() {
        return applicationExpirationDate;
    }

    public String getAtc() {
        return atc;
    }

    public String getAtcLimit() {
        return atcLimit;
    }

    public String getIssuerIdentificationNumber() {
        return issuerIdentificationNumber;
    }

    /**
     * The PAN comes back exactly as it appeared in the XML, with no masking or formatting.
     */
    public String getApplicationPan() {
        return applicationPan;
    }

    public String getApplicationPanSeqNo() {
        return applicationPanSeqNo;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getApplicationVersionNumber() {
        return applicationVersionNumber;
    }

    public String getIssuerUrl() {
        return issuerUrl;
    }

    public String getTrack1DiscretionaryData() {
        return track1DiscretionaryData;
    }

    public String getTrack1Data() {
        return track1Data;
    }

    public String getTrack2() {
        return track2;
    }

    public String getTrack2DiscretionaryData() {
        return track2DiscretionaryData;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public String getTrack2EquivalentData() {
        return track2EquivalentData;
    }

    public String getNatcTrack1() {
        return natcTrack1;
    }

    public String getCumulativeOfflineTransactionAmount() {
        return cumulativeOfflineTransactionAmount;
    }

    public String getIssuerProprietaryBitmap() {
        return issuerProprietaryBitmap;
    }

    public String getCvmList() {
        return cvmList;
    }

    public String getBadCryptogramCounter() {
        return badCryptogramCounter;
    }

    public String getIacDefault() {
        return iacDefault;
    }

    public String getIacDenial() {
        return iacDenial;
    }

    public String getIacOnline() {
        return iacOnline;
    }

    public String getCdol1() {
        return cdol1;
    }

    public String getCdol2() {
        return cdol2;
    }

    public String getCvc3Track1() {
        return cvc3Track1;
    }

    public String getCvc3Track2() {
        return cvc3Track2;
    }

    public String getDdol() {
        return ddol;
    }

    public String getTdol() {
        return tdol;
    }

    public String getIccDynamicNumber() {
        return iccDynamicNumber;
    }

    public String getLastOnlineAtc() {
        return lastOnlineAtc;
    }

    public String getSignedDynamicApplicationData() {
        return signedDynamicApplicationData;
    }

    public String getLogFormat() {
        return logFormat;
    }

    public String getTrack1() {
        return track1;
    }

    public String getMchip4CvrInLogRecord() {
        return mchip4CvrInLogRecord;
    }

    public String getCrmCurrencyCode() {
        return crmCurrencyCode;
    }

    public String getUdol() {
        return udol;
    }

    public String getIvcvc3Track1() {
        return ivcvc3Track1;
    }

    public String getIvcvc3Track2() {
        return ivcvc3Track2;
    }

    public String getKeyDerivationIndex() {
        return keyDerivationIndex;
    }

    public String getBankIdentifierCode() {
        return bankIdentifierCode;
    }

    public String getDefaultArpcResponseCode() {
        return defaultArpcResponseCode;
    }

    public String getStaticCvc3Track1() {
        return staticCvc3Track1;
    }

    public String getStaticCvc3Track2() {
        return staticCvc3Track2;
    }

    public String getLogEntry() {
        return logEntry;
    }

    public String getApplicationDiscretionaryData() {
        return applicationDiscretionaryData;
    }

    /**
     * This returns the stored nested object itself, so changes made through the returned reference
     * change this record.
     */
    public SignedStaticApplicationData getSignedStaticApplicationData() {
        return signedStaticApplicationData;
    }

    public String getCardHolderNameExtended() {
        return cardHolderNameExtended;
    }

    public String getCiacDecline() {
        return ciacDecline;
    }

    public String getCiacDefault() {
        return ciacDefault;
    }

    public String getCiacOnline() {
        return ciacOnline;
    }

    public String getPcvc3Track1() {
        return pcvc3Track1;
    }

    public String getPcvc3Track2() {
        return pcvc3Track2;
    }

    public String getPunatcTrack1() {
        return punatcTrack1;
    }

    public String getPunatcTrack2() {
        return punatcTrack2;
    }

    public String getPreviousTransactionHistory() {
        return previousTransactionHistory;
    }

    public String getMagStripeApplicationVersionNumber() {
        return magStripeApplicationVersionNumber;
    }

    public String getPinTryLimit() {
        return pinTryLimit;
    }

    public String getPinTryCounter() {
        return pinTryCounter;
    }

    public String getPdol() {
        return pdol;
    }

    public String getCid() {
        return cid;
    }

    public String getCryptogramVersionNumber() {
        return cryptogramVersionNumber;
    }

    public String getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public String getUpperCumulativeOfflineTransactionAmount() {
        return upperCumulativeOfflineTransactionAmount;
    }

    public String getLowerCumulativeOfflineTransactionAmount() {
        return lowerCumulativeOfflineTransactionAmount;
    }

    public String getNatcTrack2() {
        return natcTrack2;
    }

    public String getIssuerAuthenticationFlags() {
        return issuerAuthenticationFlags;
    }

    /**
     * The reference PIN is returned as held, with no transformation.
     */
    public String getReferencePin() {
        return referencePin;
    }

    public String getScriptCounter() {
        return scriptCounter;
    }

    public String getCiacDeclineOnPpms() {
        return ciacDeclineOnPpms;
    }

    public String getCiacDeclinePayPassMChip() {
        return ciacDeclinePayPassMChip;
    }

    public String getPayPassDsdol() {
        return payPassDsdol;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getSdaTagList() {
        return sdaTagList;
    }

    public String getPayPassDsId() {
        return payPassDsId;
    }

    public String getPayPassAppCapabilitiesInfo() {
        return payPassAppCapabilitiesInfo;
    }

    public String getMagStripeCvmList() {
        return magStripeCvmList;
    }

    public String getPayPassUn() {
        return payPassUn;
    }

    public String getCiacDefaultPayPassMChip() {
        return ciacDefaultPayPassMChip;
    }

    public String getCiacDefaultOnPpms() {
        return ciacDefaultOnPpms;
    }

    public String getCiacOnlineOnPpms() {
        return ciacOnlineOnPpms;
    }

    public String getSecurityLimits() {
        return securityLimits;
    }

    public String getSecurityLimitsStatus() {
        return securityLimitsStatus;
    }

    public String getCdol1RelatedDataLength() {
        return cdol1RelatedDataLength;
    }

    public String getCiacOnlinePayPassMChip() {
        return ciacOnlinePayPassMChip;
    }

    public String getPayPassThirdPartyData() {
        return payPassThirdPartyData;
    }

    public String getCurrencyConversionTableMChip() {
        return currencyConversionTableMChip;
    }

    public String getAdditionalCheckTableMChip() {
        return additionalCheckTableMChip;
    }

    public String getCtrac() {
        return ctrac;
    }

    public String getCtrsmi() {
        return ctrsmi;
    }

    public String getCrmCountryCode() {
        return crmCountryCode;
    }

    /**
     * Each setter assigns its value without validation, so any string is accepted. Passing null
     * makes that element disappear from the next serialized output, because optional null fields
     * are not written.
     */
    public void setDfName(String dfName) {
        this.dfName = dfName;
    }

    public void setFciIssuerDiscretionaryData(String fciIssuerDiscretionaryData) {
        this.fciIssuerDiscretionaryData = fciIssuerDiscretionaryData;
    }

    public void setTerminalApplicationVersionNumber(String terminalApplicationVersionNumber) {
        this.terminalApplicationVersionNumber = terminalApplicationVersionNumber;
    }

    public void setApplicationLifeCycleData(String applicationLifeCycleData) {
        this.applicationLifeCycleData = applicationLifeCycleData;
    }

    public void setApplicationReferenceCurrency(String applicationReferenceCurrency) {
        this.applicationReferenceCurrency = applicationReferenceCurrency;
    }

    public void setApplicationReferenceCurrencyExponent(String applicationReferenceCurrencyExponent) {
        this.applicationReferenceCurrencyExponent = applicationReferenceCurrencyExponent;
    }

    public void setApplicationControl(String applicationControl) {
        this.applicationControl = applicationControl;
    }

    public void setApplicationControlPayPassMChip(String applicationControlPayPassMChip) {
        this.applicationControlPayPassMChip = applicationControlPayPassMChip;
    }

    public void setApplicationCurrencyCode(String applicationCurrencyCode) {
        this.applicationCurrencyCode = applicationCurrencyCode;
    }

    public void setApplicationCurrencyExponent(String applicationCurrencyExponent) {
        this.applicationCurrencyExponent = applicationCurrencyExponent;
    }

    public void setConsecutiveOfflineTransactionsNumber(String consecutiveOfflineTransactionsNumber) {
        this.consecutiveOfflineTransactionsNumber = consecutiveOfflineTransactionsNumber;
    }

    public void setLowerConsecutiveOfflineLimit(String lowerConsecutiveOfflineLimit) {
        this.lowerConsecutiveOfflineLimit = lowerConsecutiveOfflineLimit;
    }

    public void setUpperConsecutiveOfflineLimit(String upperConsecutiveOfflineLimit) {
        this.upperConsecutiveOfflineLimit = upperConsecutiveOfflineLimit;
    }

    public void setIssuerCodeTableIndex(String issuerCodeTableIndex) {
        this.issuerCodeTableIndex = issuerCodeTableIndex;
    }

    public void setAip(String aip) {
        this.aip = aip;
    }

    public void setApplicationPriorityIndicator(String applicationPriorityIndicator) {
        this.applicationPriorityIndicator = applicationPriorityIndicator;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public void setApplicationPreferredName(String applicationPreferredName) {
        this.applicationPreferredName = applicationPreferredName;
    }

    public void setAuc(String auc) {
        this.auc = auc;
    }

    public void setLanguagePreference(String languagePreference) {
        this.languagePreference = languagePreference;
    }

    public void setIssuerCountryCode(String issuerCountryCode) {
        this.issuerCountryCode = issuerCountryCode;
    }

    public void setIssuerCountryCodeAlpha2(String issuerCountryCodeAlpha2) {
        this.issuerCountryCodeAlpha2 = issuerCountryCodeAlpha2;
    }

    public void setIssuerCountryCodeAlpha3(String issuerCountryCodeAlpha3) {
        this.issuerCountryCodeAlpha3 = issuerCountryCodeAlpha3;
    }

    public void setApplicationEffectiveDate(String applicationEffectiveDate) {
        this.applicationEffectiveDate = applicationEffectiveDate;
    }

    public void setApplicationExpirationDate(String applicationExpirationDate) {
        this.applicationExpirationDate = applicationExpirationDate;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public void setAtcLimit(String atcLimit) {
        this.atcLimit = atcLimit;
    }

    public void setIssuerIdentificationNumber(String issuerIdentificationNumber) {
        this.issuerIdentificationNumber = issuerIdentificationNumber;
    }

    /**
     * An empty or malformed PAN is accepted unchanged, because no format check runs here.
     */
    public void setApplicationPan(String applicationPan) {
        this.applicationPan = applicationPan;
    }

    public void setApplicationPanSeqNo(String applicationPanSeqNo) {
        this.applicationPanSeqNo = applicationPanSeqNo;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setApplicationVersionNumber(String applicationVersionNumber) {
        this.applicationVersionNumber = applicationVersionNumber;
    }

    public void setIssuerUrl(String issuerUrl) {
        this.issuerUrl = issuerUrl;
    }

    public void setTrack1DiscretionaryData(String track1DiscretionaryData) {
        this.track1DiscretionaryData = track1DiscretionaryData;
    }

    public void setTrack1Data(String track1Data) {
        this.track1Data = track1Data;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setTrack2DiscretionaryData(String track2DiscretionaryData) {
        this.track2DiscretionaryData = track2DiscretionaryData;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public void setTrack2EquivalentData(String track2EquivalentData) {
        this.track2EquivalentData = track2EquivalentData;
    }

    public void setNatcTrack1(String natcTrack1) {
        this.natcTrack1 = natcTrack1;
    }

    public void setCumulativeOfflineTransactionAmount(String cumulativeOfflineTransactionAmount) {
        this.cumulativeOfflineTransactionAmount = cumulativeOfflineTransactionAmount;
    }

    public void setIssuerProprietaryBitmap(String issuerProprietaryBitmap) {
        this.issuerProprietaryBitmap = issuerProprietaryBitmap;
    }

    public void setCvmList(String cvmList) {
        this.cvmList = cvmList;
    }

    public void setBadCryptogramCounter(String badCryptogramCounter) {
        this.badCryptogramCounter = badCryptogramCounter;
    }

    public void setIacDefault(String iacDefault) {
        this.iacDefault = iacDefault;
    }

    public void setIacDenial(String iacDenial) {
        this.iacDenial = iacDenial;
    }

    public void setIacOnline(String iacOnline) {
        this.iacOnline = iacOnline;
    }

    public void setCdol1(String cdol1) {
        this.cdol1 = cdol1;
    }

    public void setCdol2(String cdol2) {
        this.cdol2 = cdol2;
    }

    public void setCvc3Track1(String cvc3Track1) {
        this.cvc3Track1 = cvc3Track1;
    }

    public void setCvc3Track2(String cvc3Track2) {
        this.cvc3Track2 = cvc3Track2;
    }

    public void setDdol(String ddol) {
        this.ddol = ddol;
    }

    public void setTdol(String tdol) {
        this.tdol = tdol;
    }

    public void setIccDynamicNumber(String iccDynamicNumber) {
        this.iccDynamicNumber = iccDynamicNumber;
    }

    public void setLastOnlineAtc(String lastOnlineAtc) {
        this.lastOnlineAtc = lastOnlineAtc;
    }

    public void setSignedDynamicApplicationData(String signedDynamicApplicationData) {
        this.signedDynamicApplicationData = signedDynamicApplicationData;
    }

    public void setLogFormat(String logFormat) {
        this.logFormat = logFormat;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setMchip4CvrInLogRecord(String mchip4CvrInLogRecord) {
        this.mchip4CvrInLogRecord = mchip4CvrInLogRecord;
    }

    public void setCrmCurrencyCode(String crmCurrencyCode) {
        this.crmCurrencyCode = crmCurrencyCode;
    }

    public void setUdol(String udol) {
        this.udol = udol;
    }

    public void setIvcvc3Track1(String ivcvc3Track1) {
        this.ivcvc3Track1 = ivcvc3Track1;
    }

    public void setIvcvc3Track2(String ivcvc3Track2) {
        this.ivcvc3Track2 = ivcvc3Track2;
    }

    public void setKeyDerivationIndex(String keyDerivationIndex) {
        this.keyDerivationIndex = keyDerivationIndex;
    }

    public void setBankIdentifierCode(String bankIdentifierCode) {
        this.bankIdentifierCode = bankIdentifierCode;
    }

    public void setDefaultArpcResponseCode(String defaultArpcResponseCode) {
        this.defaultArpcResponseCode = defaultArpcResponseCode;
    }

    public void setStaticCvc3Track1(String staticCvc3Track1) {
        this.staticCvc3Track1 = staticCvc3Track1;
    }

    public void setStaticCvc3Track2(String staticCvc3Track2) {
        this.staticCvc3Track2 = staticCvc3Track2;
    }

    public void setLogEntry(String logEntry) {
        this.logEntry = logEntry;
    }

    public void setApplicationDiscretionaryData(String applicationDiscretionaryData) {
        this.applicationDiscretionaryData = applicationDiscretionaryData;
    }

    /**
     * The setter stores the given reference and does not copy it, so the caller and this record
     * share one nested object. Setting null removes the nested element from later output.
     */
    public void setSignedStaticApplicationData(SignedStaticApplicationData signedStaticApplicationData) {
        this.signedStaticApplicationData = signedStaticApplicationData;
    }

    public void setCardHolderNameExtended(String cardHolderNameExtended) {
        this.cardHolderNameExtended = cardHolderNameExtended;
    }

    public void setCiacDecline(String ciacDecline) {
        this.ciacDecline = ciacDecline;
    }

    public void setCiacDefault(String ciacDefault) {
        this.ciacDefault = ciacDefault;
    }

    public void setCiacOnline(String ciacOnline) {
        this.ciacOnline = ciacOnline;
    }

    public void setPcvc3Track1(String pcvc3Track1) {
        this.pcvc3Track1 = pcvc3Track1;
    }

    public void setPcvc3Track2(String pcvc3Track2) {
        this.pcvc3Track2 = pcvc3Track2;
    }

    public void setPunatcTrack1(String punatcTrack1) {
        this.punatcTrack1 = punatcTrack1;
    }

    public void setPunatcTrack2(String punatcTrack2) {
        this.punatcTrack2 = punatcTrack2;
    }

    public void setPreviousTransactionHistory(String previousTransactionHistory) {
        this.previousTransactionHistory = previousTransactionHistory;
    }

    public void setMagStripeApplicationVersionNumber(String magStripeApplicationVersionNumber) {
        this.magStripeApplicationVersionNumber = magStripeApplicationVersionNumber;
    }

    public void setPinTryLimit(String pinTryLimit) {
        this.pinTryLimit = pinTryLimit;
    }

    public void setPinTryCounter(String pinTryCounter) {
        this.pinTryCounter = pinTryCounter;
    }

    public void setPdol(String pdol) {
        this.pdol = pdol;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCryptogramVersionNumber(String cryptogramVersionNumber) {
        this.cryptogramVersionNumber = cryptogramVersionNumber;
    }

    public void setIssuerApplicationData(String issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData;
    }

    public void setUpperCumulativeOfflineTransactionAmount(String upperCumulativeOfflineTransactionAmount) {
        this.upperCumulativeOfflineTransactionAmount = upperCumulativeOfflineTransactionAmount;
    }

    public void setLowerCumulativeOfflineTransactionAmount(String lowerCumulativeOfflineTransactionAmount) {
        this.lowerCumulativeOfflineTransactionAmount = lowerCumulativeOfflineTransactionAmount;
    }

    public void setNatcTrack2(String natcTrack2) {
        this.natcTrack2 = natcTrack2;
    }

    public void setIssuerAuthenticationFlags(String issuerAuthenticationFlags) {
        this.issuerAuthenticationFlags = issuerAuthenticationFlags;
    }

    /**
     * This replaces the reference PIN string as given. The new value appears in the next
     * serialized form of this object.
     */
    public void setReferencePin(String referencePin) {
        this.referencePin = referencePin;
    }

    public void setScriptCounter(String scriptCounter) {
        this.scriptCounter = scriptCounter;
    }

    public void setCiacDeclineOnPpms(String ciacDeclineOnPpms) {
        this.ciacDeclineOnPpms = ciacDeclineOnPpms;
    }

    public void setCiacDeclinePayPassMChip(String ciacDeclinePayPassMChip) {
        this.ciacDeclinePayPassMChip = ciacDeclinePayPassMChip;
    }

    public void setPayPassDsdol(String payPassDsdol) {
        this.payPassDsdol = payPassDsdol;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSdaTagList(String sdaTagList) {
        this.sdaTagList = sdaTagList;
    }

    public void setPayPassDsId(String payPassDsId) {
        this.payPassDsId = payPassDsId;
    }

    public void setPayPassAppCapabilitiesInfo(String payPassAppCapabilitiesInfo) {
        this.payPassAppCapabilitiesInfo = payPassAppCapabilitiesInfo;
    }

    public void setMagStripeCvmList(String magStripeCvmList) {
        this.magStripeCvmList = magStripeCvmList;
    }

    public void setPayPassUn(String payPassUn) {
        this.payPassUn = payPassUn;
    }

    public void setCiacDefaultPayPassMChip(String ciacDefaultPayPassMChip) {
        this.ciacDefaultPayPassMChip = ciacDefaultPayPassMChip;
    }

    public void setCiacDefaultOnPpms(String ciacDefaultOnPpms) {
        this.ciacDefaultOnPpms = ciacDefaultOnPpms;
    }

    public void setCiacOnlineOnPpms(String ciacOnlineOnPpms) {
        this.ciacOnlineOnPpms = ciacOnlineOnPpms;
    }

    public void setSecurityLimits(String securityLimits) {
        this.securityLimits = securityLimits;
    }

    public void setSecurityLimitsStatus(String securityLimitsStatus) {
        this.securityLimitsStatus = securityLimitsStatus;
    }

    public void setCdol1RelatedDataLength(String cdol1RelatedDataLength) {
        this.cdol1RelatedDataLength = cdol1RelatedDataLength;
    }

    public void setCiacOnlinePayPassMChip(String ciacOnlinePayPassMChip) {
        this.ciacOnlinePayPassMChip = ciacOnlinePayPassMChip;
    }

    public void setPayPassThirdPartyData(String payPassThirdPartyData) {
        this.payPassThirdPartyData = payPassThirdPartyData;
    }

    public void setCurrencyConversionTableMChip(String currencyConversionTableMChip) {
        this.currencyConversionTableMChip = currencyConversionTableMChip;
    }

    public void setAdditionalCheckTableMChip(String additionalCheckTableMChip) {
        this.additionalCheckTableMChip = additionalCheckTableMChip;
    }

    public void setCtrac(String ctrac) {
        this.ctrac = ctrac;
    }

    public void setCtrsmi(String ctrsmi) {
        this.ctrsmi = ctrsmi;
    }

    /**
     * This is the last mapped field's setter, and like the rest it is a plain assignment. The
     * object holds no derived state that would need recomputing after any setter call.
     */
    public void setCrmCountryCode(String crmCountryCode) {
        this.crmCountryCode = crmCountryCode;
    }
}
