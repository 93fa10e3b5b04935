package cz.pb.hce.test_tool.emv_commons.model.apdu;

import cz.pb.hce.test_tool.emv_commons.Utils;

import java.io.Serializable;

/**
 * Status word (SW1 SW2) of a response APDU.
 */
public class ResponseApduCode implements Serializable {
    public static final ResponseApduCode CODE_9000 = new ResponseApduCode(new byte[]{(byte) 0x90, 0x00});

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
