/*
 * Turns a parsed HCE image into a Card that holds ready-made response APDUs for SELECT PPSE,
 * SELECT AID, GPO and READ RECORD, plus authentication data for each application. build drives the
 * work: it first collects the application AIDs, then builds the PPSE response, whose AID tags
 * decide which applications are advertised, and only those applications get responses. buildTlv
 * turns each TLV tree into a BerTlvBuilder. As a side effect it stores selected primitive tag
 * values (AFL, PDOL, CID, ATC and others) in static fields. build resets those fields for each
 * application; collectGpoAflList then reads them to decide which records are served, and
 * buildCardAuthentication reads them to fill the authentication data.
 */
package cz.pb.hce.test_tool.nfc_hce.builder.hce_image;

import android.text.TextUtils;

import cz.pb.hce.test_tool.emv_commons.BerTlvBuilder;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTag;
import cz.pb.hce.test_tool.emv_commons.model.BerTagCategory;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.apdu.Apdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApduCode;
import cz.pb.hce.test_tool.nfc_hce.model.Card;
import cz.pb.hce.test_tool.nfc_hce.model.CardAuthentication;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Application;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Applications;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Authentication;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.EntityType;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Gac;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Gpo;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Hce;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Ppse;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Record;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Records;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Tlv;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Value;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All parsing state lives in static fields, so every instance shares it and each call to build
 * overwrites it.
 */
public class HceImageEmvCardBuilder extends HceImageCardBuilder {

    /**
     * Value List.indexOf returns when an AID or record locator is not in the list.
     */
    private static final int NO_INDEX = -1;

    /**
     * Tag category of the current image, taken from its metadata; buildTlv accepts a uniquely
     * matched tag only if it is in this category or in EMV.
     */
    private static BerTagCategory berTagCategory;
    /**
     * Non-empty AIDs of all applications in the image; it is filled before the PPSE response is
     * built so that AID tags there can be checked against it.
     */
    private static List<String> applicationAidList = new ArrayList<String>();
    /**
     * AIDs that appear both as AID tags in parsed TLVs and in the application list; an application
     * whose AID is not here gets no responses at all.
     */
    private static List<String> ppseAidList = new ArrayList<String>();
    /**
     * Record locators allowed by the current AFL, each the hex of a record number byte followed by
     * an SFI byte; it is rebuilt after every successful GPO.
     */
    private static List<String> gpoLocatorList = new ArrayList<String>();
    /**
     * Values captured by buildTlv from primitive tags of the application being processed; build
     * resets them before each application, and buildCardAuthentication reads them or fills in
     * defaults.
     */
    private static String pdol;
    private static String aip;
    private static String afl;
    private static String track2equivalentData;
    private static String visaCtq;
    private static String cdol1;
    private static String pan;
    private static String psn;
    private static String cid;
    private static String atc;
    private static String iad;
    private static String iccDynamicNumber;

    public HceImageEmvCardBuilder(Hce hce) {
        super(hce);
    }

    /**
     * Returns an empty Card when there is no image. Within one application, a missing SELECT AID
     * or GPO response skips every later step for that application, while missing records or
     * missing authentication input do not.
     */
    @Override
    public Card build() {
        Card card = new Card();
        Hce hce = getHce();
        if (hce != null) {
            String category = hce.getMetadata().getCategory();
            // An empty category falls back to EMV; any other value must exactly match a
            // BerTagCategory constant name, since enum valueOf throws otherwise.
            berTagCategory = TextUtils.isEmpty(category) ? BerTagCategory.EMV : BerTagCategory.valueOf(category);
            // Cleared before the PPSE response is built, because building that response is what
            // fills this list.
            ppseAidList.clear();

            Applications applications = hce.getApplications();
            // Must run before buildSelectPpseResponse so that AID tags in the PPSE can be matched
            // against known applications.
            collectApplicationsAidList(applications);

            Ppse ppse = hce.getPpse();
            BerTlvBuilder berTlvBuilder = buildSelectPpseResponse(ppse);
            if (berTlvBuilder != null) {
                ResponseApdu responseApdu = new ResponseApdu(berTlvBuilder.buildByteArray(), ResponseApduCode.CODE_9000);
                responseApdu.setBerTlvList(berTlvBuilder.getBerTlvList());
                card.setResponseApduSelectPpse(responseApdu);
            }

            if (applications != null) {
                List<Application> applicationList = applications.getApplicationList();
                if (applicationList != null) {
                    // The four maps are keyed by AID; readRecordMap holds, for each AID, a further
                    // map keyed by record locator.
                    Map<String, ResponseApdu> selectAidMap = new HashMap<String, ResponseApdu>();
                    Map<String, ResponseApdu> gpoMap = new HashMap<String, ResponseApdu>();
                    Map<String, Map<String, ResponseApdu>> readRecordMap = new HashMap<String, Map<String, ResponseApdu>>();
                    Map<String, CardAuthentication> authenticationMap = new HashMap<String, CardAuthentication>();

                    for (Application application : applicationList) {
                        // Reset the captured values so one application's tags never carry over to
                        // the next; the SELECT AID, GPO, record and GAC TLVs parsed below refill
                        // them.
                        pdol = null;
                        aip = null;
                        afl = null;
                        track2equivalentData = null;
                        visaCtq = null;
                        pan = null;
                        psn = null;
                        cdol1 = null;
                        cid = null;
                        atc = null;
                        iad = null;
                        iccDynamicNumber = null;

                        String aid = application.getAid();
                        if (TextUtils.isEmpty(aid)) continue;
                        // Only applications advertised by the PPSE are served; the string found
                        // here is equal to aid.
                        int index = ppseAidList.indexOf(aid);
                        if (NO_INDEX == index) continue;
                        String ppseAid = ppseAidList.get(index);

                        // SELECT AID
                        BerTlvBuilder selectAidBerTlvBuilder = buildSelectAidResponse(application);
                        if (selectAidBerTlvBuilder != null) {
                            ResponseApdu responseApdu = new ResponseApdu(selectAidBerTlvBuilder.buildByteArray(), ResponseApduCode.CODE_9000);
                            responseApdu.setBerTlvList(selectAidBerTlvBuilder.getBerTlvList());
                            selectAidMap.put(ppseAid, responseApdu);
                        } else continue;

                        // GPO
                        BerTlvBuilder gpoBerTlvBuilder = buildGpoResponse(application.getGpo());
                        if (gpoBerTlvBuilder != null) {
                            // Rebuilds the allowed locators from the AFL captured while parsing
                            // this application's SELECT AID or GPO TLVs, so it must come after
                            // buildGpoResponse.
                            collectGpoAflList();
                            ResponseApdu responseApdu = new ResponseApdu(gpoBerTlvBuilder.buildByteArray(), ResponseApduCode.CODE_9000);
                            responseApdu.setBerTlvList(gpoBerTlvBuilder.getBerTlvList());
                            gpoMap.put(ppseAid, responseApdu);
                        } else continue;

                        // READ RECORD
                        Records records = application.getRecords();
                        if (records != null) {
                            List<Record> recordList = records.getRecordList();
                            if (recordList != null) {
                                Map<String, ResponseApdu> recordMap = new HashMap<String, ResponseApdu>();

                                for (Record record : recordList) {
                                    // The locator is the record number string followed by the SFI
                                    // string with spaces removed; for example, number "01" and SFI
                                    // "01" give "0101", the same record-then-SFI order that
                                    // collectGpoAflList produces.
                                    String locator = Utils.removeSpaces(record.getNumber() + record.getSfi());
                                    if (TextUtils.isEmpty(locator)) continue;
                                    index = gpoLocatorList.indexOf(locator);
                                    // Records that the AFL does not cover are left out of the
                                    // response map.
                                    if (NO_INDEX == index) continue;
                                    String gpoLocator = gpoLocatorList.get(index);

                                    BerTlvBuilder readRecordBerTlvBuilder = buildReadRecordResponse(record);
                                    if (readRecordBerTlvBuilder != null) {
                                        ResponseApdu responseApdu = new ResponseApdu(readRecordBerTlvBuilder.buildByteArray(), ResponseApduCode.CODE_9000);
                                        responseApdu.setBerTlvList(readRecordBerTlvBuilder.getBerTlvList());
                                        recordMap.put(gpoLocator, responseApdu);
                                    }
                                }

                                // Stored even when no record matched, so the AID still has a
                                // (possibly empty) record map.
                                readRecordMap.put(ppseAid, recordMap);
                            }
                        }

                        // GAC
                        collectGac(application.getGac());

                        // AUTHENTICATION
                        CardAuthentication cardAuthentication = buildCardAuthentication(application.getAuthentication());
                        // The authentication entry uses values captured in all earlier steps,
                        // including the GAC TLVs, which are parsed only for that capture.
                        if (cardAuthentication != null) {
                            authenticationMap.put(ppseAid, cardAuthentication);
                        }
                    }

                    // Select AID commands
                    card.setResponseApduSelectAidMap(selectAidMap);

                    // GPO commands
                    card.setResponseApduGpoMap(gpoMap);

                    // Read record commands
                    card.setResponseApduReadRecordMap(readRecordMap);

                    // Card authentication
                    card.setCardAuthenticationMap(authenticationMap);
                }
            }
        }
        return card;
    }

    /**
     * Each build*Response wrapper returns null for a null model object, and build treats null as
     * no response.
     */
    private static BerTlvBuilder buildSelectPpseResponse(Ppse ppse) {
        BerTlvBuilder berTlvBuilder = null;
        if (ppse != null) {
            berTlvBuilder = buildTlv(ppse.getTlv());
        }
        return berTlvBuilder;
    }

    private static BerTlvBuilder buildSelectAidResponse(Application application) {
        BerTlvBuilder berTlvBuilder = null;
        if (application != null) {
            berTlvBuilder = buildTlv(application.getTlv());
        }
        return berTlvBuilder;
    }

    private static BerTlvBuilder buildGpoResponse(Gpo gpo) {
        BerTlvBuilder berTlvBuilder = null;
        if (gpo != null) {
            berTlvBuilder = buildTlv(gpo.getTlv());
        }
        return berTlvBuilder;
    }

    private static BerTlvBuilder buildReadRecordResponse(Record record) {
        BerTlvBuilder berTlvBuilder = null;
        if (record != null) {
            berTlvBuilder = buildTlv(record.getTlv());
        }
        return berTlvBuilder;
    }

    /**
     * Converts one TLV, recursing into constructed values. It returns null when the tag cannot be
     * resolved, when the value is missing, or when the entity is anything other than CONSTRUCTED.
     * Primitive tags also update the static captured fields.
     */
    private static BerTlvBuilder buildTlv(Tlv tlv) {
        BerTlvBuilder berTlvBuilder = null;
        if (tlv != null) {
            BerTagType berTagType = null;

            // BER Tag Type
            String type = tlv.getType();
            List<BerTagType> berTagTypeList = BerTagType.findByHexString(type);
            if ((berTagTypeList != null) && (!berTagTypeList.isEmpty())) {
                // A unique match is kept only if its category is EMV or the image's category; the
                // local berTagCategory shadows the static field, which is why the static one is
                // qualified.
                if (1 == berTagTypeList.size()) {
                    berTagType = berTagTypeList.get(0);
                    BerTag berTag = berTagType.getBerTag();
                    BerTagCategory berTagCategory = berTag.getBerTagCategory();
                    if ((BerTagCategory.EMV != berTagCategory) && (HceImageEmvCardBuilder.berTagCategory != berTagCategory))
                        berTagType = null;
                } else {
                    // Several tag types share this hex code, so BerTagType.valueOf chooses among
                    // them using a tag made from the hex type and the image's category.
                    berTagType = BerTagType.valueOf(berTagTypeList.toArray(new BerTagType[berTagTypeList.size()]), new BerTag(type, berTagCategory));
                }
            }

            Value value = tlv.getValue();

            // An unresolved tag or a TLV without a value yields null, and callers drop it.
            if ((berTagType != null) && (value != null)) {
                BerTag berTag = berTagType.getBerTag();
                String entity = tlv.getEntity();

                if (TextUtils.isEmpty(entity)) {
                    berTlvBuilder = new BerTlvBuilder();
                    berTlvBuilder.addHexString(berTag, value.getData());

                    // An AID tag whose value is a known application AID is recorded in
                    // ppseAidList; when parsing the PPSE, this is how an application becomes
                    // servable.
                    if (BerTagType.AID_CARD == berTagType) {
                        String data = value.getData();
                        if (applicationAidList.contains(data)) {
                            berTlvBuilder = new BerTlvBuilder();
                            berTlvBuilder.addHexString(berTag, data);
                            ppseAidList.add(data);
                        }
                    }
                    // Captured values feed GPO locator parsing and card authentication; if a tag
                    // occurs more than once in an application, the later occurrence overwrites the
                    // earlier one.
                    if (BerTagType.PDOL == berTagType) {
                        pdol = value.getData();
                    }
                    if (BerTagType.AIP == berTagType) {
                        aip = value.getData();
                    }
                    if (BerTagType.AFL == berTagType) {
                        afl = value.getData();
                    }
                    if (BerTagType.TRACK2_EQUIVALENT_DATA == berTagType) {
                        track2equivalentData = value.getData();
                    }
                    if (BerTagType.VISA_CTQ == berTagType) {
                        visaCtq = value.getData();
                    }
                    if (BerTagType.PAN == berTagType) {
                        pan = value.getData();
                    }
                    if (BerTagType.PSN == berTagType) {
                        psn = value.getData();
                    }
                    if (BerTagType.CDOL1 == berTagType) {
                        cdol1 = value.getData();
                    }
                    if (BerTagType.CID == berTagType) {
                        cid = value.getData();
                    }
                    if (BerTagType.ATC == berTagType) {
                        atc = value.getData();
                    }
                    if (BerTagType.IAD == berTagType) {
                        iad = value.getData();
                    }
                    if (BerTagType.ICC_DYNAMIC_NUMBER == berTagType) {
                        iccDynamicNumber = value.getData();
                    }
                } else {
                    // Entity names are upper-cased and matched against EntityType constants; a
                    // name with no matching constant makes valueOf throw.
                    EntityType entityType = EntityType.valueOf(entity.toUpperCase(Locale.getDefault()));
                    if (entityType != null) switch (entityType) {
                        case CONSTRUCTED:
                            List<Tlv> tlvList = value.getTlvList();
                            // Children are built recursively and appended in order, and children
                            // that yield null are skipped; nested primitive tags also update the
                            // captured fields.
                            berTlvBuilder = new BerTlvBuilder(berTag);
                            if (tlvList != null) {
                                for (Tlv innerTlv : value.getTlvList()) {
                                    BerTlvBuilder innerBerTlvBuilder = buildTlv(innerTlv);
                                    if (innerBerTlvBuilder != null) {
                                        berTlvBuilder.add(innerBerTlvBuilder);
                                    }
                                }
                            }
                            break;
                        default:
                            // Any other entity type makes this TLV yield null, so a parent
                            // constructed TLV simply omits it.
                            return null;
                    }
                }
            }
        }
        return berTlvBuilder;
    }

    /**
     * When the application list is null, the previous contents of applicationAidList are left as
     * they are.
     */
    private static void collectApplicationsAidList(Applications applications) {
        if (applications != null) {
            List<Application> applicationList = applications.getApplicationList();
            if (applicationList != null) {
                applicationAidList.clear();
                for (Application application : applicationList) {
                    String aid = application.getAid();
                    if (!TextUtils.isEmpty(aid)) {
                        applicationAidList.add(aid);
                    }
                }
            }
        }
    }

    /**
     * Each 4-byte AFL entry holds the SFI in the top five bits of byte 0 and the first and last
     * record numbers in bytes 1 and 2; byte 3 is not used here. Example: AFL "08010300" gives SFI
     * 0x08 >> 3 = 1 and records 1 to 3, so the locators are the hex of (1,1), (2,1) and (3,1).
     */
    private static void collectGpoAflList() {
        gpoLocatorList.clear();
        if (!TextUtils.isEmpty(afl)) {
            byte[] aflBytes = Utils.hexStringToByteArray(afl);

            while (aflBytes.length > 0) {
                // Masking with 0xFF before the shift stops sign extension; for example, 0xF8 gives
                // SFI 31 rather than a negative number.
                byte sfi = (byte) ((aflBytes[0] & 0xFF) >> 3);
                byte startRecord = aflBytes[1];
                byte endRecord = aflBytes[2];

                for (byte i = startRecord; i <= endRecord; ++i) {
                    byte[] gpoLocator = { i, sfi };
                    gpoLocatorList.add(Utils.byteArrayToHexString(gpoLocator));
                }
                // Moves to the next 4-byte entry; the loop ends when no bytes are left.
                aflBytes =  Arrays.copyOfRange(aflBytes, 4, aflBytes.length);
            }
        }
    }

    /**
     * The GAC yields no response APDU; buildTlv is called only so that it captures CID, ATC, IAD
     * and similar values.
     */
    private static void collectGac(Gac gac) {
        if (gac != null) {
            buildTlv(gac.getTlv());
        }
    }

    /**
     * Combines key material from the image with captured tag values and fills in defaults;
     * defaults are also written back to the static fields for the rest of this application.
     */
    private static CardAuthentication buildCardAuthentication(Authentication authentication) {
        CardAuthentication cardAuthentication = new CardAuthentication();
        if (authentication != null){
            String imk = authentication.getImk();
            if (!TextUtils.isEmpty(imk)) {
                cardAuthentication.setImk(imk);
            }
            String iccPkModulus = authentication.getIccPkModulus();
            if (!TextUtils.isEmpty(iccPkModulus)) {
                cardAuthentication.setIccPkModulus(iccPkModulus);
            }
            String iccSk = authentication.getIccSk();
            if (!TextUtils.isEmpty(iccSk)) {
                cardAuthentication.setIccSk(iccSk);
            }
        }

        if (TextUtils.isEmpty(pan) && (!TextUtils.isEmpty(track2equivalentData))) {
            // The PAN is derived from the track 2 equivalent data up to the 'D' separator; for
            // example, "1234567890123456D2512" gives "1234567890123456".
            pan = track2equivalentData.substring(0, track2equivalentData.indexOf('D'));
        }
        cardAuthentication.setPan(pan);
        if (TextUtils.isEmpty(psn)) {
            psn = Utils.byteArrayToHexString(Apdu.PSN_DEFAULT);
        }
        cardAuthentication.setPsn(psn);
        if (TextUtils.isEmpty(atc)) {
            // A missing ATC defaults to a counter value of 1, made by intToByteArray and
            // left-padded with addLeftBytes before hex encoding.
            atc = Utils.byteArrayToHexString(Utils.addLeftBytes(Utils.intToByteArray(1), 2));
        }
        cardAuthentication.setAtc(atc);
        cardAuthentication.setAip(aip);
        cardAuthentication.setPdol(pdol);
        cardAuthentication.setCdol1(cdol1);
        cardAuthentication.setCid(cid);
        cardAuthentication.setIad(iad);
        if (TextUtils.isEmpty(iccDynamicNumber)) {
            // A missing ICC dynamic number becomes 8 random bytes, that is 16 hex characters.
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            iccDynamicNumber = Utils.byteArrayToHexString(bytes);
        }
        cardAuthentication.setIccDynamicNumber(iccDynamicNumber);

        // Only VISA images whose CID equals Apdu.CID_TC_NOT_CDA get this data: the FDDA version
        // number, then 4 random bytes, then the CTQ (the captured tag value, or CTQ_DEFAULT when
        // none was captured), concatenated in that order.
        if ((BerTagCategory.VISA == berTagCategory) && (Arrays.equals(Apdu.CID_TC_NOT_CDA, Utils.hexStringToByteArray(cid)))) {
            byte[] tc = new byte[4];
            new SecureRandom().nextBytes(tc);
            byte[] ctq;
            if (TextUtils.isEmpty(visaCtq)) {
                ctq = Apdu.CTQ_DEFAULT;
            } else {
                ctq = Utils.hexStringToByteArray(visaCtq);
            }
            // The buffer is sized to the exact sum of the three parts, so array() returns just the
            // concatenation.
            ByteBuffer byteBuffer = ByteBuffer.allocate(Apdu.FDDA_VERSION_NUMBER.length + tc.length + ctq.length);
            byteBuffer.put(Apdu.FDDA_VERSION_NUMBER);
            byteBuffer.put(tc);
            byteBuffer.put(ctq);
            cardAuthentication.setVisaCardAuthenticationRelatedData(byteBuffer.array());
        }

        return cardAuthentication;
    }
}
