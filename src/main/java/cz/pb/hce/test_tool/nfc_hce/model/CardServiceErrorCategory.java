/*
 * Lists the kinds of failure a card service can report, each tied to an Android string resource
 * holding its display label.
 */
package cz.pb.hce.test_tool.nfc_hce.model;

import cz.pb.hce.test_tool.nfc_hce.R;

/**
 * Card service error category.
 */
public enum CardServiceErrorCategory {

    DEVICE(R.string.error_category_device),
    CARD_SERVICE(R.string.error_category_card_service),
    CARD_READER(R.string.error_category_card_reader),
    CARD_TEMPLATE(R.string.error_category_card_template),
    CARD_TEMPLATE_DATA(R.string.error_category_card_template_data),
    APDU(R.string.error_category_apdu);

    /**
     * Resource ID from the generated R class; it must be resolved through Android resources to get
     * the text.
     */
    private final int labelResId;

    CardServiceErrorCategory(int labelResId) {
        this.labelResId = labelResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

}
