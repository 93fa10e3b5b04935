package cz.pb.hce.test_tool.nfc_hce.service;

import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import cz.pb.hce.test_tool.emv_commons.BerTlvBuilder;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.apdu.Apdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApduHeader;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApduCode;
import cz.pb.hce.test_tool.nfc_hce.CardServiceFactory;
import cz.pb.hce.test_tool.nfc_hce.R;
import cz.pb.hce.test_tool.nfc_hce.model.Card;
import cz.pb.hce.test_tool.nfc_hce.model.CardAuthentication;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceState;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Answers a terminal's commands from the Card of the configured template: SELECT PPSE, SELECT
 * AID, GET PROCESSING OPTIONS, READ RECORD and GENERATE AC. Every exchange is broadcast; a command
 * that cannot be answered gets an EMV status word and an APDU error broadcast. A session is
 * started (CREATE) only while a template is configured.
 */
public abstract class CardService extends HostApduService {

    private boolean sessionStarted;
    private String aid;

    @Override
    public void onCreate() {
        super.onCreate();
        if (CardServiceFactory.INSTANCE.getCardTemplate() == null) {
            CardServiceFactory.INSTANCE.configure(this);
        }
        sessionStarted = CardServiceFactory.INSTANCE.getCardTemplate() != null;
        if (sessionStarted) {
            CardServiceFactory.sendServiceStateBroadcast(this, CardServiceState.CREATE, false);
        }
    }

    @Override
    public void onDestroy() {
        if (sessionStarted) {
            CardServiceFactory.sendServiceStateBroadcast(this, CardServiceState.DESTROY, false);
        }
        super.onDestroy();
    }

    @Override
    public void onDeactivated(int reason) {
        aid = null;
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        return process(this, commandApdu);
    }

    /**
     * Answers one command and broadcasts the exchange through context. The in-app reader calls
     * this on an instance that Android did not start.
     */
    public byte[] process(Context context, byte[] apdu) {
        long start = System.nanoTime();
        CommandApdu commandApdu;
        try {
            commandApdu = CommandApdu.parse(apdu);
        } catch (IllegalArgumentException e) {
            CardServiceFactory.sendServiceErrorBroadcast(context, CardServiceErrorCategory.APDU, R.string.error_message_empty_command_apdu);
            return ResponseApduCode.CODE_6700.getByteArray();
        }

        ApduResult apduResult = new ApduResult();
        apduResult.setCommandApdu(commandApdu);
        ResponseApdu responseApdu;
        try {
            responseApdu = respond(commandApdu, apduResult);
        } catch (Exception e) {
            responseApdu = new ResponseApdu(null, ResponseApduCode.CODE_6F00);
        }
        apduResult.setResponseApdu(responseApdu);
        apduResult.setResponseDurationNanos(System.nanoTime() - start);

        if (Arrays.equals(ResponseApduCode.CODE_9000.getByteArray(), responseApdu.getResponseApduCode().getByteArray())) {
            CardServiceFactory.sendServiceApduResultBroadcast(context, apduResult, false);
        } else {
            CardServiceFactory.sendServiceErrorBroadcast(context, CardServiceErrorCategory.APDU,
                    context.getString(R.string.error_message_invalid_apdu_process_result), apduResult);
        }
        return responseApdu.getByteArray();
    }

    /**
     * Sets the command's label and returns its response, with an error status word when there is
     * no answer.
     */
    private ResponseApdu respond(CommandApdu commandApdu, ApduResult apduResult) throws Exception {
        CardTemplate cardTemplate = CardServiceFactory.INSTANCE.getCardTemplate();
        Card card = (cardTemplate == null) ? new Card() : cardTemplate.getCard();
        CommandApduHeader header = commandApdu.getCommandApduHeader();
        ResponseApdu responseApdu = null;
        ResponseApduCode missing = ResponseApduCode.CODE_6985;

        switch (header.getIns()) {
            case Apdu.INS_SELECT:
                missing = ResponseApduCode.CODE_6A82;
                if (Arrays.equals(Apdu.PPSE_NAME, commandApdu.getData())) {
                    apduResult.setLabelResId(R.string.command_apdu_select_ppse);
                    responseApdu = card.getResponseApduSelectPpse();
                } else {
                    apduResult.setLabelResId(R.string.command_apdu_select_aid);
                    String selected = Utils.byteArrayToNullHexString(commandApdu.getData());
                    responseApdu = get(card.getResponseApduSelectAidMap(), selected);
                    aid = (responseApdu == null) ? null : selected;
                }
                break;
            case Apdu.INS_GET_PROCESSING_OPTIONS:
                apduResult.setLabelResId(R.string.command_apdu_get_processing_options);
                if (aid != null)
                    responseApdu = getProcessingOptions(get(card.getResponseApduGpoMap(), aid),
                            get(card.getCardAuthenticationMap(), aid), commandApdu);
                break;
            case Apdu.INS_READ_RECORD:
                apduResult.setLabelResId(R.string.command_apdu_read_record);
                missing = ResponseApduCode.CODE_6A83;
                if (aid != null) {
                    // The key is the record number followed by the SFI, from P1 and P2.
                    String locator = Utils.byteArrayToHexString(new byte[]{header.getP1(), (byte) ((header.getP2() & 0xFF) >> 3)});
                    responseApdu = get(get(card.getResponseApduReadRecordMap(), aid), locator);
                }
                break;
            case Apdu.INS_GENERATE_AC:
                apduResult.setLabelResId(R.string.command_apdu_generate_application_cryptogram);
                if (aid != null)
                    responseApdu = generateAc(get(card.getCardAuthenticationMap(), aid), commandApdu);
                break;
            default:
                apduResult.setLabelResId(R.string.unknown_field);
                missing = ResponseApduCode.CODE_6D00;
        }
        return (responseApdu == null) ? new ResponseApdu(null, missing) : responseApdu;
    }

    private static <T> T get(Map<String, T> map, String key) {
        return (map == null) ? null : map.get(key);
    }

    /**
     * @return The GPO answer; by default the one of the card.
     */
    protected ResponseApdu getProcessingOptions(ResponseApdu cardResponseApdu, CardAuthentication cardAuthentication,
                                                CommandApdu commandApdu) throws Exception {
        return cardResponseApdu;
    }

    /**
     * @return The GENERATE AC answer; by default none.
     */
    protected ResponseApdu generateAc(CardAuthentication cardAuthentication, CommandApdu commandApdu) throws Exception {
        return null;
    }

    /**
     * @return The values of the tags, one after another, out of the DOL related data; dolSet
     * lists the DOL's tags in their order.
     */
    protected static byte[] getDolValues(List<byte[]> dolSet, List<byte[]> tags, byte[] dol, byte[] relatedData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] tag : tags) {
            byte[] value = Utils.findDolDataValue(tag, dolSet, dol, relatedData);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    protected static byte[] concat(byte[]... arrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            out.write(array, 0, array.length);
        }
        return out.toByteArray();
    }

    protected static BerTlvBuilder tlv(BerTagType berTagType, byte[] value) {
        return new BerTlvBuilder().addByteArray(berTagType.getBerTag(), value, 0, value.length);
    }

    /**
     * @return The response of a template builder, with its TLV list.
     */
    protected static ResponseApdu createResponseApdu(BerTlvBuilder berTlvBuilder) {
        ResponseApdu responseApdu = new ResponseApdu(berTlvBuilder.buildByteArray(), ResponseApduCode.CODE_9000);
        responseApdu.setBerTlvList(berTlvBuilder.getBerTlvList());
        return responseApdu;
    }

    /**
     * @return The tag bytes of the types, in their order.
     */
    protected static List<byte[]> tags(BerTagType... berTagTypes) {
        List<byte[]> tags = new ArrayList<>();
        for (BerTagType berTagType : berTagTypes) {
            tags.add(berTagType.getBerTag().getByteArray());
        }
        return Collections.unmodifiableList(tags);
    }
}
