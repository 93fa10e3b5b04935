/*
 * Holds the key material of one Keys XML element as plain strings, bound by the Simple XML
 * framework through field annotations. Each field maps to a child element named in its annotation,
 * except Recalculate, which is an attribute on the Keys tag itself. No member is required, so a
 * document that gives only some keys still reads and leaves the rest null, and null members are
 * left out when the object is written back. Values are never parsed or checked here. Getters and
 * setters pass the strings through unchanged, so any decoding belongs to the callers.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The XML tag name comes from this annotation, not from the class name, so renaming the class
 * leaves the format unchanged.
 */
@Root(name = "Keys")
@Namespace(reference = "")
public class Keys {

    /**
     * Master keys, one field per suffix. The XML tag comes from each name string, which differs in
     * letter case from the Java field (MasterKeyCVC3 against masterKeyCvc3). Renaming a field
     * changes nothing in the format. Editing a name string changes which tag is matched, and XML
     * tag matching is case-sensitive.
     */
    @Element(required = false, name = "MasterKeyCVC3")
    private String masterKeyCvc3;

    @Element(required = false, name = "MasterKeySMI")
    private String masterKeySmi;

    @Element(required = false, name = "MasterKeySMC")
    private String masterKeySmc;

    @Element(required = false, name = "MasterKeyIDN")
    private String masterKeyIdn;

    @Element(required = false, name = "MasterKeyAC")
    private String masterKeyAc;

    /**
     * Issuer public key parts and the issuer private key, each stored on its own. Nothing in this
     * class ties certificate, exponent, modulus and remainder together or checks that they belong
     * to one key pair.
     */
    @Element(required = false, name = "IssuerPublicKeyCertificate")
    private String issuerPublicKeyCertificate;

    @Element(required = false, name = "IssuerPublicKeyExponent")
    private String issuerPublicKeyExponent;

    @Element(required = false, name = "IssuerPublicKeyModulus")
    private String issuerPublicKeyModulus;

    @Element(required = false, name = "IssuerPrivateKey")
    private String issuerPrivateKey;

    @Element(required = false, name = "IssuerPublicKeyRemainder")
    private String issuerPublicKeyRemainder;

    /**
     * ICC key parts, laid out like the issuer group but declared in a different order. Declaration
     * order here has no effect on which tags are read.
     */
    @Element(required = false, name = "IccPublicKeyCertificate")
    private String iccPublicKeyCertificate;

    @Element(required = false, name = "IccPublicKeyExponent")
    private String iccPublicKeyExponent;

    @Element(required = false, name = "IccPrivateKey")
    private String iccPrivateKey;

    @Element(required = false, name = "IccPublicKeyRemainder")
    private String iccPublicKeyRemainder;

    /**
     * The tag is IccPublicModulus, without the word Key that IssuerPublicKeyModulus carries, so
     * code that builds tag names from one pattern for both groups would miss this one.
     */
    @Element(required = false, name = "IccPublicModulus")
    private String iccPublicModulus;

    /**
     * Session keys use the same five suffixes as the master keys above and the unique keys below.
     * Each is a separate field, and no value is derived from another group in this class.
     */
    @Element(required = false, name = "SessionKeyCVC3")
    private String sessionKeyCvc3;

    @Element(required = false, name = "SessionKeySMI")
    private String sessionKeySmi;

    @Element(required = false, name = "SessionKeySMC")
    private String sessionKeySmc;

    @Element(required = false, name = "SessionKeyIDN")
    private String sessionKeyIdn;

    @Element(required = false, name = "SessionKeyAC")
    private String sessionKeyAc;

    /**
     * An attribute on the Keys start tag, not a child element, even though it is declared among
     * the elements. It is kept as a string, so any true/false meaning is up to the caller.
     */
    @Attribute(required = false, name = "Recalculate")
    private String recalculate;

    /**
     * CA key parts. CAPublicKeyIndex is kept as a string like every other value, so comparing it
     * with a number needs a conversion outside this class.
     */
    @Element(required = false, name = "CAPrivateKey")
    private String caPrivateKey;

    @Element(required = false, name = "CAPublicKeyExponent")
    private String caPublicKeyExponent;

    @Element(required = false, name = "CAPublicKeyIndex")
    private String caPublicKeyIndex;

    @Element(required = false, name = "CAPublicKeyModulus")
    private String caPublicKeyModulus;

    /**
     * PIN encipherment key parts, a five-field set alongside the ICC key fields. Like them, each
     * value is stored and returned as is, with no link to the ICC public key strings.
     */
    @Element(required = false, name = "IccPINEnciphermentModulus")
    private String iccPinEnciphermentModulus;

    @Element(required = false, name = "IccPINEnciphermentPrivateKey")
    private String iccPinEnciphermentPrivateKey;

    @Element(required = false, name = "IccPINEnciphermentPublicKeyCertificate")
    private String iccPinEnciphermentPublicKeyCertificate;

    @Element(required = false, name = "IccPINEnciphermentPublicKeyExponent")
    private String iccPinEnciphermentPublicKeyExponent;

    @Element(required = false, name = "IccPINEnciphermentPublicKeyRemainder")
    private String iccPinEnciphermentPublicKeyRemainder;

    /**
     * Unique keys, the third set with the CVC3, SMI, SMC, IDN and AC suffixes. Each needs its own
     * field and name string, since nothing here builds tag names from parts.
     */
    @Element(required = false, name = "UniqueKeyCVC3")
    private String uniqueKeyCvc3;

    @Element(required = false, name = "UniqueKeySMI")
    private String uniqueKeySmi;

    @Element(required = false, name = "UniqueKeySMC")
    private String uniqueKeySmc;

    @Element(required = false, name = "UniqueKeyIDN")
    private String uniqueKeyIdn;

    @Element(required = false, name = "UniqueKeyAC")
    private String uniqueKeyAc;

    /**
     * Getters return the stored reference unchanged. The value is null when the element or
     * attribute was absent from the XML or never set, and no getter falls back to a value from
     * another group.
     */
    public String getCaPrivateKey() {
        return caPrivateKey;
    }

    public String getCaPublicKeyExponent() {
        return caPublicKeyExponent;
    }

    public String getCaPublicKeyIndex() {
        return caPublicKeyIndex;
    }

    public String getCaPublicKeyModulus() {
        return caPublicKeyModulus;
    }

    public String getIccPinEnciphermentModulus() {
        return iccPinEnciphermentModulus;
    }

    public String getIccPinEnciphermentPrivateKey() {
        return iccPinEnciphermentPrivateKey;
    }

    public String getIccPinEnciphermentPublicKeyCertificate() {
        return iccPinEnciphermentPublicKeyCertificate;
    }

    public String getIccPinEnciphermentPublicKeyExponent() {
        return iccPinEnciphermentPublicKeyExponent;
    }

    public String getIccPinEnciphermentPublicKeyRemainder() {
        return iccPinEnciphermentPublicKeyRemainder;
    }

    public String getIccPrivateKey() {
        return iccPrivateKey;
    }

    public String getIccPublicKeyCertificate() {
        return iccPublicKeyCertificate;
    }

    public String getIccPublicKeyExponent() {
        return iccPublicKeyExponent;
    }

    public String getIccPublicKeyRemainder() {
        return iccPublicKeyRemainder;
    }

    public String getIccPublicModulus() {
        return iccPublicModulus;
    }

    public String getIssuerPrivateKey() {
        return issuerPrivateKey;
    }

    public String getIssuerPublicKeyCertificate() {
        return issuerPublicKeyCertificate;
    }

    public String getIssuerPublicKeyExponent() {
        return issuerPublicKeyExponent;
    }

    public String getIssuerPublicKeyModulus() {
        return issuerPublicKeyModulus;
    }

    public String getIssuerPublicKeyRemainder() {
        return issuerPublicKeyRemainder;
    }

    public String getMasterKeyAc() {
        return masterKeyAc;
    }

    public String getMasterKeyCvc3() {
        return masterKeyCvc3;
    }

    public String getMasterKeyIdn() {
        return masterKeyIdn;
    }

    public String getMasterKeySmc() {
        return masterKeySmc;
    }

    public String getMasterKeySmi() {
        return masterKeySmi;
    }

    public String getRecalculate() {
        return recalculate;
    }

    public String getSessionKeyAc() {
        return sessionKeyAc;
    }

    public String getSessionKeyCvc3() {
        return sessionKeyCvc3;
    }

    public String getSessionKeyIdn() {
        return sessionKeyIdn;
    }

    public String getSessionKeySmc() {
        return sessionKeySmc;
    }

    public String getSessionKeySmi() {
        return sessionKeySmi;
    }

    public String getUniqueKeyAc() {
        return uniqueKeyAc;
    }

    public String getUniqueKeyCvc3() {
        return uniqueKeyCvc3;
    }

    public String getUniqueKeyIdn() {
        return uniqueKeyIdn;
    }

    public String getUniqueKeySmc() {
        return uniqueKeySmc;
    }

    public String getUniqueKeySmi() {
        return uniqueKeySmi;
    }

    /**
     * Setters store the given string with no checks and touch no other field. Passing null makes
     * the next write omit that element or attribute.
     */
    public void setCaPrivateKey(String caPrivateKey) {
        this.caPrivateKey = caPrivateKey;
    }

    public void setCaPublicKeyExponent(String caPublicKeyExponent) {
        this.caPublicKeyExponent = caPublicKeyExponent;
    }

    public void setCaPublicKeyIndex(String caPublicKeyIndex) {
        this.caPublicKeyIndex = caPublicKeyIndex;
    }

    public void setCaPublicKeyModulus(String caPublicKeyModulus) {
        this.caPublicKeyModulus = caPublicKeyModulus;
    }

    public void setIccPinEnciphermentModulus(String iccPinEnciphermentModulus) {
        this.iccPinEnciphermentModulus = iccPinEnciphermentModulus;
    }

    public void setIccPinEnciphermentPrivateKey(String iccPinEnciphermentPrivateKey) {
        this.iccPinEnciphermentPrivateKey = iccPinEnciphermentPrivateKey;
    }

    public void setIccPinEnciphermentPublicKeyCertificate(String iccPinEnciphermentPublicKeyCertificate) {
        this.iccPinEnciphermentPublicKeyCertificate = iccPinEnciphermentPublicKeyCertificate;
    }

    public void setIccPinEnciphermentPublicKeyExponent(String iccPinEnciphermentPublicKeyExponent) {
        this.iccPinEnciphermentPublicKeyExponent = iccPinEnciphermentPublicKeyExponent;
    }

    public void setIccPinEnciphermentPublicKeyRemainder(String iccPinEnciphermentPublicKeyRemainder) {
        this.iccPinEnciphermentPublicKeyRemainder = iccPinEnciphermentPublicKeyRemainder;
    }

    public void setIccPrivateKey(String iccPrivateKey) {
        this.iccPrivateKey = iccPrivateKey;
    }

    public void setIccPublicKeyCertificate(String iccPublicKeyCertificate) {
        this.iccPublicKeyCertificate = iccPublicKeyCertificate;
    }

    public void setIccPublicKeyExponent(String iccPublicKeyExponent) {
        this.iccPublicKeyExponent = iccPublicKeyExponent;
    }

    public void setIccPublicKeyRemainder(String iccPublicKeyRemainder) {
        this.iccPublicKeyRemainder = iccPublicKeyRemainder;
    }

    public void setIccPublicModulus(String iccPublicModulus) {
        this.iccPublicModulus = iccPublicModulus;
    }

    public void setIssuerPrivateKey(String issuerPrivateKey) {
        this.issuerPrivateKey = issuerPrivateKey;
    }

    public void setIssuerPublicKeyCertificate(String issuerPublicKeyCertificate) {
        this.issuerPublicKeyCertificate = issuerPublicKeyCertificate;
    }

    public void setIssuerPublicKeyExponent(String issuerPublicKeyExponent) {
        this.issuerPublicKeyExponent = issuerPublicKeyExponent;
    }

    public void setIssuerPublicKeyModulus(String issuerPublicKeyModulus) {
        this.issuerPublicKeyModulus = issuerPublicKeyModulus;
    }

    public void setIssuerPublicKeyRemainder(String issuerPublicKeyRemainder) {
        this.issuerPublicKeyRemainder = issuerPublicKeyRemainder;
    }

    public void setMasterKeyAc(String masterKeyAc) {
        this.masterKeyAc = masterKeyAc;
    }

    public void setMasterKeyCvc3(String masterKeyCvc3) {
        this.masterKeyCvc3 = masterKeyCvc3;
    }

    public void setMasterKeyIdn(String masterKeyIdn) {
        this.masterKeyIdn = masterKeyIdn;
    }

    public void setMasterKeySmc(String masterKeySmc) {
        this.masterKeySmc = masterKeySmc;
    }

    public void setMasterKeySmi(String masterKeySmi) {
        this.masterKeySmi = masterKeySmi;
    }

    public void setRecalculate(String recalculate) {
        this.recalculate = recalculate;
    }

    public void setSessionKeyAc(String sessionKeyAc) {
        this.sessionKeyAc = sessionKeyAc;
    }

    public void setSessionKeyCvc3(String sessionKeyCvc3) {
        this.sessionKeyCvc3 = sessionKeyCvc3;
    }

    public void setSessionKeyIdn(String sessionKeyIdn) {
        this.sessionKeyIdn = sessionKeyIdn;
    }

    public void setSessionKeySmc(String sessionKeySmc) {
        this.sessionKeySmc = sessionKeySmc;
    }

    public void setSessionKeySmi(String sessionKeySmi) {
        this.sessionKeySmi = sessionKeySmi;
    }

    public void setUniqueKeyAc(String uniqueKeyAc) {
        this.uniqueKeyAc = uniqueKeyAc;
    }

    public void setUniqueKeyCvc3(String uniqueKeyCvc3) {
        this.uniqueKeyCvc3 = uniqueKeyCvc3;
    }

    public void setUniqueKeyIdn(String uniqueKeyIdn) {
        this.uniqueKeyIdn = uniqueKeyIdn;
    }

    public void setUniqueKeySmc(String uniqueKeySmc) {
        this.uniqueKeySmc = uniqueKeySmc;
    }

    public void setUniqueKeySmi(String uniqueKeySmi) {
        this.uniqueKeySmi = uniqueKeySmi;
    }

    @Override
    public String toString() {
        // Prints only the Recalculate attribute in brackets, so none of the key strings reach a
        // log through this method. For Recalculate="Y" it gives "[Y]". When the attribute was
        // absent, string concatenation turns null into "[null]".
        return "[" + recalculate + "]";
    }

}
