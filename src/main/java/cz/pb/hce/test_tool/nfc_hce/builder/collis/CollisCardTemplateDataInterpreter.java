/*
 * Turns a parsed card image into a tree of CardTemplateData nodes, each labelled by a string
 * resource id from R. build is the only public entry point. It calls one transform per section,
 * and those call shared helpers (transformRecordTemplates, transformStringStructure,
 * transformTemplate) for parts that repeat across sections. Leaves pair a label with a string
 * value; list nodes pair a label and a CardTemplateDataType with child nodes and sometimes a
 * summary string. All methods are static and keep no state, so each call builds new lists from its
 * argument alone. An absent section usually becomes an empty list node, but absent MChip data and
 * absent templates become null children.
 */
package cz.pb.hce.test_tool.nfc_hce.builder.collis;

import cz.pb.hce.test_tool.nfc_hce.R;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateData;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateDataType;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Application;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Atr;
import cz.pb.hce.test_tool.nfc_hce.model.collis.CardImage;
import cz.pb.hce.test_tool.nfc_hce.model.collis.CardProperties;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Contactless;
import cz.pb.hce.test_tool.nfc_hce.model.collis.FciTemplate;
import cz.pb.hce.test_tool.nfc_hce.model.collis.FileProperties;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Keys;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Ppse;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Pse;
import cz.pb.hce.test_tool.nfc_hce.model.collis.RecordTemplate;
import cz.pb.hce.test_tool.nfc_hce.model.collis.RecordTemplates;
import cz.pb.hce.test_tool.nfc_hce.model.collis.Template;
import cz.pb.hce.test_tool.nfc_hce.model.collis.master_card.MChipApplicationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Interprets parsed Collis card image data as CardTemplateData structures.
 */
public final class CollisCardTemplateDataInterpreter {

    /**
     * Value shown for an empty list.
     */
    private static final String EMPTY_LIST_VALUE = "[]";

    /**
     * Default Constructor.
     */
    private CollisCardTemplateDataInterpreter() {
        // Throwing here stops the class from being instantiated even through reflection, so it can
        // only be used through its static methods.
        throw new AssertionError();
    }

    /**
     * Build CollisPlugin CardTemplateData.
     * <p>
     * CardTemplateData is used to provide card template data to UI.
     *
     * @param image parsed card image
     * @return CardTemplateData instance
     */
    public static CardTemplateData build(final CardImage image) {
        // Top-level children, in insertion order: file properties, card properties, PSE, PPSE,
        // then the application entries.
        final List<CardTemplateData> dataList = new ArrayList<>();
        // A null image still gives a HEADER node, but with no children. The returned value is
        // never null.
        if (image != null) {
            // Each section transform accepts null and then returns an empty LIST_PRIMARY node, so
            // these four children are present whenever the image itself is non-null.
            dataList.add(transformFileProperties(image.getFileProperties()));
            dataList.add(transformCardProperties(image.getCardProperties()));
            dataList.add(transformPse(image.getPse()));
            dataList.add(transformPpse(image.getPpse()));

            // A null list and an empty list are handled differently. Null adds one placeholder
            // application node with no children; an empty list adds no application node at all.
            final List<Application> applications = image.getApplicationList();
            if (applications == null) {
                // This placeholder uses the three-argument constructor, so unlike the nodes from
                // transformApplication it carries no summary string (not even EMPTY_LIST_VALUE).
                // For example, a null application list gives 4 + 1 = 5 top-level children.
                dataList.add(new CardTemplateData(
                        R.string.collis_template_application,
                        CardTemplateDataType.LIST_PRIMARY,
                        new ArrayList<CardTemplateData>()
                ));
            } else {
                // Each application adds its own top-level node. With two applications the header
                // has 4 + 2 = 6 children. A null element in the list is passed on and becomes a
                // node with value "[]" and no children.
                for (final Application application : applications) {
                    dataList.add(transformApplication(application));
                }
            }
        }
        // The header node has no summary value, only the label and the collected children.
        return new CardTemplateData(
                R.string.collis_template_card_image,
                CardTemplateDataType.HEADER,
                dataList
        );
    }

    /**
     * Transform Application structure to recursive CardTemplateData structure.
     *
     * @param application parsed collis application data
     * @return CardTemplateData
     */
    private static CardTemplateData transformApplication(final Application application) {
        // Children of the application node, in this order: blocked, AID, kernel identifier, AFL,
        // AFLVLP, FCI, log record, keys, record templates, MChip data.
        final List<CardTemplateData> dataList = new ArrayList<>();
        // Stays "[]" only when application is null. Otherwise it is replaced by the application's
        // own toString output.
        String applicationValue = EMPTY_LIST_VALUE;
        if (application != null) {
            // The application node's summary is the model's toString, so what it shows depends
            // entirely on how Application formats itself.
            applicationValue = application.toString();

            // Plain leaves take the getter result directly as the node value. No null check is
            // done here, so a missing field becomes a leaf with a null value.
            dataList.add(new CardTemplateData(R.string.collis_template_application_blocked, application.getBlocked()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_aid, application.getAid()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_kernel_identifier, application.getKernelIdentifier()));
            // AFL goes through transformStringStructure, which turns it into text with toString
            // and keeps null as null instead of calling toString on a null reference.
            dataList.add(transformStringStructure(application.getAfl(), R.string.collis_template_application_afl));
            dataList.add(new CardTemplateData(R.string.collis_template_application_aflvlp, application.getAflvlp()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_fci, application.getFci()));
            // The log record is converted the same null-tolerant way as AFL.
            dataList.add(transformStringStructure(application.getLogRecord(), R.string.collis_template_application_log_record));

            // The keys sub-list is built even when keys is null, so the application always has a
            // keys child in the same position.
            final Keys keys = application.getKeys();
            final List<CardTemplateData> keysList = new ArrayList<>();
            // Same convention as the application value: "[]" when there are no keys, otherwise the
            // Keys object's toString.
            String keysValue = EMPTY_LIST_VALUE;
            if (keys != null) {
                keysValue = keys.toString();

                // The 34 key leaves below follow a fixed order (ICC, ICC PIN encipherment, issuer,
                // CA, master, session, then unique keys), and that order becomes the order of
                // keysList.
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_private_key, keys.getIccPrivateKey()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_public_key_certificate, keys.getIccPublicKeyCertificate()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_public_key_exponent, keys.getIccPublicKeyExponent()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_public_key_remainder, keys.getIccPublicKeyRemainder()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_public_modulus, keys.getIccPublicModulus()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_pin_encipherment_private_key, keys.getIccPinEnciphermentPrivateKey()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_pin_encipherment_public_key_certificate, keys.getIccPinEnciphermentPublicKeyCertificate()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_pin_encipherment_public_key_exponent, keys.getIccPinEnciphermentPublicKeyExponent()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_pin_encipherment_public_key_remainder, keys.getIccPinEnciphermentPublicKeyRemainder()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_icc_pin_encipherment_modulus, keys.getIccPinEnciphermentModulus()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_issuer_private_key, keys.getIssuerPrivateKey()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_issuer_public_key_certificate, keys.getIssuerPublicKeyCertificate()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_issuer_public_key_exponent, keys.getIssuerPublicKeyExponent()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_issuer_public_key_remainder, keys.getIssuerPublicKeyRemainder()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_issuer_public_key_modulus, keys.getIssuerPublicKeyModulus()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_ca_private_key, keys.getCaPrivateKey()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_ca_public_key_exponent, keys.getCaPublicKeyExponent()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_ca_public_key_index, keys.getCaPublicKeyIndex()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_ca_public_key_modulus, keys.getCaPublicKeyModulus()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_master_key_ac, keys.getMasterKeyAc()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_master_key_smc, keys.getMasterKeySmc()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_master_key_smi, keys.getMasterKeySmi()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_master_key_idn, keys.getMasterKeyIdn()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_master_key_cvc3, keys.getMasterKeyCvc3()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_session_key_ac, keys.getSessionKeyAc()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_session_key_smc, keys.getSessionKeySmc()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_session_key_smi, keys.getSessionKeySmi()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_session_key_idn, keys.getSessionKeyIdn()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_session_key_cvc3, keys.getSessionKeyCvc3()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_unique_key_ac, keys.getUniqueKeyAc()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_unique_key_smc, keys.getUniqueKeySmc()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_unique_key_smi, keys.getUniqueKeySmi()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_unique_key_idn, keys.getUniqueKeyIdn()));
                keysList.add(new CardTemplateData(R.string.collis_template_application_keys_unique_key_cvc3, keys.getUniqueKeyCvc3()));
            }
            // The keys node uses the four-argument constructor, so it carries both the summary
            // string and the leaf list. With null keys it holds "[]" and an empty list.
            dataList.add(new CardTemplateData(
                    R.string.collis_template_application_keys,
                    CardTemplateDataType.LIST_SECONDARY,
                    keysValue,
                    keysList
            ));

            // Record templates share their transform with the PPSE section. A null RecordTemplates
            // still yields an empty LIST_SECONDARY node here.
            dataList.add(transformRecordTemplates(application.getRecordTemplates()));
            // This may add null: transformMasterCardApplication returns null when the application
            // has no MChip data, and the null is stored as the last child.
            dataList.add(transformMasterCardApplication(application.getMChipApplicationData()));
        }
        // The application node is LIST_PRIMARY, the same type as the top-level section nodes,
        // while its nested keys, record templates and MChip nodes are LIST_SECONDARY.
        return new CardTemplateData(
                R.string.collis_template_application,
                CardTemplateDataType.LIST_PRIMARY,
                applicationValue,
                dataList
        );
    }

    /**
     * Transform CardProperties structure to recursive CardTemplateData structure.
     *
     * @param cardProperties parsed collis cardProperties
     * @return CardTemplateData
     */
    private static CardTemplateData transformCardProperties(final CardProperties cardProperties) {
        // Children in order: blocked, guard time, protocol, ATR, contactless. The list stays empty
        // when cardProperties is null.
        final List<CardTemplateData> dataList = new ArrayList<>();
        if (cardProperties != null) {
            // The first three fields are stored as plain leaves without any conversion.
            dataList.add(new CardTemplateData(R.string.collis_template_card_properties_blocked, cardProperties.getBlocked()));
            dataList.add(new CardTemplateData(R.string.collis_template_card_properties_guard_time, cardProperties.getGuardTime()));
            dataList.add(new CardTemplateData(R.string.collis_template_card_properties_protocol, cardProperties.getProtocol()));

            // The ATR is broken into two leaves (cold and warm) instead of being shown as one
            // string.
            final Atr atr = cardProperties.getAtr();

            // The ATR node is added even when atr is null, so its slot is kept and it simply has
            // no children.
            final List<CardTemplateData> atrList = new ArrayList<>();
            if (atr != null) {
                atrList.add(new CardTemplateData(R.string.collis_template_card_properties_atr_cold_atr, atr.getColdAtr()));
                atrList.add(new CardTemplateData(R.string.collis_template_card_properties_atr_warm_atr, atr.getWarmAtr()));
            }
            // The three-argument form gives the ATR node no summary string, unlike the application
            // and keys nodes.
            dataList.add(new CardTemplateData(
                    R.string.collis_template_card_properties_atr,
                    CardTemplateDataType.LIST_SECONDARY,
                    atrList
            ));

            // Contactless is shown as a single leaf holding its toString text, not broken into
            // fields.
            final Contactless contactless = cardProperties.getContactless();
            // A null default here means a missing Contactless gives a leaf with a null value
            // instead of a missing child.
            String contactlessValue = null;
            if (contactless != null) {
                contactlessValue = contactless.toString();
            }
            // This leaf is always added once cardProperties is non-null, so card properties has
            // five children in that case.
            dataList.add(new CardTemplateData(R.string.collis_template_card_properties_contactless, contactlessValue));
        }
        // With null cardProperties this node has an empty child list, matching the other section
        // transforms.
        return new CardTemplateData(
                R.string.collis_template_card_properties,
                CardTemplateDataType.LIST_PRIMARY,
                dataList
        );
    }

    /**
     * Transform FileProperties structure to recursive CardTemplateData structure.
     *
     * @param fileProperties parsed collis fileProperties
     * @return CardTemplateData
     */
    private static CardTemplateData transformFileProperties(final FileProperties fileProperties) {
        // With non-null fileProperties this gives four children in order: file, date/time,
        // created-by, author.
        final List<CardTemplateData> dataList = new ArrayList<>();
        if (fileProperties != null) {
            // File and date/time are passed straight through as leaf values.
            dataList.add(new CardTemplateData(R.string.collis_template_file_properties_file, fileProperties.getFile()));
            dataList.add(new CardTemplateData(R.string.collis_template_file_properties_date_time, fileProperties.getDateTime()));
            // Created-by is converted with toString, with null kept, instead of being stored
            // directly.
            dataList.add(transformStringStructure(fileProperties.getCreatedBy(), R.string.collis_template_file_properties_created_by));
            dataList.add(new CardTemplateData(R.string.collis_template_file_properties_author, fileProperties.getAuthor()));
        }
        // Returned whether or not fileProperties was null, so build always finds a file-properties
        // child.
        return new CardTemplateData(
                R.string.collis_template_file_properties,
                CardTemplateDataType.LIST_PRIMARY,
                dataList
        );
    }

    /**
     * Transform MChipApplicationData structure to recursive CardTemplateData structure.
     *
     * @param mChipApplicationData parsed collis mChipApplicationData
     * @return CardTemplateData
     */
    private static CardTemplateData transformMasterCardApplication(final MChipApplicationData mChipApplicationData) {
        // Unlike the other section transforms, this one returns null, not an empty node, when
        // there is nothing to show.
        CardTemplateData cardTemplateData = null;
        // Only when MChip data is present is a list built and wrapped in a node.
        if (mChipApplicationData != null) {
            final List<CardTemplateData> dataList = new ArrayList<>();
            // Each line below adds one leaf of label and raw getter value. The 115 adds give 115
            // children in this order, which is the order they appear in dataList.
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_additional_check_table_mchip, mChipApplicationData.getAdditionalCheckTableMChip()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_aip, mChipApplicationData.getAip()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_control, mChipApplicationData.getApplicationControl()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_currency_code, mChipApplicationData.getApplicationCurrencyCode()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_currency_exponent, mChipApplicationData.getApplicationCurrencyExponent()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_effective_date, mChipApplicationData.getApplicationEffectiveDate()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_expiration_date, mChipApplicationData.getApplicationExpirationDate()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_label, mChipApplicationData.getApplicationLabel()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_life_cycle_data, mChipApplicationData.getApplicationLifeCycleData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_auc, mChipApplicationData.getAuc()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_pan, mChipApplicationData.getApplicationPan()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_pan_seq_no, mChipApplicationData.getApplicationPanSeqNo()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_preferred_name, mChipApplicationData.getApplicationPreferredName()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_priority_indicator, mChipApplicationData.getApplicationPriorityIndicator()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_reference_currency, mChipApplicationData.getApplicationReferenceCurrency()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_reference_currency_exponent, mChipApplicationData.getApplicationReferenceCurrencyExponent()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_version_number, mChipApplicationData.getApplicationVersionNumber()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_atc, mChipApplicationData.getAtc()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_atc_limit, mChipApplicationData.getAtcLimit()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_bank_identifier_code, mChipApplicationData.getBankIdentifierCode()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_card_holder_name, mChipApplicationData.getCardHolderName()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_card_holder_name_extended, mChipApplicationData.getCardHolderNameExtended()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cdol1, mChipApplicationData.getCdol1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cdol1_related_data_length, mChipApplicationData.getCdol1RelatedDataLength()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cdol2, mChipApplicationData.getCdol2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_default, mChipApplicationData.getCiacDefault()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_online, mChipApplicationData.getCiacOnline()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_decline, mChipApplicationData.getCiacDecline()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_crm_country_code, mChipApplicationData.getCrmCountryCode()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_crm_currency_code, mChipApplicationData.getCrmCurrencyCode()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cryptogram_version_number, mChipApplicationData.getCryptogramVersionNumber()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_currency_conversion_table_mchip, mChipApplicationData.getCurrencyConversionTableMChip()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cvm_list, mChipApplicationData.getCvmList()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ddol, mChipApplicationData.getDdol()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_default_arpc_response_code, mChipApplicationData.getDefaultArpcResponseCode()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_df_name, mChipApplicationData.getDfName()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_fci_issuer_discretionary_data, mChipApplicationData.getFciIssuerDiscretionaryData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_iac_default, mChipApplicationData.getIacDefault()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_iac_denial, mChipApplicationData.getIacDenial()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_iac_online, mChipApplicationData.getIacOnline()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_icc_dynamic_number, mChipApplicationData.getIccDynamicNumber()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_application_data, mChipApplicationData.getIssuerApplicationData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_code_table_index, mChipApplicationData.getIssuerCodeTableIndex()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_country_code, mChipApplicationData.getIssuerCountryCode()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_country_code_alpha2, mChipApplicationData.getIssuerCountryCodeAlpha2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_country_code_alpha3, mChipApplicationData.getIssuerCountryCodeAlpha3()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_identification_number, mChipApplicationData.getIssuerIdentificationNumber()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_proprietary_bitmap, mChipApplicationData.getIssuerProprietaryBitmap()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_url, mChipApplicationData.getIssuerUrl()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_key_derivation_index, mChipApplicationData.getKeyDerivationIndex()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_language_preference, mChipApplicationData.getLanguagePreference()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_last_online_atc, mChipApplicationData.getLastOnlineAtc()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_log_entry, mChipApplicationData.getLogEntry()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_log_format, mChipApplicationData.getLogFormat()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_lower_consecutive_offline_limit, mChipApplicationData.getLowerConsecutiveOfflineLimit()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_lower_cumulative_offline_transaction_amount, mChipApplicationData.getLowerCumulativeOfflineTransactionAmount()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_mchip_4_cvr_in_log_record, mChipApplicationData.getMchip4CvrInLogRecord()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_pdol, mChipApplicationData.getPdol()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_pin_try_counter, mChipApplicationData.getPinTryCounter()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_pin_try_limit, mChipApplicationData.getPinTryLimit()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_previous_transaction_history, mChipApplicationData.getPreviousTransactionHistory()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_issuer_authentication_flags, mChipApplicationData.getIssuerAuthenticationFlags()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_reference_pin, mChipApplicationData.getReferencePin()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_script_counter, mChipApplicationData.getScriptCounter()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_sda_tag_list, mChipApplicationData.getSdaTagList()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_security_limits_status, mChipApplicationData.getSecurityLimitsStatus()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_service_code, mChipApplicationData.getServiceCode()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_signed_dynamic_application_data, mChipApplicationData.getSignedDynamicApplicationData()));
            // Signed static application data is the one MChip field converted with toString (null
            // kept) instead of being stored directly.
            dataList.add(transformStringStructure(mChipApplicationData.getSignedStaticApplicationData(), R.string.collis_template_application_mchip_application_data_signed_static_application_data));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_tdol, mChipApplicationData.getTdol()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_track1_discretionary_data, mChipApplicationData.getTrack1DiscretionaryData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_track2_discretionary_data, mChipApplicationData.getTrack2DiscretionaryData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_track2_equivalent_data, mChipApplicationData.getTrack2EquivalentData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_udol, mChipApplicationData.getUdol()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_upper_consecutive_offline_limit, mChipApplicationData.getUpperConsecutiveOfflineLimit()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_upper_cumulative_offline_transaction_amount, mChipApplicationData.getUpperCumulativeOfflineTransactionAmount()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_discretionary_data, mChipApplicationData.getApplicationDiscretionaryData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cid, mChipApplicationData.getCid()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cumulative_offline_transaction_amount, mChipApplicationData.getCumulativeOfflineTransactionAmount()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_consecutive_offline_transactions_number, mChipApplicationData.getConsecutiveOfflineTransactionsNumber()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ctrac, mChipApplicationData.getCtrac()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ctrsmi, mChipApplicationData.getCtrsmi()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_bad_cryptogram_counter, mChipApplicationData.getBadCryptogramCounter()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_security_limits, mChipApplicationData.getSecurityLimits()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_application_control_paypass_mchip, mChipApplicationData.getApplicationControlPayPassMChip()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_default_paypass_mchip, mChipApplicationData.getCiacDefaultPayPassMChip()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_online_paypass_mchip, mChipApplicationData.getCiacOnlinePayPassMChip()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_decline_paypass_mchip, mChipApplicationData.getCiacDeclinePayPassMChip()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_default_on_ppms, mChipApplicationData.getCiacDefaultOnPpms()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_online_on_ppms, mChipApplicationData.getCiacOnlineOnPpms()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ciac_decline_on_ppms, mChipApplicationData.getCiacDeclineOnPpms()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cvc3_track1, mChipApplicationData.getCvc3Track1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_cvc3_track2, mChipApplicationData.getCvc3Track2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ivcvc3_track1, mChipApplicationData.getIvcvc3Track1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_ivcvc3_track2, mChipApplicationData.getIvcvc3Track2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_magstripe_application_version_number, mChipApplicationData.getMagStripeApplicationVersionNumber()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_magstripe_cvm_list, mChipApplicationData.getMagStripeCvmList()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_natc_track1, mChipApplicationData.getNatcTrack1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_natc_track2, mChipApplicationData.getNatcTrack2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_paypass_third_party_data, mChipApplicationData.getPayPassThirdPartyData()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_paypass_app_capabilities_info, mChipApplicationData.getPayPassAppCapabilitiesInfo()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_paypass_ds_id, mChipApplicationData.getPayPassDsId()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_paypass_dsdol, mChipApplicationData.getPayPassDsdol()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_paypass_un, mChipApplicationData.getPayPassUn()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_pcvc3_track1, mChipApplicationData.getPcvc3Track1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_pcvc3_track2, mChipApplicationData.getPcvc3Track2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_static_cvc3_track1, mChipApplicationData.getStaticCvc3Track1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_static_cvc3_track2, mChipApplicationData.getStaticCvc3Track2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_punatc_track1, mChipApplicationData.getPunatcTrack1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_punatc_track2, mChipApplicationData.getPunatcTrack2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_track1, mChipApplicationData.getTrack1()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_track1_data, mChipApplicationData.getTrack1Data()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_track2, mChipApplicationData.getTrack2()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_track2_data, mChipApplicationData.getTrack2Data()));
            dataList.add(new CardTemplateData(R.string.collis_template_application_mchip_application_data_terminal_application_version_number, mChipApplicationData.getTerminalApplicationVersionNumber()));

            // The MChip node is LIST_SECONDARY without a summary string, so only its children
            // carry values.
            cardTemplateData = new CardTemplateData(
                    R.string.collis_template_application_mchip_application_data,
                    CardTemplateDataType.LIST_SECONDARY,
                    dataList
            );
        }
        // Null when mChipApplicationData was null. The caller adds this result to its list without
        // checking it.
        return cardTemplateData;
    }

    /**
     * Transform Ppse structure to recursive CardTemplateData structure.
     *
     * @param ppse parsed collis ppse
     * @return CardTemplateData
     */
    private static CardTemplateData transformPpse(final Ppse ppse) {
        // With a non-null ppse this gives three children: directory identifier, FCI, and a
        // record-templates node.
        final List<CardTemplateData> dataList = new ArrayList<>();
        if (ppse != null) {
            // Directory identifier and FCI are stored as plain leaf values.
            dataList.add(new CardTemplateData(R.string.collis_template_ppse_directory_identifier, ppse.getDirectoryIdentifier()));
            dataList.add(new CardTemplateData(R.string.collis_template_ppse_fci, ppse.getFci()));
            // The record-templates child is added even when the PPSE has no record templates, and
            // then it is an empty LIST_SECONDARY node.
            dataList.add(transformRecordTemplates(ppse.getRecordTemplates()));
        }
        // Same shape as the other sections: LIST_PRIMARY, no summary, and an empty list when ppse
        // is null.
        return new CardTemplateData(
                R.string.collis_template_ppse,
                CardTemplateDataType.LIST_PRIMARY,
                dataList
        );
    }

    /**
     * Transform Pse structure to recursive CardTemplateData structure.
     *
     * @param pse parsed collis pse
     * @return CardTemplateData
     */
    private static CardTemplateData transformPse(final Pse pse) {
        // The pse argument is never read, so the result does not depend on the input.
        final List<CardTemplateData> dataList = new ArrayList<>();
        // Pse content is not transformed, the list stays empty
        return new CardTemplateData(
                R.string.collis_template_pse,
                CardTemplateDataType.LIST_PRIMARY,
                dataList
        );
    }

    /**
     * Transform RecordTemplates structure to recursive CardTemplateData structure.
     *
     * @param recordTemplates parsed collis recordTemplates
     * @return CardTemplateData
     */
    private static CardTemplateData transformRecordTemplates(final RecordTemplates recordTemplates) {
        // Children: first the FCI-template node, then one node per record template in list order.
        // Example: an FCI template and three records give 4 children.
        final List<CardTemplateData> dataList = new ArrayList<>();
        // A null RecordTemplates skips everything below and returns a node with no children.
        if (recordTemplates != null) {
            // The FCI template is wrapped in its own sub-list so it sits under a fixed label ahead
            // of the records.
            final FciTemplate fciTemplate = recordTemplates.getFciTemplate();
            final List<CardTemplateData> fciList = new ArrayList<>();
            // When fciTemplate is non-null exactly one child is added, and it may be null if
            // fciTemplate holds no Template, since transformTemplate returns null for that.
            if (fciTemplate != null) {
                fciList.add(transformTemplate(fciTemplate.getTemplate()));
            }
            // The FCI node is added even if fciTemplate was null, which keeps it as the first
            // child.
            dataList.add(new CardTemplateData(
                    R.string.collis_template_record_templates_fci_template,
                    CardTemplateDataType.LIST_SECONDARY,
                    fciList
            ));

            // A null record list adds nothing beyond the FCI node, so the result then has a single
            // child.
            final List<RecordTemplate> recordTemplateList = recordTemplates.getRecordTemplateList();
            if (recordTemplateList != null) {
                // Elements must not be null: getTemplate and toString are called on each one
                // without a check.
                for (final RecordTemplate recordTemplate : recordTemplateList) {
                    final List<CardTemplateData> recordList = new ArrayList<>();
                    // Each record node gets exactly one child, the template tree, which is null
                    // when the record has no template.
                    recordList.add(transformTemplate(recordTemplate.getTemplate()));
                    // The record's own toString becomes the summary, so each record node carries
                    // both a summary and its template subtree.
                    dataList.add(new CardTemplateData(
                            R.string.collis_template_record_templates_record_template,
                            CardTemplateDataType.LIST_SECONDARY,
                            recordTemplate.toString(),
                            recordList
                    ));
                }
            }
        }
        // The wrapper is LIST_SECONDARY without a summary, whether called from an application or
        // from the PPSE.
        return new CardTemplateData(
                R.string.collis_template_record_templates,
                CardTemplateDataType.LIST_SECONDARY,
                dataList
        );
    }

    /**
     * Transform any structure to CardTemplateData using its string form.
     *
     * @param stringContainer parsed collis stringContainer
     * @param stringId        textId
     * @return CardTemplateData
     */
    private static <T> CardTemplateData transformStringStructure(final T stringContainer, final int stringId) {
        // Null is the result for a null container, so the leaf is still created and keeps its
        // label.
        String data = null;
        // Only non-null containers are converted with toString. This is what lets callers pass
        // fields that may be absent.
        if (stringContainer != null) {
            // Any type works, since only Object.toString is used. For a String argument the value
            // is the same string.
            data = stringContainer.toString();
        }
        // Always returns a leaf, never null, unlike transformTemplate and
        // transformMasterCardApplication.
        return new CardTemplateData(
                stringId,
                data
        );
    }

    /**
     * Transform Template structure to recursive CardTemplateData structure.
     * <p>
     * Recursion is used, because a Template can contain nested templates.
     *
     * @param template parsed collis template
     * @return CardTemplateData
     */
    private static CardTemplateData transformTemplate(final Template template) {
        // Null is returned for a null template, and callers add that null to their lists
        // unchanged.
        CardTemplateData cardTemplateData = null;
        // Each call covers one template level. Nested templates are handled by calling this method
        // again, so recursion depth equals nesting depth.
        if (template != null) {
            final List<CardTemplateData> dataList = new ArrayList<>();

            // Tags come first, one leaf per tag string, in list order. A null tag list adds no tag
            // leaves.
            final List<String> tagList = template.getTagList();
            if (tagList != null) {
                // Tags are not de-duplicated, so a tag listed twice gives two identical leaves.
                for (final String tag : tagList) {
                    dataList.add(new CardTemplateData(R.string.collis_template_record_templates_template_tag, tag));
                }
            }
            // The injected-data leaf is always added once per template, after the tags, with a
            // null value if there is no injected data.
            dataList.add(transformStringStructure(template.getInjectedData(), R.string.collis_template_record_templates_template_injected_data));

            // Nested templates come last. Example: tags [A, B] and two nested templates give 2 + 1
            // + 2 = 5 children.
            final List<Template> templateList = template.getTemplateList();
            if (templateList != null) {
                for (final Template templateItem : templateList) {
                    // A null entry in the nested list becomes a null child, because the recursive
                    // call returns null for it.
                    dataList.add(transformTemplate(templateItem));
                }
            }

            // The template's toString is the summary, so every non-null template level carries its
            // own text as well as its children.
            cardTemplateData = new CardTemplateData(
                    R.string.collis_template_record_templates_template,
                    CardTemplateDataType.LIST_SECONDARY,
                    template.toString(),
                    dataList
            );
        }
        // Null only when template was null. Otherwise it is a LIST_SECONDARY node that has at
        // least the injected-data child.
        return cardTemplateData;
    }
}
