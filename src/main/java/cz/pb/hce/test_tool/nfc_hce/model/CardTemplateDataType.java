package cz.pb.hce.test_tool.nfc_hce.model;

/**
 * Card template data type.
 */
public enum CardTemplateDataType {

    HEADER,
    /**
     * SIMPLE is the type set by both constructors that take no type argument.
     */
    SIMPLE,
    LIST_PRIMARY,
    LIST_SECONDARY,
    LIST_SECONDARY_LABELED

}
