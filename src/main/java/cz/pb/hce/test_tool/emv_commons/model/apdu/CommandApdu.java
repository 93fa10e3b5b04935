/*
 * Holds a command APDU as a header plus Lc, data and Le arrays, and converts between that split
 * form and raw bytes. parse splits incoming bytes by the short-length rules, and getByteArray
 * joins the four parts back in order.
 */
package cz.pb.hce.test_tool.emv_commons.model.apdu;

import cz.pb.hce.test_tool.emv_commons.Utils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Command APDU: header + Lc + data + Le. A part the command lacks is an empty array, never null.
 */
public class CommandApdu extends Apdu {
    /**
     * One shared empty array stands for every absent part, so getByteArray can write each part
     * without null checks.
     */
    private static final byte[] NONE = new byte[0];

    private final CommandApduHeader commandApduHeader;
    private final byte[] lc;
    private final byte[] data;
    private final byte[] le;

    public CommandApdu(CommandApduHeader commandApduHeader, byte[] lc, byte[] data, byte[] le) {
        this.commandApduHeader = commandApduHeader;
        this.lc = (null == lc) ? NONE : lc;
        this.data = (null == data) ? NONE : data;
        this.le = (null == le) ? NONE : le;
    }

    /**
     * Parses a short command APDU: case 1 (header), 2 (header Le), 3 (header Lc data) or 4
     * (header Lc data Le).
     */
    public static CommandApdu parse(byte[] apdu) {
        if ((null == apdu) || (CommandApduHeader.LENGTH > apdu.length))
            throw new IllegalArgumentException("Invalid input command APDU.");

        CommandApduHeader header = new CommandApduHeader(Arrays.copyOf(apdu, CommandApduHeader.LENGTH));
        int body = apdu.length - CommandApduHeader.LENGTH;
        if (0 == body)
            return new CommandApdu(header, NONE, NONE, NONE);
        if (1 == body)
            return new CommandApdu(header, NONE, NONE, new byte[]{apdu[4]});

        // Masking reads Lc as 0..255; without it, a byte such as 0x80 would be negative.
        int lc = apdu[4] & 0xFF;
        int dataEnd = CommandApduHeader.LENGTH + 1 + lc;
        // Worked case: a 13-byte APDU with Lc 7 gives dataEnd 12, one byte short of the length, so
        // the last byte is Le. An Lc of 0, or any other total length (extended-length forms
        // included), is rejected.
        if ((0 == lc) || ((dataEnd != apdu.length) && (dataEnd + 1 != apdu.length)))
            throw new IllegalArgumentException("Invalid input command APDU length.");

        byte[] le = (dataEnd == apdu.length) ? NONE : new byte[]{apdu[dataEnd]};
        return new CommandApdu(header, new byte[]{apdu[4]}, Arrays.copyOfRange(apdu, 5, dataEnd), le);
    }

    public CommandApduHeader getCommandApduHeader() {
        return commandApduHeader;
    }

    public byte[] getLc() {
        return lc;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getLe() {
        return le;
    }

    public byte[] getByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the parts in wire order, so an APDU from parse gives back its input bytes for
        // each of the four cases.
        out.write(commandApduHeader.getByteArray(), 0, CommandApduHeader.LENGTH);
        out.write(lc, 0, lc.length);
        out.write(data, 0, data.length);
        out.write(le, 0, le.length);
        return out.toByteArray();
    }

    public String getHexString() {
        return Utils.byteArrayToHexString(getByteArray());
    }
}
