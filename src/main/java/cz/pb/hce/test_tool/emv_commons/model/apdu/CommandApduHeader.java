/*
 * Wraps exactly four header bytes and reads CLA, INS, P1 and P2 by fixed index.
 */
package cz.pb.hce.test_tool.emv_commons.model.apdu;

import java.io.Serializable;

/**
 * The four header bytes of a command APDU: CLA INS P1 P2.
 */
public class CommandApduHeader implements Serializable {
    public static final int LENGTH = 4;

    private final byte[] byteArray;

    public CommandApduHeader(byte[] header) {
        if ((null == header) || (LENGTH != header.length))
            throw new IllegalArgumentException("Invalid input command APDU header.");

        // The array is kept as given, not copied, so later writes to it show through the getters;
        // parse passes in its own copy.
        this.byteArray = header;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public byte getCla() {
        return byteArray[0];
    }

    public byte getIns() {
        return byteArray[1];
    }

    public byte getP1() {
        return byteArray[2];
    }

    public byte getP2() {
        return byteArray[3];
    }
}
