package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

/**
 * Entity of a TLV given by name. Only constructed TLVs are named; a primitive TLV has none.
 */
public enum EntityType {
    CONSTRUCTED
}
