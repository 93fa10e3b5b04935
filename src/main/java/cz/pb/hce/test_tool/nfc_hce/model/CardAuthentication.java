/*
 * Collects the authentication data of one emulated card. Most items are kept as a BerTlvBuilder
 * holding one entry under the item's fixed BerTagType tag, filled by a setter from either a hex
 * string or a byte array; the matching value getter builds that TLV and passes it with the tag to
 * Utils.getTypedValue from offset 0. The three key items are kept as plain byte arrays instead.
 * getCvr and setCvr read and patch a byte range inside the IAD value, rebuilding the IAD entry
 * after each write.
 */
package cz.pb.hce.test_tool.nfc_hce.model;

import cz.pb.hce.test_tool.emv_commons.BerTlvBuilder;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;

import java.io.Serializable;

/**
 * CardAuthentication stores card authentication data.
 */
public class CardAuthentication implements Serializable {

    /**
     * Each builder field is null until its setter runs; calling the matching value getter before
     * that throws NullPointerException at buildByteArray.
     */
    private BerTlvBuilder aip;
    private BerTlvBuilder atc;
    private BerTlvBuilder cdol1;
    private BerTlvBuilder cid;
    private BerTlvBuilder iad;
    private BerTlvBuilder iccDynamicNumber;
    /**
     * Raw byte arrays with no TLV wrapping, returned exactly as stored with no tag lookup.
     */
    private byte[] iccPkModulus;
    private byte[] iccSk;
    private byte[] imk;
    private BerTlvBuilder pan;
    private BerTlvBuilder pdol;
    private BerTlvBuilder psn;
    private BerTlvBuilder visaCardAuthenticationRelatedData;

    public BerTlvBuilder getAip() {
        return aip;
    }

    public byte[] getAipValue() {
        // Passes the AIP tag bytes, the freshly built TLV bytes and start offset 0 to
        // Utils.getTypedValue; every value getter below follows this same pattern with its own
        // tag.
        return Utils.getTypedValue(BerTagType.AIP.getBerTag().getByteArray(), aip.buildByteArray(), 0);
    }

    public BerTlvBuilder getAtc() {
        return atc;
    }

    public byte[] getAtcValue() {
        return Utils.getTypedValue(BerTagType.ATC.getBerTag().getByteArray(), atc.buildByteArray(), 0);
    }

    public BerTlvBuilder getCdol1() {
        return cdol1;
    }

    public byte[] getCdol1Value() {
        return Utils.getTypedValue(BerTagType.CDOL1.getBerTag().getByteArray(), cdol1.buildByteArray(), 0);
    }

    public BerTlvBuilder getCid() {
        return cid;
    }

    public byte[] getCidValue() {
        return Utils.getTypedValue(BerTagType.CID.getBerTag().getByteArray(), cid.buildByteArray(), 0);
    }

    /**
     * Copies length bytes starting at offsetStart out of the IAD value, so offsetStart 3 and
     * length 4 return bytes 3 to 6. A negative length fails at the allocation with
     * NegativeArraySizeException; a negative offset or a range past the end of the IAD value makes
     * System.arraycopy throw IndexOutOfBoundsException.
     */
    public byte[] getCvr(int offsetStart, int length) {
        byte[] tmp = new byte[length];
        System.arraycopy(getIadValue(), offsetStart, tmp, 0, tmp.length);
        return tmp;
    }

    public BerTlvBuilder getIad() {
        return iad;
    }

    public byte[] getIadValue() {
        return Utils.getTypedValue(BerTagType.IAD.getBerTag().getByteArray(), iad.buildByteArray(), 0);
    }

    public BerTlvBuilder getIccDynamicNumber() {
        return iccDynamicNumber;
    }

    public byte[] getIccDynamicNumberValue() {
        return Utils.getTypedValue(BerTagType.ICC_DYNAMIC_NUMBER.getBerTag().getByteArray(),
                iccDynamicNumber.buildByteArray(), 0);
    }

    public byte[] getIccPkModulus() {
        return iccPkModulus;
    }

    public byte[] getIccSk() {
        return iccSk;
    }

    public byte[] getImk() {
        return imk;
    }

    public BerTlvBuilder getPan() {
        return pan;
    }

    public byte[] getPanValue() {
        return Utils.getTypedValue(BerTagType.PAN.getBerTag().getByteArray(), pan.buildByteArray(), 0);
    }

    public BerTlvBuilder getPdol() {
        return pdol;
    }

    public byte[] getPdolValue() {
        return Utils.getTypedValue(BerTagType.PDOL.getBerTag().getByteArray(), pdol.buildByteArray(), 0);
    }

    public BerTlvBuilder getPsn() {
        return psn;
    }

    public byte[] getPsnValue() {
        return Utils.getTypedValue(BerTagType.PSN.getBerTag().getByteArray(), psn.buildByteArray(), 0);
    }

    public BerTlvBuilder getVisaCardAuthenticationRelatedData() {
        return visaCardAuthenticationRelatedData;
    }

    public byte[] getVisaCardAuthenticationRelatedDataValue() {
        return Utils.getTypedValue(BerTagType.VISA_CARD_AUTHENTICATION_RELATED_DATA.getBerTag().getByteArray(),
                visaCardAuthenticationRelatedData.buildByteArray(), 0);
    }

    public void setAip(String hex) {
        // A fresh builder replaces any earlier one, so the field holds only the entry added here
        // and nothing from a previous call.
        aip = new BerTlvBuilder();
        aip.addHexString(BerTagType.AIP.getBerTag(), hex);
    }

    public void setAip(byte[] byteArray) {
        aip = new BerTlvBuilder();
        // Adds the whole array, from offset 0 for byteArray.length bytes; a null array throws
        // NullPointerException when its length is read.
        aip.addByteArray(BerTagType.AIP.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setAtc(String hex) {
        atc = new BerTlvBuilder();
        atc.addHexString(BerTagType.ATC.getBerTag(), hex);
    }

    public void setAtc(byte[] byteArray) {
        atc = new BerTlvBuilder();
        atc.addByteArray(BerTagType.ATC.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setCdol1(String hex) {
        cdol1 = new BerTlvBuilder();
        cdol1.addHexString(BerTagType.CDOL1.getBerTag(), hex);
    }

    public void setCdol1(byte[] byteArray) {
        cdol1 = new BerTlvBuilder();
        cdol1.addByteArray(BerTagType.CDOL1.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setCid(String hex) {
        cid = new BerTlvBuilder();
        cid.addHexString(BerTagType.CID.getBerTag(), hex);
    }

    public void setCid(byte[] byteArray) {
        cid = new BerTlvBuilder();
        cid.addByteArray(BerTagType.CID.getBerTag(), byteArray, 0, byteArray.length);
    }

    /**
     * Writes value into the IAD value starting at offsetStart, then stores the patched bytes
     * through setIad(byte[]), which replaces the IAD builder. For example, an 8-byte IAD value
     * with offsetStart 2 and a 3-byte value overwrites bytes 2 to 4 and keeps the rest.
     */
    public void setCvr(int offsetStart, byte[] value) {
        byte[] cvr = getIadValue();
        // A write past the end throws IndexOutOfBoundsException before anything is copied and
        // before setIad runs, so the stored IAD stays as it was.
        System.arraycopy(value, 0, cvr, offsetStart, value.length);
        setIad(cvr);
    }

    public void setIad(String hex) {
        iad = new BerTlvBuilder();
        iad.addHexString(BerTagType.IAD.getBerTag(), hex);
    }

    public void setIad(byte[] byteArray) {
        iad = new BerTlvBuilder();
        iad.addByteArray(BerTagType.IAD.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setIccDynamicNumber(String hex) {
        iccDynamicNumber = new BerTlvBuilder();
        iccDynamicNumber.addHexString(BerTagType.ICC_DYNAMIC_NUMBER.getBerTag(), hex);
    }

    public void setIccDynamicNumber(byte[] byteArray) {
        iccDynamicNumber = new BerTlvBuilder();
        iccDynamicNumber.addByteArray(BerTagType.ICC_DYNAMIC_NUMBER.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setIccPkModulus(String hex) {
        // Decodes the hex text to raw bytes with Utils.hexStringToByteArray; unlike the TLV
        // setters, no tag is attached.
        iccPkModulus = Utils.hexStringToByteArray(hex);
    }

    public void setIccPkModulus(byte[] byteArray) {
        // Keeps the caller's array itself, so later changes to it show through getIccPkModulus;
        // the byte-array setters for the other two keys behave the same way.
        iccPkModulus = byteArray;
    }

    public void setIccSk(String hex) {
        iccSk = Utils.hexStringToByteArray(hex);
    }

    public void setIccSk(byte[] byteArray) {
        iccSk = byteArray;
    }

    public void setImk(String hex) {
        imk = Utils.hexStringToByteArray(hex);
    }

    public void setImk(byte[] byteArray) {
        imk = byteArray;
    }

    public void setPan(String hex) {
        pan = new BerTlvBuilder();
        pan.addHexString(BerTagType.PAN.getBerTag(), hex);
    }

    public void setPan(byte[] byteArray) {
        pan = new BerTlvBuilder();
        pan.addByteArray(BerTagType.PAN.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setPdol(String hex) {
        pdol = new BerTlvBuilder();
        pdol.addHexString(BerTagType.PDOL.getBerTag(), hex);
    }

    public void setPdol(byte[] byteArray) {
        pdol = new BerTlvBuilder();
        pdol.addByteArray(BerTagType.PDOL.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setPsn(String hex) {
        psn = new BerTlvBuilder();
        psn.addHexString(BerTagType.PSN.getBerTag(), hex);
    }

    public void setPsn(byte[] byteArray) {
        psn = new BerTlvBuilder();
        psn.addByteArray(BerTagType.PSN.getBerTag(), byteArray, 0, byteArray.length);
    }

    public void setVisaCardAuthenticationRelatedData(String hex) {
        visaCardAuthenticationRelatedData = new BerTlvBuilder();
        visaCardAuthenticationRelatedData.addHexString(BerTagType.VISA_CARD_AUTHENTICATION_RELATED_DATA.getBerTag(), hex);
    }

    public void setVisaCardAuthenticationRelatedData(byte[] byteArray) {
        visaCardAuthenticationRelatedData = new BerTlvBuilder();
        visaCardAuthenticationRelatedData.addByteArray(BerTagType.VISA_CARD_AUTHENTICATION_RELATED_DATA.getBerTag(), byteArray, 0, byteArray.length);
    }

}
