package cz.pb.hce.test_tool.nfc_hce.service;

import cz.pb.hce.test_tool.emv_commons.BerTlvBuilder;
import cz.pb.hce.test_tool.emv_commons.CryptoUtils;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.nfc_hce.model.CardAuthentication;

import java.util.List;

/**
 * MasterCard (M/Chip) card service: computes the application cryptogram of GENERATE AC.
 */
public class MasterCardService extends CardService {

    /**
     * The tags of CDOL1 in their order.
     */
    public static final List<byte[]> CDOL1_SET = tags(
            BerTagType.AMOUNT_AUTHORISED_NUMERIC,
            BerTagType.AMOUNT_OTHER_NUMERIC,
            BerTagType.TERMINAL_COUNTRY_CODE,
            BerTagType.TVR,
            BerTagType.TRANSACTION_CURRENCY_CODE,
            BerTagType.TRANSACTION_DATE,
            BerTagType.TRANSACTION_TYPE,
            BerTagType.UN,
            BerTagType.TERMINAL_TYPE,
            BerTagType.DATA_AUTHENTICATION_CODE,
            BerTagType.ICC_DYNAMIC_NUMBER,
            BerTagType.CVM_RESULTS);

    /**
     * The terminal data of the cryptogram: amounts to the unpredictable number.
     */
    private static final int CRYPTOGRAM_TAG_COUNT = 8;

    /**
     * The CVR within the M/Chip issuer application data (after the key derivation index and the
     * cryptogram version number).
     */
    private static final int CVR_OFFSET = 2;
    private static final int CVR_LENGTH = 6;

    /**
     * Answers CID, ATC, the application cryptogram over the terminal's CDOL1 data, AIP, ATC and
     * CVR, and the IAD.
     */
    @Override
    protected ResponseApdu generateAc(CardAuthentication cardAuthentication, CommandApdu commandApdu) {
        byte[] cdol1 = cardAuthentication.getCdol1Value();
        byte[] data = commandApdu.getData();
        byte[] un = Utils.findDolDataValue(BerTagType.UN.getBerTag().getByteArray(), CDOL1_SET, cdol1, data);
        byte[] input = concat(getDolValues(CDOL1_SET, CDOL1_SET.subList(0, CRYPTOGRAM_TAG_COUNT), cdol1, data),
                cardAuthentication.getAipValue(),
                cardAuthentication.getAtcValue(),
                cardAuthentication.getCvr(CVR_OFFSET, CVR_LENGTH));
        byte[] ac = CryptoUtils.createApplicationCryptogramMc14(cardAuthentication.getImk(),
                cardAuthentication.getPanValue(), cardAuthentication.getPsnValue(),
                cardAuthentication.getAtcValue(), un, input);

        return createResponseApdu(new BerTlvBuilder(BerTagType.RESPONSE_MESSAGE_TEMPLATE_2.getBerTag())
                .add(cardAuthentication.getCid())
                .add(cardAuthentication.getAtc())
                .add(tlv(BerTagType.AC, ac))
                .add(cardAuthentication.getIad()));
    }
}
