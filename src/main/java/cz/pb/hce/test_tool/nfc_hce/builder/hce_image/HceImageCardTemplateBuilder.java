/*
 * Turns a parsed Hce image into a tree of CardTemplateData for display. buildCardTemplateData
 * makes the HEADER root: a metadata list first, then the PPSE list if there is one, then one entry
 * per application. buildApplication puts the application's own TLV first and appends the GPO,
 * record, GAC and key lists. buildTlvList walks constructed TLVs recursively. The category in the
 * metadata picks the BerTagCategory used to label every TLV in the tree.
 */
package cz.pb.hce.test_tool.nfc_hce.builder.hce_image;

import android.text.TextUtils;

import cz.pb.hce.test_tool.emv_commons.model.BerTagCategory;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.nfc_hce.R;
import cz.pb.hce.test_tool.nfc_hce.builder.CardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateData;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateDataType;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Application;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Authentication;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Hce;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Metadata;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Record;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an HCE image. Its template data is a HEADER with the metadata, the PPSE and one entry per
 * application; each TLV is labelled with its BerTagType, read in the image's category.
 */
public class HceImageCardTemplateBuilder extends CardTemplateBuilder<Hce> {

    public HceImageCardTemplateBuilder() {
        super(Hce.class);
    }

    @Override
    protected CardTemplateData buildCardTemplateData(Hce hce) {
        Metadata metadata = hce.getMetadata();
        String category = metadata.getCategory();
        // A null or empty category falls back to EMV. Any other text must match a BerTagCategory
        // constant name exactly, or Enum.valueOf throws IllegalArgumentException and no template
        // is built.
        BerTagCategory berTagCategory = TextUtils.isEmpty(category) ? BerTagCategory.EMV : BerTagCategory.valueOf(category);

        // The six metadata fields keep a fixed order. Null values are passed on as they are.
        List<CardTemplateData> metadataList = new ArrayList<>();
        metadataList.add(new CardTemplateData(R.string.hce_image_template_metadata_name, metadata.getName()));
        metadataList.add(new CardTemplateData(R.string.hce_image_template_metadata_author, metadata.getAuthor()));
        metadataList.add(new CardTemplateData(R.string.hce_image_template_metadata_category, category));
        metadataList.add(new CardTemplateData(R.string.hce_image_template_metadata_description, metadata.getDescription()));
        metadataList.add(new CardTemplateData(R.string.hce_image_template_metadata_version, metadata.getVersion()));
        metadataList.add(new CardTemplateData(R.string.hce_image_template_metadata_workflow, metadata.getWorkflow()));

        List<CardTemplateData> dataList = new ArrayList<>();
        // The metadata list is added first and always, so the root has at least one child even
        // when the image has no PPSE and no applications.
        dataList.add(new CardTemplateData(R.string.hce_image_template_metadata, CardTemplateDataType.LIST_PRIMARY, metadataList));
        // The PPSE is optional. Without it the root gets no PPSE entry at all, not an empty one.
        if (hce.getPpse() != null) {
            dataList.add(new CardTemplateData(R.string.hce_image_template_ppse, CardTemplateDataType.LIST_PRIMARY,
                    buildTlvList(hce.getPpse().getTlv(), berTagCategory)));
        }
        // Both the Applications element and its list may be missing. Applications keep their XML
        // order.
        if ((hce.getApplications() != null) && (hce.getApplications().getApplicationList() != null)) {
            for (Application application : hce.getApplications().getApplicationList()) {
                dataList.add(buildApplication(application, berTagCategory));
            }
        }
        return new CardTemplateData(R.string.hce_image_template_hce, CardTemplateDataType.HEADER, dataList);
    }

    private static CardTemplateData buildApplication(Application application, BerTagCategory berTagCategory) {
        // buildTlvList returns a new mutable list, so the secondary lists below are appended after
        // the application's TLV entry in that same list.
        List<CardTemplateData> dataList = buildTlvList(application.getTlv(), berTagCategory);
        if (application.getGpo() != null) {
            dataList.add(new CardTemplateData(R.string.hce_image_template_application_gpo, CardTemplateDataType.LIST_SECONDARY,
                    buildTlvList(application.getGpo().getTlv(), berTagCategory)));
        }
        // Each record becomes a labelled entry under one Records list. The record number is its
        // label info; the SFI is not shown.
        if ((application.getRecords() != null) && (application.getRecords().getRecordList() != null)) {
            List<CardTemplateData> recordList = new ArrayList<>();
            for (Record record : application.getRecords().getRecordList()) {
                recordList.add(new CardTemplateData(R.string.hce_image_template_application_records_record,
                        CardTemplateDataType.LIST_SECONDARY_LABELED, record.getNumber(),
                        buildTlvList(record.getTlv(), berTagCategory)));
            }
            dataList.add(new CardTemplateData(R.string.hce_image_template_application_records, CardTemplateDataType.LIST_SECONDARY, recordList));
        }
        if (application.getGac() != null) {
            dataList.add(new CardTemplateData(R.string.hce_image_template_application_gac, CardTemplateDataType.LIST_SECONDARY,
                    buildTlvList(application.getGac().getTlv(), berTagCategory)));
        }
        Authentication authentication = application.getAuthentication();
        if (authentication != null) {
            // The keys are listed as stored, in the order IMK, modulus, private exponent. Any of
            // them may be null.
            List<CardTemplateData> keyList = new ArrayList<>();
            keyList.add(new CardTemplateData(R.string.hce_image_template_application_authentication_imk, authentication.getImk()));
            keyList.add(new CardTemplateData(R.string.hce_image_template_application_authentication_icc_pk_modulus, authentication.getIccPkModulus()));
            keyList.add(new CardTemplateData(R.string.hce_image_template_application_authentication_icc_sk, authentication.getIccSk()));
            dataList.add(new CardTemplateData(R.string.hce_image_template_application_authentication, CardTemplateDataType.LIST_SECONDARY, keyList));
        }
        // The application entry is labelled with its aid attribute, which may be null since it is
        // optional.
        return new CardTemplateData(R.string.hce_image_template_application, CardTemplateDataType.LIST_PRIMARY, application.getAid(), dataList);
    }

    /**
     * @return A list with the entry of the TLV (empty for no TLV): a primitive TLV is a SIMPLE
     * entry with its tag as label info, a constructed one a labelled list of its children.
     */
    private static List<CardTemplateData> buildTlvList(Tlv tlv, BerTagCategory berTagCategory) {
        // An empty list, never null, is returned, so callers can append or addAll without checks.
        List<CardTemplateData> dataList = new ArrayList<>();
        if ((tlv == null) || (tlv.getValue() == null)) {
            return dataList;
        }
        // Starts as unknown_field and checks every BerTagType sharing this hex tag. A type of
        // category EMV or of the image's category takes the label. Later matches overwrite earlier
        // ones, so the last match in findByHexString's order wins.
        int labelResId = R.string.unknown_field;
        for (BerTagType berTagType : BerTagType.findByHexString(tlv.getType())) {
            BerTagCategory tagCategory = berTagType.getBerTag().getBerTagCategory();
            if ((BerTagCategory.EMV == tagCategory) || (berTagCategory == tagCategory)) {
                labelResId = berTagType.getLabelResId();
            }
        }
        // Any non-empty entity counts as constructed, not only the text "constructed". A null or
        // empty entity makes a primitive entry.
        if (TextUtils.isEmpty(tlv.getEntity())) {
            dataList.add(new CardTemplateData(labelResId, tlv.getType(), tlv.getValue().getData()));
        } else {
            List<CardTemplateData> childList = new ArrayList<>();
            // A constructed TLV with no child list still yields a labelled entry with an empty
            // child list.
            if (tlv.getValue().getTlvList() != null) {
                for (Tlv child : tlv.getValue().getTlvList()) {
                    // Each child adds its single entry, or nothing when it has no value, so
                    // nesting depth follows the XML.
                    childList.addAll(buildTlvList(child, berTagCategory));
                }
            }
            dataList.add(new CardTemplateData(labelResId, CardTemplateDataType.LIST_SECONDARY_LABELED, tlv.getType(), childList));
        }
        return dataList;
    }

}
