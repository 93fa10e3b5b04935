package cz.pb.hce.test_tool.nfc_hce.service;

import cz.pb.hce.test_tool.emv_commons.BerTlvBuilder;
import cz.pb.hce.test_tool.emv_commons.CryptoUtils;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.BerTlv;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.nfc_hce.model.CardAuthentication;

import java.util.Arrays;
import java.util.List;

/**
 * Visa (qVSDC) card service: its GET PROCESSING OPTIONS answer carries the application
 * cryptogram over the terminal's PDOL data and, with card authentication related data, the fDDA
 * signature.
 */
public class VisaService extends CardService {

    /**
     * The tags of the PDOL in their order.
     */
    public static final List<byte[]> PDOL_SET = tags(
            BerTagType.VISA_TTQ,
            BerTagType.AMOUNT_AUTHORISED_NUMERIC,
            BerTagType.AMOUNT_OTHER_NUMERIC,
            BerTagType.TERMINAL_COUNTRY_CODE,
            BerTagType.TVR,
            BerTagType.TRANSACTION_CURRENCY_CODE,
            BerTagType.TRANSACTION_DATE,
            BerTagType.TRANSACTION_TYPE,
            BerTagType.UN);

    /**
     * The CVR within the Visa issuer application data (after its length, key index and
     * cryptogram version number).
     */
    private static final int CVR_OFFSET = 3;
    private static final int CVR_LENGTH = 4;

    /**
     * The fDDA signed data: header, format, hash algorithm, then the trailer and the SHA-1 size.
     */
    private static final byte SDAD_HEADER = 0x6A;
    private static final byte SDAD_FORMAT = 0x05;
    private static final byte SDAD_HASH_ALGORITHM = 0x01;
    private static final byte SDAD_PAD = (byte) 0xBB;
    private static final byte SDAD_TRAILER = (byte) 0xBC;
    private static final int SHA1_LENGTH = 20;

    /**
     * The card's static GPO data, with the cryptogram, CID, ATC and IAD computed for this
     * transaction, and the fDDA signature with its card authentication related data.
     */
    @Override
    protected ResponseApdu getProcessingOptions(ResponseApdu cardResponseApdu, CardAuthentication cardAuthentication,
                                                CommandApdu commandApdu) {
        byte[] pdol = cardAuthentication.getPdolValue();
        byte[] pdolData = Utils.findFirstTypedValue(BerTagType.COMMAND_TEMPLATE.getBerTag().getByteArray(), commandApdu.getData());
        byte[] input = concat(getDolValues(PDOL_SET, PDOL_SET.subList(1, PDOL_SET.size()), pdol, pdolData),
                cardAuthentication.getAipValue(),
                cardAuthentication.getAtcValue(),
                cardAuthentication.getCvr(CVR_OFFSET, CVR_LENGTH));
        byte[] ac = CryptoUtils.createApplicationCryptogramVisa10(cardAuthentication.getImk(),
                cardAuthentication.getPanValue(), cardAuthentication.getPsnValue(), input);

        List<BerTagType> computed = Arrays.asList(BerTagType.AC, BerTagType.CID, BerTagType.ATC, BerTagType.IAD,
                BerTagType.SDAD, BerTagType.VISA_CARD_AUTHENTICATION_RELATED_DATA);
        BerTlvBuilder berTlvBuilder = new BerTlvBuilder(BerTagType.RESPONSE_MESSAGE_TEMPLATE_2.getBerTag());
        for (BerTlv berTlv : cardResponseApdu.getBerTlvList()) {
            if ((berTlv.getValue() != null) && !computed.contains(BerTagType.valueOf(berTlv.getBerTag()))) {
                berTlvBuilder.add(new BerTlvBuilder().addByteArray(berTlv.getBerTag(), berTlv.getValue(), 0, berTlv.getValue().length));
            }
        }
        berTlvBuilder.add(tlv(BerTagType.AC, ac))
                .add(cardAuthentication.getCid())
                .add(cardAuthentication.getAtc())
                .add(cardAuthentication.getIad());

        if (cardAuthentication.getVisaCardAuthenticationRelatedData() != null) {
            byte[] terminalData = getDolValues(PDOL_SET, tags(BerTagType.UN, BerTagType.AMOUNT_AUTHORISED_NUMERIC,
                    BerTagType.TRANSACTION_CURRENCY_CODE), pdol, pdolData);
            berTlvBuilder.add(tlv(BerTagType.SDAD, signDynamicData(cardAuthentication, terminalData)))
                    .add(cardAuthentication.getVisaCardAuthenticationRelatedData());
        }
        return createResponseApdu(berTlvBuilder);
    }

    /**
     * Signs the ICC dynamic data (the ICC dynamic number with its length) with the ICC private
     * key, over a hash that also covers the terminal data and the card authentication related
     * data.
     */
    private static byte[] signDynamicData(CardAuthentication cardAuthentication, byte[] terminalData) {
        byte[] iccDynamicNumber = cardAuthentication.getIccDynamicNumberValue();
        byte[] iccDynamicData = concat(new byte[]{(byte) iccDynamicNumber.length}, iccDynamicNumber);
        int modulusLength = cardAuthentication.getIccPkModulus().length;
        byte[] pad = new byte[modulusLength - SHA1_LENGTH - 5 - iccDynamicData.length];
        Arrays.fill(pad, SDAD_PAD);
        byte[] signedData = concat(new byte[]{SDAD_FORMAT, SDAD_HASH_ALGORITHM, (byte) iccDynamicData.length},
                iccDynamicData, pad);
        byte[] hash = CryptoUtils.hashSha1(concat(signedData, terminalData,
                cardAuthentication.getVisaCardAuthenticationRelatedDataValue()));
        return CryptoUtils.sign(cardAuthentication.getIccPkModulus(), cardAuthentication.getIccSk(),
                concat(new byte[]{SDAD_HEADER}, signedData, hash, new byte[]{SDAD_TRAILER}));
    }
}
