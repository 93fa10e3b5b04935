package cz.pb.hce.test_tool.emv_commons.model;

/**
 * Payment scheme a BER tag belongs to. EMV tags are shared by every scheme. The names are stored
 * and read back as text (HCE image metadata, history), so they must not change.
 */
public enum BerTagCategory {
    EMV,
    MASTER_CARD,
    VISA
}
