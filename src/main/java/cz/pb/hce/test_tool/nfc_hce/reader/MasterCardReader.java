/*
 * Drives a CardService as a terminal would, without NFC. read sends each command through
 * transceive, which builds the APDU, calls CardService.process and strips the status word. The
 * AID, PDOL, AFL and CDOL1 found by Utils.findFirstTypedValue carry each step into the next.
 * getDolData fills each DOL from terminalData, which the constructor fills once per reader. The
 * order matters: the service answers GPO, READ RECORD and GENERATE AC only after a successful
 * SELECT AID has set its AID.
 */
package cz.pb.hce.test_tool.nfc_hce.reader;

import android.content.Context;

import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.apdu.Apdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApduHeader;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApduCode;
import cz.pb.hce.test_tool.nfc_hce.service.CardService;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A contactless EMV terminal flow: SELECT PPSE, SELECT AID, GET PROCESSING OPTIONS with the PDOL
 * data, READ RECORD for each record of the AFL and, when a record holds a CDOL1, GENERATE AC
 * (ARQC) with its data. It stops at the first answer that is not 9000.
 */
public class MasterCardReader extends CardReader {

    /**
     * Interindustry class for SELECT and READ RECORD; the proprietary class below is used for GPO
     * and GENERATE AC.
     */
    private static final byte CLA = 0x00;
    private static final byte CLA_PROPRIETARY = (byte) 0x80;
    private static final byte P1_SELECT_BY_NAME = 0x04;
    /**
     * P1 0x80 in GENERATE AC requests an ARQC.
     */
    private static final byte P1_ARQC = (byte) 0x80;
    /**
     * A single zero Le byte asks for up to 256 response bytes.
     */
    private static final byte[] LE = {0x00};
    /**
     * Each AFL entry has four bytes: SFI byte, first record, last record, and a count of records
     * used for offline authentication, which is not read here.
     */
    private static final int AFL_ENTRY_LENGTH = 4;

    /**
     * The terminal's data for the DOLs, by tag. A tag not listed here, or of another length, is
     * sent as zeros.
     */
    private final Map<String, byte[]> terminalData = new HashMap<>();

    public MasterCardReader() {
        // The unpredictable number is drawn once per reader, so every DOL filled by this instance
        // gets the same four random bytes.
        byte[] un = new byte[4];
        new SecureRandom().nextBytes(un);
        put(BerTagType.VISA_TTQ, "36000000");
        // Amounts are six BCD bytes, as in the DOL.
        put(BerTagType.AMOUNT_AUTHORISED_NUMERIC, "000000001000");
        put(BerTagType.AMOUNT_OTHER_NUMERIC, "000000000000");
        put(BerTagType.TERMINAL_COUNTRY_CODE, "0203");
        put(BerTagType.TRANSACTION_CURRENCY_CODE, "0203");
        // The date is fixed when the reader is built, and its six digits become three bytes.
        put(BerTagType.TRANSACTION_DATE, new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()));
        put(BerTagType.TRANSACTION_TYPE, "00");
        put(BerTagType.TERMINAL_TYPE, "22");
        // The random bytes are stored directly, since they are not a hex string.
        terminalData.put(BerTagType.UN.getBerTag().getHexString(), un);
    }

    private void put(BerTagType berTagType, String hex) {
        // getDolData looks values up by the hex form made by Utils.byteArrayToHexString, so this
        // key must come out in that same form.
        terminalData.put(berTagType.getBerTag().getHexString(), Utils.hexStringToByteArray(hex));
    }

    @Override
    public void read(Context context, CardService cardService) throws Exception {
        byte[] ppse = transceive(context, cardService, CLA, Apdu.INS_SELECT, P1_SELECT_BY_NAME, Apdu.PPSE_NAME);
        // Only the first AID in the PPSE answer is used. A failed PPSE or one with no AID ends the
        // flow.
        byte[] aid = (ppse == null) ? null : Utils.findFirstTypedValue(BerTagType.AID_CARD.getBerTag().getByteArray(), ppse);
        if (aid == null)
            return;

        byte[] fci = transceive(context, cardService, CLA, Apdu.INS_SELECT, P1_SELECT_BY_NAME, aid);
        if (fci == null)
            return;

        // Without a PDOL the GPO data is just the template tag and a zero length.
        byte[] pdol = Utils.findFirstTypedValue(BerTagType.PDOL.getBerTag().getByteArray(), fci);
        byte[] pdolData = (pdol == null) ? new byte[0] : getDolData(pdol);
        // GPO data is the template tag's first byte, a one-byte length, then the PDOL values. For
        // example, a PDOL of 9F66 04 and 9F02 06 gives 10 value bytes and a 12-byte field starting
        // with the tag and 0x0A.
        byte[] gpoData = new byte[2 + pdolData.length];
        gpoData[0] = BerTagType.COMMAND_TEMPLATE.getBerTag().getByteArray()[0];
        gpoData[1] = (byte) pdolData.length;
        System.arraycopy(pdolData, 0, gpoData, 2, pdolData.length);
        byte[] gpo = transceive(context, cardService, CLA_PROPRIETARY, Apdu.INS_GET_PROCESSING_OPTIONS, (byte) 0x00, gpoData);
        if (gpo == null)
            return;

        // A CDOL1 found in a later record replaces one found earlier, so the last one read is
        // used.
        byte[] cdol1 = null;
        byte[] afl = Utils.findFirstTypedValue(BerTagType.AFL.getBerTag().getByteArray(), gpo);
        for (int i = 0; (afl != null) && (i + AFL_ENTRY_LENGTH <= afl.length); i += AFL_ENTRY_LENGTH) {
            // Keeps the SFI in the top five bits and sets the low bits to 100, meaning P1 is a
            // record number. For example, AFL byte 0x08 (SFI 1) gives P2 0x0C; CardService shifts
            // it back right by 3 to get 01.
            byte p2 = (byte) ((afl[i] & 0xF8) | 0x04);
            // The range is inclusive. For example, entry 08 01 03 00 reads records 1, 2 and 3 of
            // SFI 1.
            for (int record = afl[i + 1]; record <= afl[i + 2]; record++) {
                /**
                 * Null data sends READ RECORD with no Lc and no data field.
                 */
                byte[] data = transceive(context, cardService, CLA, Apdu.INS_READ_RECORD, (byte) record, p2, null);
                /**
                 * A failed record ends the flow, so GENERATE AC is never sent.
                 */
                if (data == null)
                    return;
                byte[] found = Utils.findFirstTypedValue(BerTagType.CDOL1.getBerTag().getByteArray(), data);
                if (found != null)
                    cdol1 = found;
            }
        }

        // GENERATE AC is sent only when a record held a CDOL1; its answer is not used further.
        if (cdol1 != null)
            transceive(context, cardService, CLA_PROPRIETARY, Apdu.INS_GENERATE_AC, P1_ARQC, getDolData(cdol1));
    }

    private static byte[] transceive(Context context, CardService cardService, byte cla, byte ins, byte p1, byte[] data) {
        // P2 is 0x00 for every command except READ RECORD.
        return transceive(context, cardService, cla, ins, p1, (byte) 0x00, data);
    }

    /**
     * @return The response data, or null when the status word is not 9000.
     */
    private static byte[] transceive(Context context, CardService cardService, byte cla, byte ins, byte p1, byte p2,
                                     byte[] data) {
        CommandApduHeader header = new CommandApduHeader(new byte[]{cla, ins, p1, p2});
        // Lc is a single byte holding the data length. It is omitted along with the data when
        // there is none.
        byte[] lc = (data == null) ? null : new byte[]{(byte) data.length};
        // The given context receives the broadcasts that process sends for this exchange.
        byte[] response = cardService.process(context, new CommandApdu(header, lc, data, LE).getByteArray());
        // The last two bytes are SW1 SW2. For example, a bare 6A82 gives dataLength 0 and fails
        // the 9000 check, so null is returned.
        int dataLength = response.length - 2;
        if (!Arrays.equals(ResponseApduCode.CODE_9000.getByteArray(), Arrays.copyOfRange(response, dataLength, response.length)))
            return null;
        // Returns only the body, ready for tag searches.
        return Arrays.copyOf(response, dataLength);
    }

    /**
     * @return The terminal's data for each tag of the DOL, in the DOL's order.
     */
    private byte[] getDolData(byte[] dol) {
        // A DOL holds only tags and one-byte lengths, no values; the output is their values
        // concatenated, so its length is the sum of the lengths.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < dol.length) {
            // start marks the tag's first byte so the whole tag can be turned into the lookup key.
            int start = i;
            // A tag whose first byte ends in 1F has further bytes while their top bit is set.
            if ((dol[i++] & 0x1F) == 0x1F) {
                while ((dol[i++] & 0x80) == 0x80) ;
            }
            // The length byte is read as unsigned, from 0 to 255.
            int length = dol[i++] & 0xFF;
            // The tag spans i - 1 - start bytes. For example, 9F 66 04 ends with i = 3, so the key
            // is the two bytes "9F66", whose stored TTQ has the requested 4 bytes.
            byte[] value = terminalData.get(Utils.byteArrayToHexString(dol, start, i - 1 - start));
            // A missing value, or one of the wrong length, is replaced by zeros so that the output
            // still matches the DOL's total length.
            if ((value == null) || (value.length != length))
                value = new byte[length];
            out.write(value, 0, length);
        }
        return out.toByteArray();
    }
}
