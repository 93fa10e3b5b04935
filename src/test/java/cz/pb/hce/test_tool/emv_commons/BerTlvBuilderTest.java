/*
 * Exercises BER-TLV encoding through BerTlvBuilder and the DOL lookups in Utils, comparing built
 * bytes with hex written out by hand. A builder opened with a tag wraps everything added to it in
 * that constructed tag, a builder opened without one only collects entries, and add nests one
 * builder's output inside another. buildByteArray, buildInjectedByteArray and getBerTlvList all
 * read the same builder, so one setup serves several checks. Each DOL test pairs a tag order, a
 * DOL of tag and length entries, and data laid out in that DOL's order.
 */
package cz.pb.hce.test_tool.emv_commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.BerTlv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BerTlvBuilderTest {

    @Test
    public void nestedConstructedTagsWrapTheirChildren() {
        // The child is built before its parent and handed over by add, so the parent's length must
        // cover the child's whole encoding.
        BerTlvBuilder proprietary = new BerTlvBuilder(BerTagType.FCI_PROPRIETARY_TEMPLATE.getBerTag())
                .addHexString(BerTagType.APPLICATION_LABEL.getBerTag(), "56495341");
        BerTlvBuilder fci = new BerTlvBuilder(BerTagType.FCI_TEMPLATE.getBerTag())
                .addHexString(BerTagType.DF_NAME.getBerTag(), "A0 00 00 00 03 10 10")
                .add(proprietary);

        // Length 0x11 is 17. The DF name takes 84 07 plus seven value bytes, 9 in all, and the
        // inner template takes A5 06 plus six bytes, 8 in all. The inner 06 is 50 04 plus the four
        // label bytes, and the spaces in the DF name's hex are dropped before encoding.
        assertEquals("6F118407A0000000031010A506500456495341",
                Utils.byteArrayToHexString(fci.buildByteArray()));
        // Built again, the template and its added child give the same bytes.
        assertEquals("6F118407A0000000031010A506500456495341",
                Utils.byteArrayToHexString(fci.buildByteArray()));
        // A builder added to another can still build its own encoding alone.
        assertEquals("A506500456495341", Utils.byteArrayToHexString(proprietary.buildByteArray()));

        // The list is the tree flattened parent first: template, DF name, inner template, then
        // label, which gives four entries over two levels.
        List<BerTlv> list = fci.getBerTlvList();
        assertEquals(4, list.size());
        assertEquals(BerTagType.FCI_TEMPLATE.getBerTag(), list.get(0).getBerTag());
        // A constructed entry carries no value of its own, only its place ahead of its children.
        assertNull(list.get(0).getValue());
        assertEquals(BerTagType.DF_NAME, BerTagType.valueOf(list.get(1).getBerTag()));
        // The length is kept as its encoded bytes, here one short-form byte for the seven AID
        // bytes.
        assertArrayEquals(new byte[]{0x07}, list.get(1).getLength());
        assertNull(list.get(2).getValue());
        assertEquals(BerTagType.APPLICATION_LABEL, BerTagType.valueOf(list.get(3).getBerTag()));
    }

    @Test
    public void longValuesGetLongFormLengths() {
        // 200 is above 127, the largest length one short-form byte can hold, so both lengths need
        // the 81 prefix.
        byte[] value = new byte[200];
        byte[] built = new BerTlvBuilder(BerTagType.EMV_PROPRIETARY_TEMPLATE.getBerTag())
                .addByteArray(BerTagType.SAD.getBerTag(), value, 0, value.length)
                .buildByteArray();

        // 206 is 3 template header bytes (70 81 CB), plus 3 SAD header bytes (93 81 C8), plus 200
        // value bytes. CB is 203, the SAD's header plus its value.
        assertEquals(206, built.length);
        assertEquals("7081CB9381C8", Utils.byteArrayToHexString(built, 0, 6));
        // A BerTlv made straight from a tag and a value works out the same two-byte long form as
        // the builder.
        assertArrayEquals(new byte[]{(byte) 0x81, (byte) 0xC8},
                new BerTlv(BerTagType.SAD.getBerTag(), value).getLength());
    }

    @Test
    public void injectedDataFollowsTheReferencedValueInsideTheTemplate() {
        // The second hex string is injected data. It is written after the IAD value but outside
        // the IAD's length, which stays 02.
        BerTlvBuilder iad = new BerTlvBuilder()
                .addHexString(BerTagType.IAD.getBerTag(), "0110", "AABB");
        byte[] built = new BerTlvBuilder(BerTagType.RESPONSE_MESSAGE_TEMPLATE_2.getBerTag())
                .add(iad)
                .add(new BerTlvBuilder().addHexString(BerTagType.ATC.getBerTag(), "0001"))
                .buildInjectedByteArray();

        // The template length 0C does count the injected bytes: 5 for 9F10 02 0110, 2 for AABB and
        // 5 for 9F36 02 0001. Only the outer length grows.
        assertEquals("770C9F100201 10AABB9F36020001".replace(" ", ""),
                Utils.byteArrayToHexString(built));
    }

    @Test
    public void dolValuesAreFoundByTheOrderOfTheDol() {
        // Visa PDOL: TTQ, amount, other amount, country, TVR, currency, date, type, UN.
        byte[] pdol = Utils.hexStringToByteArray("9F6604 9F0206 9F0306 9F1A02 9505 5F2A02 9A03 9C01 9F3704");
        // The PDOL value lengths 4+6+6+2+5+2+3+1+4 add up to 33 bytes, and this data has exactly
        // 33 bytes in the same order.
        byte[] data = Utils.hexStringToByteArray(
                "36000000 000000001500 000000000000 0203 0000000000 0978 261216 00 11223344");
        // Terminal type comes last in the order list but is not named by this PDOL, so it shows
        // whether tags outside the DOL are skipped.
        List<byte[]> order = java.util.Arrays.asList(
                BerTagType.VISA_TTQ.getBerTag().getByteArray(),
                BerTagType.AMOUNT_AUTHORISED_NUMERIC.getBerTag().getByteArray(),
                BerTagType.AMOUNT_OTHER_NUMERIC.getBerTag().getByteArray(),
                BerTagType.TERMINAL_COUNTRY_CODE.getBerTag().getByteArray(),
                BerTagType.TVR.getBerTag().getByteArray(),
                BerTagType.TRANSACTION_CURRENCY_CODE.getBerTag().getByteArray(),
                BerTagType.TRANSACTION_DATE.getBerTag().getByteArray(),
                BerTagType.TRANSACTION_TYPE.getBerTag().getByteArray(),
                BerTagType.UN.getBerTag().getByteArray(),
                BerTagType.TERMINAL_TYPE.getBerTag().getByteArray());

        // The value is found by summing the lengths of the DOL entries ahead of it: 4+6+6+2+5 = 23
        // bytes in, two bytes long.
        assertEquals("0978", Utils.byteArrayToHexString(Utils.findDolDataValue(
                BerTagType.TRANSACTION_CURRENCY_CODE.getBerTag().getByteArray(), order, pdol, data)));
        assertEquals("11223344", Utils.byteArrayToHexString(Utils.findDolDataValue(
                BerTagType.UN.getBerTag().getByteArray(), order, pdol, data)));
        // Terminal type is not in this PDOL: it takes no data.
        assertArrayEquals(data, Utils.getDolData(order, pdol, data));
        // The first three tags give the TTQ's four bytes and then the two six-byte amounts, so
        // bytes 4 to 15 are the amounts alone.
        assertEquals("000000001500000000000000", Utils.byteArrayToHexString(
                Utils.getDolData(order.subList(0, 3), pdol, data), 4, 12));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aTagMissingFromTheDolIsRejected() {
        // This CDOL names only the two six-byte amounts, so twelve zero bytes fit its layout.
        byte[] cdol1 = Utils.hexStringToByteArray("9F0206 9F0306");
        // The order list asks for the transaction date, but the DOL lacks it, and findDolDataValue
        // throws rather than returning null.
        Utils.findDolDataValue(BerTagType.TRANSACTION_DATE.getBerTag().getByteArray(),
                java.util.Collections.singletonList(BerTagType.TRANSACTION_DATE.getBerTag().getByteArray()),
                cdol1, new byte[12]);
    }
}
