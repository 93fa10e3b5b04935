package cz.pb.hce.test_tool.emv_commons.model.apdu;

import java.io.Serializable;

/**
 * Base of the command and response APDUs, with the fixed values the card builders use.
 */
public abstract class Apdu implements Serializable {
    /** PAN sequence number used when the card has none. */
    public static final byte[] PSN_DEFAULT = {0x00};
    /** Cryptogram information data of a TC without CDA. */
    public static final byte[] CID_TC_NOT_CDA = {0x40};
    /** Visa card transaction qualifiers used when the card has none. */
    public static final byte[] CTQ_DEFAULT = {0x00, 0x00};
    /** Visa fDDA version number of the card authentication related data. */
    public static final byte[] FDDA_VERSION_NUMBER = {0x01};
    /** Name of the proximity payment system environment: "2PAY.SYS.DDF01". */
    public static final byte[] PPSE_NAME = "2PAY.SYS.DDF01".getBytes();
    public static final byte INS_SELECT = (byte) 0xA4;
    public static final byte INS_GET_PROCESSING_OPTIONS = (byte) 0xA8;
    public static final byte INS_READ_RECORD = (byte) 0xB2;
    public static final byte INS_GENERATE_AC = (byte) 0xAE;
}
