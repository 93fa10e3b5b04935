/*
 * Turns a card image into a Card that holds ready-made contactless payment responses. It prepares
 * one SELECT PPSE response, and for each application, keyed by its AID, a SELECT AID response, a
 * GPO response, a map of READ RECORD responses and the data needed to generate application
 * cryptograms. The build() method drives the work and calls static helpers, each of which returns
 * a BerTlvBuilder, a map of them or a CardAuthentication. The templates in the image act as
 * allow-lists: a data element is emitted only when its tag appears in the matching template's tag
 * list, and a template's injected data can replace the value of one tag. The only state is the
 * card image handed to the base class in the constructor, which build() reads back through
 * getCardImage().
 */
package cz.pb.hce.test_tool.nfc_hce.builder.collis;

import android.text.TextUtils;

import cz.pb.hce.test_tool.emv_commons.BerTlvBuilder;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTag;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.apdu.Apdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApduCode;
import cz.pb.hce.test_tool.nfc_hce.model.Card;
import cz.pb.hce.test_tool.nfc_hce.model.CardAuthentication;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Afl;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Application;
import cz.pb.hce.test_tool.nfc_hce.model.collis.CardImage;
import cz.pb.hce.test_tool.nfc_hce.model.collis.FciTemplate;
import cz.pb.hce.test_tool.nfc_hce.model.collis.InjectedData;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Keys;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Ppse;
import cz.pb.hce.test_tool.nfc_hce.model.collis.RecordTemplate;
import cz.pb.hce.test_tool.nfc_hce.model.collis.RecordTemplates;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Template;
import cz.pb.hce.test_tool.nfc_hce.model.collis.master_card.MChipApplicationData;
import cz.pb.hce.test_tool.nfc_hce.model.collis.master_card.SignedStaticApplicationData;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CollisMasterCardBuilder is a concrete builder for Master Card.
 */
public class CollisMasterCardBuilder extends CollisCardBuilder
{
    /**
     * Index of the first application, used when application templates in the PPSE response are
     * paired with entries of the application list.
     */
    private static final int START_APPLICATION_LIST_ITEM = 0;

    /**
     * Stores the image in the base class, where build() reads it through getCardImage(); nothing
     * is built until build() is called.
     */
    public CollisMasterCardBuilder(CardImage cardImage)
    {
        super(cardImage);
    }

    /**
     * Adds one data element to a parent template. The element is added only when the parent exists
     * and the tag is allowed by the given tag list; otherwise nothing happens and no error is
     * raised.
     */
    private static void addBuildTag(BerTlvBuilder berTlvBuilderParent, BerTagType berTagType, List<String> tagList,
            String text, InjectedData injectedData)
    {
        if (berTlvBuilderParent != null)
        {
            BerTlvBuilder berTlvBuilderChild = buildTag(berTagType, tagList, text, injectedData);
            // buildTag returns null when the tag type does not appear in the tag list, so tags
            // left out of a template are skipped silently.
            if (berTlvBuilderChild != null)
            {
                berTlvBuilderParent.add(berTlvBuilderChild);
            }
        }
    }

    /**
     * Collects what later cryptogram generation needs for one application: the AC master key and
     * ICC RSA key parts from the keys, and the PAN, PSN, next ATC, CDOL1, AIP, issuer application
     * data, CID and an ICC dynamic number from the M/Chip data. It returns null only for a null
     * application. If keys or M/Chip data are missing, the object is still returned, with the
     * related fields left unset.
     */
    private static CardAuthentication buildGenerateAcResponse(Application application)
    {
        CardAuthentication cardAuthentication = null;
        if (application != null)
        {
            cardAuthentication = new CardAuthentication();

            Keys keys = application.getKeys();
            if (keys != null)
            {
                cardAuthentication.setImk(keys.getMasterKeyAc());
                cardAuthentication.setIccPkModulus(keys.getIccPublicModulus());
                cardAuthentication.setIccSk(keys.getIccPrivateKey());
            }

            MChipApplicationData mChipApplicationData = application.getMChipApplicationData();
            if (mChipApplicationData != null)
            {
                cardAuthentication.setPan(mChipApplicationData.getApplicationPan());

                String psn = mChipApplicationData.getApplicationPanSeqNo();
                // TextUtils.isEmpty is true for both null and "", so a missing or blank PSN falls
                // back to the hex form of Apdu.PSN_DEFAULT.
                if (TextUtils.isEmpty(psn))
                {
                    psn = Utils.byteArrayToHexString(Apdu.PSN_DEFAULT);
                }
                cardAuthentication.setPsn(psn);

                // Next ATC, wrapping back to 1 once the limit is exceeded
                int atc = Utils.byteArrayToInt(Utils.hexStringToByteArray(mChipApplicationData.getAtc()));
                int atcLimit = Utils.byteArrayToInt(Utils.hexStringToByteArray(mChipApplicationData.getAtcLimit()));
                int newAtc = atc + 1;
                // Worked example: an ATC of 0x0005 with a limit of 0x0010 gives 6. An ATC of
                // 0x0010 with the same limit gives 17, which exceeds 16, so the counter restarts
                // at 1. This method does not write the new value back into the M/Chip data.
                if (newAtc > atcLimit)
                {
                    newAtc = 1;
                }
                cardAuthentication.setAtc(Utils.addLeftBytes(Utils.intToByteArray(newAtc), 2));

                cardAuthentication.setCdol1(mChipApplicationData.getCdol1());
                cardAuthentication.setAip(mChipApplicationData.getAip());
                cardAuthentication.setIad(mChipApplicationData.getIssuerApplicationData());
                cardAuthentication.setCid(mChipApplicationData.getCid());

                byte[] cardIccd = null;
                String iccdHexString = mChipApplicationData.getIccDynamicNumber();
                // Without a configured value, 8 fresh bytes come from SecureRandom, so each
                // build() call yields a different dynamic number. A configured hex string is used
                // unchanged, whatever its length.
                if (TextUtils.isEmpty(iccdHexString))
                {
                    cardIccd = new byte[8];
                    new SecureRandom().nextBytes(cardIccd);
                }
                else
                {
                    cardIccd = Utils.hexStringToByteArray(iccdHexString);
                }
                cardAuthentication.setIccDynamicNumber(cardIccd);
            }
        }
        return cardAuthentication;
    }

    /**
     * Builds the GPO response as a response message template that holds the AIP and then the AFL.
     * Each is added only when its text is non-empty. The template itself is created for any
     * non-null application, so the result can be an empty but non-null template that build() still
     * stores.
     */
    private static BerTlvBuilder buildGpoResponse(Application application)
    {
        BerTlvBuilder berTlvBuilder = null;
        if (application != null)
        {
            berTlvBuilder = new BerTlvBuilder(BerTagType.RESPONSE_MESSAGE_TEMPLATE_2.getBerTag());
            MChipApplicationData mChipApplicationData = application.getMChipApplicationData();
            if (mChipApplicationData != null)
            {
                // The AIP is added before the AFL, and the children appear in the order they are
                // added.
                String aipText = mChipApplicationData.getAip();
                if (!TextUtils.isEmpty(aipText))
                {
                    BerTlvBuilder berTlvBuilderAip = new BerTlvBuilder();
                    berTlvBuilderAip.addHexString(BerTagType.AIP.getBerTag(), aipText);

                    berTlvBuilder.add(berTlvBuilderAip);
                }
            }

            Afl aflObject = application.getAfl();
            if (aflObject != null)
            {
                String afl = aflObject.getValue();
                if (!TextUtils.isEmpty(afl))
                {
                    BerTlvBuilder berTlvBuilderAfl = new BerTlvBuilder();
                    berTlvBuilderAfl.addHexString(BerTagType.AFL.getBerTag(), afl);

                    berTlvBuilder.add(berTlvBuilderAfl);
                }
            }
        }
        return berTlvBuilder;
    }

    /**
     * Builds one record template per record described in the application's record templates, keyed
     * by record number and short file identifier. The result is never null: it is an empty map
     * when the application or its record templates are absent.
     */
    private static Map<String, BerTlvBuilder> buildReadRecordResponseList(Application application)
    {
        Map<String, BerTlvBuilder> resultMap = new HashMap<String, BerTlvBuilder>();
        if (application != null)
        {
            RecordTemplates recordTemplates = application.getRecordTemplates();
            if (recordTemplates != null)
            {
                for (RecordTemplate recordTemplate : recordTemplates.getRecordTemplateList())
                {
                    // The two values are joined and then stripped of spaces. For example, a record
                    // number of "01" and an identifier of "0C" give the key "010C", which build()
                    // keeps as the key of the READ RECORD response.
                    String key = recordTemplate.getRecordNumber() + recordTemplate.getShortFileIdentifier();
                    key = Utils.removeSpaces(key);

                    Template template = recordTemplate.getTemplate();

                    // Each record gets its own record template, even when none of the tags below
                    // are allowed, so an empty record template can still reach the map.
                    BerTlvBuilder berTlvBuilder = new BerTlvBuilder(BerTagType.EMV_PROPRIETARY_TEMPLATE.getBerTag());
                    MChipApplicationData mChipApplicationData = application.getMChipApplicationData();
                    if (mChipApplicationData != null)
                    {
                        // Every candidate tag is offered to every record, and the record's tag
                        // list decides which ones survive. Children are added in the order of
                        // these calls, so reordering them changes the byte layout of the record.
                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_MAGSTRIPE_APPLICATION_VERSION,
                                template.getTagList(), mChipApplicationData.getMagStripeApplicationVersionNumber(),
                                template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_PCVC3_TRACK1, template.getTagList(),
                                mChipApplicationData.getPcvc3Track1(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_PUNATC_TRACK1, template.getTagList(),
                                mChipApplicationData.getPunatcTrack1(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_TRACK1_EQUIVALENT_DATA,
                                template.getTagList(), mChipApplicationData.getTrack1(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_NATC_TRACK1, template.getTagList(),
                                mChipApplicationData.getNatcTrack1(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_PCVC3_TRACK2, template.getTagList(),
                                mChipApplicationData.getPcvc3Track2(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_PUNATC_TRACK2, template.getTagList(),
                                mChipApplicationData.getPunatcTrack2(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_TRACK2_EQUIVALENT_DATA,
                                template.getTagList(), mChipApplicationData.getTrack2(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.MASTER_CARD_NATC_TRACK2, template.getTagList(),
                                mChipApplicationData.getNatcTrack2(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.TRACK2_EQUIVALENT_DATA, template.getTagList(),
                                mChipApplicationData.getTrack2EquivalentData(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.PAN, template.getTagList(),
                                mChipApplicationData.getApplicationPan(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.CARDHOLDER_NAME, template.getTagList(),
                                mChipApplicationData.getCardHolderName(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.APPLICATION_EXPIRATION_DATE, template.getTagList(),
                                mChipApplicationData.getApplicationExpirationDate(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.APPLICATION_EFFECTIVE_DATE, template.getTagList(),
                                mChipApplicationData.getApplicationEffectiveDate(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ISSUER_COUNTRY_CODE, template.getTagList(),
                                mChipApplicationData.getIssuerCountryCode(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.PSN, template.getTagList(),
                                mChipApplicationData.getApplicationPanSeqNo(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.CDOL1, template.getTagList(),
                                mChipApplicationData.getCdol1(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.CDOL2, template.getTagList(),
                                mChipApplicationData.getCdol2(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.CVM_LIST, template.getTagList(),
                                mChipApplicationData.getCvmList(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.AUC, template.getTagList(),
                                mChipApplicationData.getAuc(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.APPLICATION_VERSION_NUMBER, template.getTagList(),
                                mChipApplicationData.getApplicationVersionNumber(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ISSUER_ACTION_CODE_DEFAULT, template.getTagList(),
                                mChipApplicationData.getIacDefault(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ISSUER_ACTION_CODE_DENIAL, template.getTagList(),
                                mChipApplicationData.getIacDenial(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ISSUER_ACTION_CODE_ONLINE, template.getTagList(),
                                mChipApplicationData.getIacOnline(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.APPLICATION_CURRENCY_CODE, template.getTagList(),
                                mChipApplicationData.getApplicationCurrencyCode(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.APPLICATION_CURRENCY_EXPONENT, template.getTagList(),
                                mChipApplicationData.getApplicationCurrencyExponent(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.SDA_TAG_LIST, template.getTagList(),
                                mChipApplicationData.getSdaTagList(), template.getInjectedData());

                        // The signed static application data tag is offered only when that object
                        // exists, because its text is read from it.
                        SignedStaticApplicationData signedStaticApplicationData = mChipApplicationData
                                .getSignedStaticApplicationData();
                        if (signedStaticApplicationData != null)
                        {
                            addBuildTag(berTlvBuilder, BerTagType.SAD, template.getTagList(),
                                    signedStaticApplicationData.getText(), template.getInjectedData());
                        }

                        addBuildTag(berTlvBuilder, BerTagType.TRACK1_DISCRETIONARY_DATA, template.getTagList(),
                                mChipApplicationData.getTrack1DiscretionaryData(), template.getInjectedData());
                    }

                    // Certificate and key elements come from the keys object. When it is null
                    // these tags are left out even if the record's tag list names them.
                    Keys keys = application.getKeys();
                    if (keys != null)
                    {
                        addBuildTag(berTlvBuilder, BerTagType.PKI, template.getTagList(), keys.getCaPublicKeyIndex(),
                                template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ISSUER_PUBLIC_KEY_CERTIFICATE, template.getTagList(),
                                keys.getIssuerPublicKeyCertificate(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ISSUER_PUBLIC_KEY_EXPONENT, template.getTagList(),
                                keys.getIssuerPublicKeyExponent(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ISSUER_PUBLIC_KEY_REMAINDER, template.getTagList(),
                                keys.getIssuerPublicKeyRemainder(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ICC_PUBLIC_KEY_CERTIFICATE, template.getTagList(),
                                keys.getIccPublicKeyCertificate(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ICC_PUBLIC_KEY_EXPONENT, template.getTagList(),
                                keys.getIccPublicKeyExponent(), template.getInjectedData());

                        addBuildTag(berTlvBuilder, BerTagType.ICC_PUBLIC_KEY_REMAINDER, template.getTagList(),
                                keys.getIccPublicKeyRemainder(), template.getInjectedData());
                    }
                    // If two record templates produce the same key, the later one replaces the
                    // earlier one in the map.
                    resultMap.put(key, berTlvBuilder);
                }
            }
        }
        return resultMap;
    }

    /**
     * Builds the SELECT AID response: an FCI template that holds the DF name (the AID) and an FCI
     * proprietary template, which may contain an issuer discretionary data template. It returns
     * null when the record templates, the FCI template, or a matching FCI tag is missing.
     */
    private static BerTlvBuilder buildSelectAidResponse(Application application)
    {
        BerTlvBuilder berTlvBuilderSelectAid = null;
        if (application != null)
        {
            RecordTemplates recordTemplates = application.getRecordTemplates();
            if (recordTemplates != null)
            {
                FciTemplate fciTemplate = recordTemplates.getFciTemplate();
                if (fciTemplate != null)
                {
                    Template templateSelectAid = fciTemplate.getTemplate();
                    // buildTemplate yields null when the configured template tag is not the FCI
                    // tag, and then the method returns null.
                    berTlvBuilderSelectAid = buildTemplate(BerTagType.FCI_TEMPLATE, templateSelectAid);
                    if (berTlvBuilderSelectAid != null)
                    {
                        String aid = application.getAid();
                        if (!TextUtils.isEmpty(aid))
                        {
                            // The DF name is written only if the template's tag list names it.
                            // Without a non-empty AID and that tag, the FCI template is returned
                            // with no children.
                            BerTag berTagDfName = getTag(BerTagType.DF_NAME, templateSelectAid.getTagList());
                            if (berTagDfName != null)
                            {
                                berTlvBuilderSelectAid.addHexString(berTagDfName, aid);

                                Template templateProprietary = getTemplate(BerTagType.FCI_PROPRIETARY_TEMPLATE,
                                        templateSelectAid.getTemplateList());
                                if (templateProprietary != null)
                                {
                                    BerTlvBuilder berTlvBuilderProprietary = new BerTlvBuilder(
                                            BerTagType.FCI_PROPRIETARY_TEMPLATE.getBerTag());

                                    MChipApplicationData mChipApplicationData = application
                                            .getMChipApplicationData();
                                    // The proprietary template is attached only inside this check,
                                    // so with no M/Chip data the FCI template carries just the DF
                                    // name.
                                    if (mChipApplicationData != null)
                                    {
                                        addBuildTag(berTlvBuilderProprietary, BerTagType.APPLICATION_LABEL,
                                                templateProprietary.getTagList(),
                                                mChipApplicationData.getApplicationLabel(),
                                                templateProprietary.getInjectedData());

                                        addBuildTag(berTlvBuilderProprietary, BerTagType.APPLICATION_PRIORITY_INDICATOR,
                                                templateProprietary.getTagList(),
                                                mChipApplicationData.getApplicationPriorityIndicator(),
                                                templateProprietary.getInjectedData());

                                        addBuildTag(berTlvBuilderProprietary, BerTagType.LANGUAGE_PREFERENCE,
                                                templateProprietary.getTagList(),
                                                mChipApplicationData.getLanguagePreference(),
                                                templateProprietary.getInjectedData());

                                        addBuildTag(berTlvBuilderProprietary, BerTagType.PDOL,
                                                templateProprietary.getTagList(), mChipApplicationData.getPdol(),
                                                templateProprietary.getInjectedData());

                                        addBuildTag(berTlvBuilderProprietary, BerTagType.ISSUER_CODE_TABLE_INDEX,
                                                templateProprietary.getTagList(),
                                                mChipApplicationData.getIssuerCodeTableIndex(),
                                                templateProprietary.getInjectedData());

                                        addBuildTag(berTlvBuilderProprietary, BerTagType.APPLICATION_PREFERRED_NAME,
                                                templateProprietary.getTagList(),
                                                mChipApplicationData.getApplicationPreferredName(),
                                                templateProprietary.getInjectedData());

                                        // The discretionary data block is optional and appears
                                        // only when the proprietary template declares it as a
                                        // sub-template.
                                        Template templateDisc = getTemplate(BerTagType.FCI_ISSUER_DISCRETIONARY_DATA,
                                                templateProprietary.getTemplateList());
                                        if (templateDisc != null)
                                        {
                                            BerTlvBuilder berTlvBuilderDisc = new BerTlvBuilder(
                                                    BerTagType.FCI_ISSUER_DISCRETIONARY_DATA.getBerTag());

                                            addBuildTag(berTlvBuilderDisc, BerTagType.MASTER_CARD_THIRD_PARTY_DATA,
                                                    templateDisc.getTagList(),
                                                    mChipApplicationData.getPayPassThirdPartyData(),
                                                    templateDisc.getInjectedData());

                                            addBuildTag(berTlvBuilderDisc, BerTagType.MASTER_CARD_ACI,
                                                    templateDisc.getTagList(),
                                                    mChipApplicationData.getPayPassAppCapabilitiesInfo(),
                                                    templateDisc.getInjectedData());

                                            addBuildTag(berTlvBuilderDisc, BerTagType.MASTER_CARD_DS_ID,
                                                    templateDisc.getTagList(),
                                                    mChipApplicationData.getPayPassDsId(),
                                                    templateDisc.getInjectedData());

                                            addBuildTag(berTlvBuilderDisc, BerTagType.ISSUER_URL,
                                                    templateDisc.getTagList(), mChipApplicationData.getIssuerUrl(),
                                                    templateDisc.getInjectedData());

                                            addBuildTag(berTlvBuilderDisc, BerTagType.LOG_ENTRY,
                                                    templateDisc.getTagList(),
                                                    mChipApplicationData.getLogEntry(),
                                                    templateDisc.getInjectedData());

                                            // The discretionary template is attached after the
                                            // proprietary tags above, so it follows them in the
                                            // encoding.
                                            berTlvBuilderProprietary.add(berTlvBuilderDisc);
                                        }
                                        berTlvBuilderSelectAid.add(berTlvBuilderProprietary);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return berTlvBuilderSelectAid;
    }

    /**
     * Builds the SELECT PPSE response: an FCI template with the directory name as DF name, and a
     * proprietary template whose discretionary data holds one application template per template
     * configured there. It returns null when the PPSE, its record templates, its FCI template or a
     * matching FCI tag is missing.
     */
    private static BerTlvBuilder buildSelectPpseResponse(Ppse ppse, List<Application> applicationList)
    {
        BerTlvBuilder berTlvBuilderSelectPpse = null;
        if (ppse != null)
        {
            RecordTemplates recordTemplates = ppse.getRecordTemplates();
            if (recordTemplates != null)
            {
                FciTemplate fciTemplate = recordTemplates.getFciTemplate();
                if (fciTemplate != null)
                {
                    Template templateSelectPpse = fciTemplate.getTemplate();
                    berTlvBuilderSelectPpse = buildTemplate(BerTagType.FCI_TEMPLATE, templateSelectPpse);
                    if (berTlvBuilderSelectPpse != null)
                    {
                        // The directory identifier must be non-empty and the DF name tag must be
                        // listed, or the FCI template is returned with no children.
                        String ddf = ppse.getDirectoryIdentifier();
                        if (!TextUtils.isEmpty(ddf))
                        {
                            BerTag berTagDfName = getTag(BerTagType.DF_NAME, templateSelectPpse.getTagList());
                            if (berTagDfName != null)
                            {
                                berTlvBuilderSelectPpse.addHexString(berTagDfName, ddf);

                                Template templateProprietary = getTemplate(BerTagType.FCI_PROPRIETARY_TEMPLATE,
                                        templateSelectPpse.getTemplateList());
                                if (templateProprietary != null)
                                {
                                    BerTlvBuilder berTlvBuilderProprietary = new BerTlvBuilder(
                                            BerTagType.FCI_PROPRIETARY_TEMPLATE.getBerTag());

                                    Template templateDisc = getTemplate(BerTagType.FCI_ISSUER_DISCRETIONARY_DATA,
                                            templateProprietary.getTemplateList());
                                    if (templateDisc != null)
                                    {
                                        BerTlvBuilder berTlvBuilderDisc = new BerTlvBuilder(
                                                BerTagType.FCI_ISSUER_DISCRETIONARY_DATA.getBerTag());

                                        // Collects every application template in configuration
                                        // order. An empty list leaves the discretionary template
                                        // with no application entries.
                                        List<Template> applicationDiscTemplateList = getTemplateList(
                                                BerTagType.APPLICATION_TEMPLATE, templateDisc.getTemplateList());
                                        if (applicationDiscTemplateList != null)
                                        {
                                            // Application templates are paired with applications by position
                                            int applicationIndex = START_APPLICATION_LIST_ITEM;
                                            for (Template applicationDiscTemplate : applicationDiscTemplateList)
                                            {
                                                BerTlvBuilder berTlvBuilderApplicationDisc = new BerTlvBuilder(
                                                        BerTagType.APPLICATION_TEMPLATE.getBerTag());

                                                // The list is read by index, so it must hold at
                                                // least as many entries as there are application
                                                // templates; List.get throws for an index past its
                                                // end.
                                                Application application = applicationList.get(applicationIndex);
                                                // A null application still gets an empty application
                                                // template, so the count of entries always matches
                                                // the count of configured templates.
                                                if (application != null)
                                                {
                                                    addBuildTag(berTlvBuilderApplicationDisc, BerTagType.AID_CARD,
                                                            applicationDiscTemplate.getTagList(),
                                                            application.getAid(),
                                                            applicationDiscTemplate.getInjectedData());

                                                    MChipApplicationData mChipApplicationData = application
                                                            .getMChipApplicationData();
                                                    if (mChipApplicationData != null)
                                                    {
                                                        addBuildTag(berTlvBuilderApplicationDisc,
                                                                BerTagType.APPLICATION_PRIORITY_INDICATOR,
                                                                applicationDiscTemplate.getTagList(),
                                                                mChipApplicationData
                                                                        .getApplicationPriorityIndicator(),
                                                                applicationDiscTemplate.getInjectedData());

                                                        addBuildTag(berTlvBuilderApplicationDisc,
                                                                BerTagType.APPLICATION_LABEL,
                                                                applicationDiscTemplate.getTagList(),
                                                                mChipApplicationData.getApplicationLabel(),
                                                                applicationDiscTemplate.getInjectedData());
                                                    }

                                                    // The kernel identifier comes from the application
                                                    // itself, not from its M/Chip data, so it is added
                                                    // even when that data is absent.
                                                    addBuildTag(berTlvBuilderApplicationDisc,
                                                            BerTagType.KERNEL_IDENTIFIER,
                                                            applicationDiscTemplate.getTagList(),
                                                            application.getKernelIdentifier(),
                                                            applicationDiscTemplate.getInjectedData());
                                                }
                                                berTlvBuilderDisc.add(berTlvBuilderApplicationDisc);

                                                applicationIndex++;
                                            }
                                        }
                                        berTlvBuilderProprietary.add(berTlvBuilderDisc);
                                    }
                                    berTlvBuilderSelectPpse.add(berTlvBuilderProprietary);
                                }
                            }
                        }
                    }
                }
            }
        }
        return berTlvBuilderSelectPpse;
    }

    /**
     * Creates a builder holding one element whose tag type is allowed by the tag list, or returns
     * null when either argument is null or the tag is not listed. The text is passed as a hex
     * string.
     */
    private static BerTlvBuilder buildTag(BerTagType berTagType, List<String> berTagList, String text,
            InjectedData injectedData)
    {
        BerTlvBuilder berTlvBuilderTag = null;
        if ((berTagType != null) && (berTagList != null))
        {
            BerTag berTag = getTag(berTagType, berTagList);
            if (berTag != null)
            {
                berTlvBuilderTag = new BerTlvBuilder();

                // If is defined injection for this tag, inject this.
                if ((injectedData != null)
                        && Arrays.equals(berTag.getByteArray(), Utils.hexStringToByteArray(injectedData.getTag())))
                {
                    // The tag's bytes matched the injected data's tag, so the injected text is
                    // passed along with the normal value. Any other tag uses the plain value.
                    berTlvBuilderTag.addHexString(berTag, text, injectedData.getText());
                }
                else
                {
                    berTlvBuilderTag.addHexString(berTag, text);
                }
            }
        }
        return berTlvBuilderTag;
    }

    /**
     * Opens a constructed template for the given tag type, but only when the configured template's
     * tag equals it. Otherwise it returns null, and callers treat that as "no such response".
     */
    private static BerTlvBuilder buildTemplate(BerTagType berTagType, Template template)
    {
        BerTlvBuilder berTlvBuilderTemplate = null;
        if ((berTagType != null) && (template != null))
        {
            BerTag berTag = berTagType.getBerTag();
            // The configured tag string is turned into a BerTag in the expected tag's category, so
            // only the tag value decides the match.
            if (berTag.equals(new BerTag(template.getTemplateTag(), berTag.getBerTagCategory())))
            {
                berTlvBuilderTemplate = new BerTlvBuilder(berTag);
            }
        }
        return berTlvBuilderTemplate;
    }

    /**
     * Searches the tag strings for one equal to the tag type and returns the tag type's own BerTag
     * on the first match. The strings only act as a filter, and duplicates have no effect.
     */
    private static BerTag getTag(BerTagType berTagType, List<String> berTagList)
    {
        BerTag berTagResult = null;
        if ((berTagType != null) && (berTagList != null))
        {
            for (String tagAsString : berTagList)
            {
                BerTag berTag = berTagType.getBerTag();
                if (berTag.equals(new BerTag(tagAsString, berTag.getBerTagCategory())))
                {
                    berTagResult = berTag;
                    break;
                }
            }
        }
        return berTagResult;
    }

    /**
     * Returns the first template whose tag matches the tag type, or null when none matches or an
     * argument is null.
     */
    private static Template getTemplate(BerTagType berTagType, List<Template> templateList)
    {
        Template templateResult = null;
        if ((berTagType != null) && (templateList != null))
        {
            for (Template template : templateList)
            {
                BerTag berTag = berTagType.getBerTag();
                if (berTag.equals(new BerTag(template.getTemplateTag(), berTag.getBerTagCategory())))
                {
                    templateResult = template;
                    break;
                }
            }
        }
        return templateResult;
    }

    /**
     * Unlike getTemplate, returns every matching template in list order. The list is empty when
     * nothing matches, and null only when an argument is null.
     */
    private static List<Template> getTemplateList(BerTagType berTagType, List<Template> templateList)
    {
        List<Template> templateResultList = null;
        if ((berTagType != null) && (templateList != null))
        {
            templateResultList = new ArrayList<Template>();
            for (Template template : templateList)
            {
                BerTag berTag = berTagType.getBerTag();
                if (berTag.equals(new BerTag(template.getTemplateTag(), berTag.getBerTagCategory())))
                {
                    templateResultList.add(template);
                }
            }
        }
        return templateResultList;
    }

    /**
     * Always returns a Card. When the card image or its application list is missing, none of the
     * response maps are set on it.
     */
    @Override
    public Card build()
    {
        Card card = new Card();

        CardImage cardImage = getCardImage();
        if (cardImage != null)
        {
            List<Application> applicationList = cardImage.getApplicationList();
            if (applicationList != null)
            {
                // The PPSE response is built once from the whole application list, before the
                // per-application loop.
                BerTlvBuilder berTlvBuilderSelectPpse = buildSelectPpseResponse(cardImage.getPpse(), applicationList);
                if (berTlvBuilderSelectPpse != null)
                {
                    // Each response uses the encoded template bytes with the success status word
                    // 9000, and keeps the TLV list alongside for later inspection.
                    ResponseApdu responseApdu = new ResponseApdu(berTlvBuilderSelectPpse.buildInjectedByteArray(),
                            ResponseApduCode.CODE_9000);
                    responseApdu.setBerTlvList(berTlvBuilderSelectPpse.getBerTlvList());
                    card.setResponseApduSelectPpse(responseApdu);
                }

                // Each of these maps is keyed by the AID with its spaces removed. If two
                // applications share an AID, the later one replaces the earlier entry.
                Map<String, ResponseApdu> responseApduSelectAidMap = new HashMap<String, ResponseApdu>();
                Map<String, ResponseApdu> responseApduGpoMap = new HashMap<String, ResponseApdu>();
                Map<String, Map<String, ResponseApdu>> responseApduReadRecordMap = new HashMap<String, Map<String, ResponseApdu>>();
                Map<String, CardAuthentication> cardAuthenticationMap = new HashMap<String, CardAuthentication>();

                for (Application application : applicationList)
                {
                    // A null entry, which the PPSE response tolerates, has nothing to prepare.
                    if (application == null)
                    {
                        continue;
                    }
                    // The space-stripped AID is the lookup key for all four per-application maps.
                    String aid = Utils.removeSpaces(application.getAid());

                    BerTlvBuilder berTlvBuilderSelectAid = buildSelectAidResponse(application);
                    if (berTlvBuilderSelectAid != null)
                    {
                        ResponseApdu responseApdu = new ResponseApdu(berTlvBuilderSelectAid.buildInjectedByteArray(),
                                ResponseApduCode.CODE_9000);
                        responseApdu.setBerTlvList(berTlvBuilderSelectAid.getBerTlvList());
                        responseApduSelectAidMap.put(aid, responseApdu);
                    }

                    BerTlvBuilder berTlvBuilderGpo = buildGpoResponse(application);
                    if (berTlvBuilderGpo != null)
                    {
                        ResponseApdu responseApdu = new ResponseApdu(berTlvBuilderGpo.buildInjectedByteArray(),
                                ResponseApduCode.CODE_9000);
                        responseApdu.setBerTlvList(berTlvBuilderGpo.getBerTlvList());
                        responseApduGpoMap.put(aid, responseApdu);
                    }

                    // buildReadRecordResponseList always returns a map, so every non-null
                    // application gets a READ RECORD entry, possibly an empty one.
                    Map<String, BerTlvBuilder> berTlvBuilderReadRecordMap = buildReadRecordResponseList(application);
                    if (berTlvBuilderReadRecordMap != null)
                    {
                        Map<String, ResponseApdu> readRecordResponseApduMap = new HashMap<String, ResponseApdu>();
                        for (Map.Entry<String, BerTlvBuilder> readRecordEntry : berTlvBuilderReadRecordMap.entrySet())
                        {
                            if (readRecordEntry != null)
                            {
                                BerTlvBuilder berTlvBuilder = readRecordEntry.getValue();
                                if (berTlvBuilder != null)
                                {
                                    ResponseApdu responseApdu = new ResponseApdu(berTlvBuilder.buildInjectedByteArray(),
                                            ResponseApduCode.CODE_9000);
                                    responseApdu.setBerTlvList(berTlvBuilder.getBerTlvList());
                                    readRecordResponseApduMap.put(readRecordEntry.getKey(), responseApdu);
                                }
                            }
                        }
                        responseApduReadRecordMap.put(aid, readRecordResponseApduMap);
                    }

                    // Non-null for any non-null application, so every application reaching this
                    // point has an authentication entry.
                    CardAuthentication cardAuthentication = buildGenerateAcResponse(application);
                    if (cardAuthentication != null)
                    {
                        cardAuthenticationMap.put(aid, cardAuthentication);
                    }
                }
                // The maps are set only after the loop, so they include every application
                // processed.
                card.setResponseApduSelectAidMap(responseApduSelectAidMap);
                card.setResponseApduGpoMap(responseApduGpoMap);
                card.setResponseApduReadRecordMap(responseApduReadRecordMap);
                card.setCardAuthenticationMap(cardAuthenticationMap);
            }
        }

        return card;
    }
}
