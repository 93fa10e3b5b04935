/*
 * Catalogs the BER tags the tool knows. Each constant builds one BerTag from its hex string and
 * category, and keeps an Android string resource id for its label. There are two ways to look a
 * tag up. findByHexString matches on the tag bytes alone and can return several constants. The
 * valueOf overloads match bytes and category through BerTag.equals and return one constant or
 * null. Both walk the constants in declaration order, so that order decides which match comes
 * first.
 */
package cz.pb.hce.test_tool.emv_commons.model;

import cz.pb.hce.test_tool.emv_commons.R;
import cz.pb.hce.test_tool.emv_commons.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Known BER tags with their EMV tag value, scheme category and label. A few tag values are used by
 * two schemes (9F5D, 9F66, 9F6C): they have a constant in each category.
 */
public enum BerTagType {
    /**
     * Each hex string becomes tag bytes when the enum class is initialized. A string that gives an
     * empty array makes the BerTag constructor throw IllegalArgumentException, and the whole enum
     * then fails to initialize, so every entry here must yield at least one byte.
     */
    AC("9F26", BerTagCategory.EMV, R.string.ber_tag_ac),
    AFL("94", BerTagCategory.EMV, R.string.ber_tag_afl),
    AID_CARD("4F", BerTagCategory.EMV, R.string.ber_tag_aid_card),
    AIP("82", BerTagCategory.EMV, R.string.ber_tag_aip),
    AMOUNT_AUTHORISED_NUMERIC("9F02", BerTagCategory.EMV, R.string.ber_tag_amount_authorised_numeric),
    AMOUNT_OTHER_NUMERIC("9F03", BerTagCategory.EMV, R.string.ber_tag_amount_other_numeric),
    APPLICATION_CURRENCY_CODE("9F42", BerTagCategory.EMV, R.string.ber_tag_application_currency_code),
    APPLICATION_CURRENCY_EXPONENT("9F44", BerTagCategory.EMV, R.string.ber_tag_application_currency_exponent),
    APPLICATION_EFFECTIVE_DATE("5F25", BerTagCategory.EMV, R.string.ber_tag_application_effective_date),
    APPLICATION_EXPIRATION_DATE("5F24", BerTagCategory.EMV, R.string.ber_tag_application_expiration_date),
    APPLICATION_LABEL("50", BerTagCategory.EMV, R.string.ber_tag_application_label),
    APPLICATION_PREFERRED_NAME("9F12", BerTagCategory.EMV, R.string.ber_tag_application_preferred_name),
    APPLICATION_PRIORITY_INDICATOR("87", BerTagCategory.EMV, R.string.ber_tag_application_priority_indicator),
    APPLICATION_TEMPLATE("61", BerTagCategory.EMV, R.string.ber_tag_application_template),
    APPLICATION_VERSION_NUMBER("9F08", BerTagCategory.EMV, R.string.ber_tag_application_version_number),
    ATC("9F36", BerTagCategory.EMV, R.string.ber_tag_atc),
    AUC("9F07", BerTagCategory.EMV, R.string.ber_tag_auc),
    CARDHOLDER_NAME("5F20", BerTagCategory.EMV, R.string.ber_tag_cardholder_name),
    CDOL1("8C", BerTagCategory.EMV, R.string.ber_tag_cdol1),
    CDOL2("8D", BerTagCategory.EMV, R.string.ber_tag_cdol2),
    CID("9F27", BerTagCategory.EMV, R.string.ber_tag_cid),
    COMMAND_TEMPLATE("83", BerTagCategory.EMV, R.string.ber_tag_command_template),
    CVM_LIST("8E", BerTagCategory.EMV, R.string.ber_tag_cvm_list),
    CVM_RESULTS("9F34", BerTagCategory.EMV, R.string.ber_tag_cvm_results),
    DATA_AUTHENTICATION_CODE("9F45", BerTagCategory.EMV, R.string.ber_tag_data_authentication_code),
    DF_NAME("84", BerTagCategory.EMV, R.string.ber_tag_df_name),
    EMV_PROPRIETARY_TEMPLATE("70", BerTagCategory.EMV, R.string.ber_tag_emv_proprietary_template),
    FCI_ISSUER_DISCRETIONARY_DATA("BF0C", BerTagCategory.EMV, R.string.ber_tag_fci_issuer_discretionary_data),
    FCI_PROPRIETARY_TEMPLATE("A5", BerTagCategory.EMV, R.string.ber_tag_fci_proprietary_template),
    FCI_TEMPLATE("6F", BerTagCategory.EMV, R.string.ber_tag_fci_template),
    IAD("9F10", BerTagCategory.EMV, R.string.ber_tag_iad),
    ICC_DYNAMIC_NUMBER("9F4C", BerTagCategory.EMV, R.string.ber_tag_icc_dynamic_number),
    ICC_PUBLIC_KEY_CERTIFICATE("9F46", BerTagCategory.EMV, R.string.ber_tag_icc_public_key_certificate),
    ICC_PUBLIC_KEY_EXPONENT("9F47", BerTagCategory.EMV, R.string.ber_tag_icc_public_key_exponent),
    ICC_PUBLIC_KEY_REMAINDER("9F48", BerTagCategory.EMV, R.string.ber_tag_icc_public_key_remainder),
    ISSUER_ACTION_CODE_DEFAULT("9F0D", BerTagCategory.EMV, R.string.ber_tag_issuer_action_code_default),
    ISSUER_ACTION_CODE_DENIAL("9F0E", BerTagCategory.EMV, R.string.ber_tag_issuer_action_code_denial),
    ISSUER_ACTION_CODE_ONLINE("9F0F", BerTagCategory.EMV, R.string.ber_tag_issuer_action_code_online),
    ISSUER_CODE_TABLE_INDEX("9F11", BerTagCategory.EMV, R.string.ber_tag_issuer_code_table_index),
    ISSUER_COUNTRY_CODE("5F28", BerTagCategory.EMV, R.string.ber_tag_issuer_country_code),
    ISSUER_PUBLIC_KEY_CERTIFICATE("90", BerTagCategory.EMV, R.string.ber_tag_issuer_public_key_certificate),
    ISSUER_PUBLIC_KEY_EXPONENT("9F32", BerTagCategory.EMV, R.string.ber_tag_issuer_public_key_exponent),
    ISSUER_PUBLIC_KEY_REMAINDER("92", BerTagCategory.EMV, R.string.ber_tag_issuer_public_key_remainder),
    ISSUER_URL("5F50", BerTagCategory.EMV, R.string.ber_tag_issuer_url),
    KERNEL_IDENTIFIER("9F2A", BerTagCategory.EMV, R.string.ber_tag_kernel_identifier),
    LANGUAGE_PREFERENCE("5F2D", BerTagCategory.EMV, R.string.ber_tag_language_preference),
    LOG_ENTRY("9F4D", BerTagCategory.EMV, R.string.ber_tag_log_entry),
    /**
     * Same bytes as VISA_AOSA, kept apart only by category. Because this constant is declared
     * first, findByHexString("9F5D") returns it before VISA_AOSA.
     */
    MASTER_CARD_ACI("9F5D", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_aci),
    MASTER_CARD_DS_ID("9F5E", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_ds_id),
    /**
     * Shares 9F6C with VISA_CTQ, so a byte-only lookup of 9F6C yields both, with this one first.
     */
    MASTER_CARD_MAGSTRIPE_APPLICATION_VERSION("9F6C", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_magstripe_application_version),
    MASTER_CARD_NATC_TRACK1("9F64", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_natc_track1),
    MASTER_CARD_NATC_TRACK2("9F67", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_natc_track2),
    MASTER_CARD_PCVC3_TRACK1("9F62", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_pcvc3_track1),
    MASTER_CARD_PCVC3_TRACK2("9F65", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_pcvc3_track2),
    MASTER_CARD_PUNATC_TRACK1("9F63", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_punatc_track1),
    /**
     * Shares 9F66 with VISA_TTQ; valueOf tells them apart only through the MASTER_CARD or VISA
     * category carried by the BerTag.
     */
    MASTER_CARD_PUNATC_TRACK2("9F66", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_punatc_track2),
    MASTER_CARD_THIRD_PARTY_DATA("9F6E", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_third_party_data),
    MASTER_CARD_TRACK1_EQUIVALENT_DATA("56", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_track1_equivalent_data),
    MASTER_CARD_TRACK2_EQUIVALENT_DATA("9F6B", BerTagCategory.MASTER_CARD, R.string.ber_tag_master_card_track2_equivalent_data),
    PAN("5A", BerTagCategory.EMV, R.string.ber_tag_pan),
    PDOL("9F38", BerTagCategory.EMV, R.string.ber_tag_pdol),
    PKI("8F", BerTagCategory.EMV, R.string.ber_tag_pki),
    PSN("5F34", BerTagCategory.EMV, R.string.ber_tag_psn),
    RESPONSE_MESSAGE_TEMPLATE_2("77", BerTagCategory.EMV, R.string.ber_tag_response_message_template_2),
    SAD("93", BerTagCategory.EMV, R.string.ber_tag_sad),
    SDA_TAG_LIST("9F4A", BerTagCategory.EMV, R.string.ber_tag_sda_tag_list),
    SDAD("9F4B", BerTagCategory.EMV, R.string.ber_tag_sdad),
    TERMINAL_COUNTRY_CODE("9F1A", BerTagCategory.EMV, R.string.ber_tag_terminal_country_code),
    TERMINAL_TYPE("9F35", BerTagCategory.EMV, R.string.ber_tag_terminal_type),
    TRACK1_DISCRETIONARY_DATA("9F1F", BerTagCategory.EMV, R.string.ber_tag_track1_discretionary_data),
    TRACK2_EQUIVALENT_DATA("57", BerTagCategory.EMV, R.string.ber_tag_track2_equivalent_data),
    TRANSACTION_CURRENCY_CODE("5F2A", BerTagCategory.EMV, R.string.ber_tag_transaction_currency_code),
    TRANSACTION_DATE("9A", BerTagCategory.EMV, R.string.ber_tag_transaction_date),
    TRANSACTION_TYPE("9C", BerTagCategory.EMV, R.string.ber_tag_transaction_type),
    TVR("95", BerTagCategory.EMV, R.string.ber_tag_tvr),
    UN("9F37", BerTagCategory.EMV, R.string.ber_tag_un),
    /**
     * Counterpart of MASTER_CARD_ACI with the same bytes. A BerTag with these bytes but category
     * EMV matches neither constant, so valueOf returns null for it.
     */
    VISA_AOSA("9F5D", BerTagCategory.VISA, R.string.ber_tag_visa_aosa),
    VISA_CARD_AUTHENTICATION_RELATED_DATA("9F69", BerTagCategory.VISA, R.string.ber_tag_visa_card_authentication_related_data),
    VISA_CTQ("9F6C", BerTagCategory.VISA, R.string.ber_tag_visa_ctq),
    VISA_TTQ("9F66", BerTagCategory.VISA, R.string.ber_tag_visa_ttq);

    /**
     * Built once per constant and shared by every caller. Its getByteArray returns the stored
     * array itself, so callers must not write into it, or the constant's tag changes for everyone.
     */
    private final BerTag berTag;
    /**
     * Only the resource id is held; the caller resolves it to text against a Context.
     */
    private final int labelResId;

    BerTagType(String hexString, BerTagCategory berTagCategory, int labelResId) {
        this.berTag = new BerTag(hexString, berTagCategory);
        this.labelResId = labelResId;
    }

    public BerTag getBerTag() {
        return berTag;
    }

    public int getLabelResId() {
        return labelResId;
    }

    /**
     * @return Every type with these tag bytes, whatever its category; empty if there is none.
     */
    public static List<BerTagType> findByHexString(String hexString) {
        // The hex string is converted once and compared byte for byte with each constant, and
        // category plays no part. For example, "9F66" gives [MASTER_CARD_PUNATC_TRACK2, VISA_TTQ],
        // and an unknown tag gives an empty list rather than null.
        byte[] byteArray = Utils.hexStringToByteArray(hexString);
        List<BerTagType> result = new ArrayList<>();
        // values() hands back a fresh array of the constants in declaration order on each call.
        for (BerTagType berTagType : values()) {
            if (Arrays.equals(byteArray, berTagType.berTag.getByteArray()))
                result.add(berTagType);
        }
        return result;
    }

    /**
     * @return The candidate whose tag equals berTag (bytes and category), or null.
     */
    public static BerTagType valueOf(BerTagType[] berTagTypes, BerTag berTag) {
        // Linear scan in the order of the given array, stopping at the first constant whose tag
        // equals berTag. Callers may pass a subset of the constants to narrow the search. A null
        // berTag never matches, because BerTag.equals fails its instanceof check, so the result is
        // null.
        for (BerTagType berTagType : berTagTypes) {
            if (berTagType.berTag.equals(berTag))
                return berTagType;
        }
        return null;
    }

    /**
     * Searches all constants. Because this overload takes a BerTag, it sits beside the
     * compiler-generated valueOf(String), which looks up by constant name.
     */
    public static BerTagType valueOf(BerTag berTag) {
        return valueOf(values(), berTag);
    }
}
