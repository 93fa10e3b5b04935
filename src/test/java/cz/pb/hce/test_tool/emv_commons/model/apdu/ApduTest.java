/*
 * Parses command APDUs from hex and checks how each one splits into header, Lc, data and Le, then
 * checks how response APDUs join their data and status word. The parse helper doubles as a
 * round-trip check, because every parsed command must print back the hex it came from.
 */
package cz.pb.hce.test_tool.emv_commons.model.apdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cz.pb.hce.test_tool.emv_commons.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApduTest {

    /**
     * Fails at once if getHexString does not reproduce the input, so every case here also checks
     * re-encoding.
     */
    private static CommandApdu parse(String hex) {
        CommandApdu commandApdu = CommandApdu.parse(Utils.hexStringToByteArray(hex));
        assertEquals(hex, commandApdu.getHexString());
        return commandApdu;
    }

    /**
     * Joins the four parts with |, and an absent part prints as empty text, so "00A40400|||" means
     * header only.
     */
    private static String parts(CommandApdu c) {
        return Utils.byteArrayToHexString(c.getCommandApduHeader().getByteArray()) + "|"
                + Utils.byteArrayToHexString(c.getLc()) + "|"
                + Utils.byteArrayToHexString(c.getData()) + "|"
                + Utils.byteArrayToHexString(c.getLe());
    }

    @Test
    public void commandsOfEachShortCaseAreParsed() {
        // Four bytes are a header only, and a fifth byte on its own is Le.
        assertEquals("00A40400|||", parts(parse("00A40400")));
        assertEquals("00B2010C|||00", parts(parse("00B2010C00")));
        // Lc 02 with exactly two data bytes and nothing after them leaves Le empty.
        assertEquals("80AE8000|02|1234|", parts(parse("80AE80000212 34".replace(" ", ""))));
        CommandApdu select = parse("00A404000E325041592E5359532E444446303100");
        // 0x0E is 14 data bytes, and the one byte after them is Le 00.
        assertEquals("00A40400|0E|325041592E5359532E4444463031|00", parts(select));
        assertEquals((byte) 0xA4, select.getCommandApduHeader().getIns());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCommandWhoseLcDisagreesWithItsLengthIsRejected() {
        // Lc claims 5 data bytes but only 2 follow, so parse throws instead of truncating.
        CommandApdu.parse(Utils.hexStringToByteArray("80A80000051234"));
    }

    @Test
    public void responsesAreTheirDataFollowedByTheStatusWord() {
        ResponseApdu data = new ResponseApdu(new byte[]{0x6F, 0x00}, ResponseApduCode.CODE_9000);
        assertArrayEquals(new byte[]{0x6F, 0x00, (byte) 0x90, 0x00}, data.getByteArray());
        assertEquals("6F00", data.getDataHexString());

        // Null data gives a response made only of the two status word bytes.
        ResponseApdu none = new ResponseApdu(null, new ResponseApduCode(new byte[]{0x6A, (byte) 0x82}));
        assertEquals("6A82", Utils.byteArrayToHexString(none.getByteArray()));
        // With no data, getDataHexString gives empty text rather than null.
        assertEquals("", none.getDataHexString());
    }
}
