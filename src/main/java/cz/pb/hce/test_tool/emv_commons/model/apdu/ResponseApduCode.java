package cz.pb.hce.test_tool.emv_commons.model.apdu;

import cz.pb.hce.test_tool.emv_commons.Utils;

import java.io.Serializable;

/**
 * Status word (SW1 SW2) of a response APDU.
 */
public class ResponseApduCode implements Serializable {
    public static final ResponseApduCode CODE_9000 = new ResponseApduCode(new byte[]{(byte) 0x90, 0x00});
    /** Wrong length. */
    public static final ResponseApduCode CODE_6700 = new ResponseApduCode(new byte[]{0x67, 0x00});
    /** Conditions of use not satisfied (no application selected). */
    public static final ResponseApduCode CODE_6985 = new ResponseApduCode(new byte[]{0x69, (byte) 0x85});
    /** File not found. */
    public static final ResponseApduCode CODE_6A82 = new ResponseApduCode(new byte[]{0x6A, (byte) 0x82});
    /** Record not found. */
    public static final ResponseApduCode CODE_6A83 = new ResponseApduCode(new byte[]{0x6A, (byte) 0x83});
    /** Instruction not supported. */
    public static final ResponseApduCode CODE_6D00 = new ResponseApduCode(new byte[]{0x6D, 0x00});
    /** No precise diagnosis. */
    public static final ResponseApduCode CODE_6F00 = new ResponseApduCode(new byte[]{0x6F, 0x00});

    private final byte[] byteArray;

    public ResponseApduCode(byte[] code) {
        if ((null == code) || (2 != code.length))
            throw new IllegalArgumentException("Invalid input response APDU code.");

        this.byteArray = code;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public String getHexString() {
        return Utils.byteArrayToHexString(byteArray);
    }
}
