package cz.pb.hce.test_tool.nfc_hce.model;

/**
 * Card service state.
 */
public enum CardServiceState {

    /**
     * Code that switches over this enum must handle all three constants.
     */
    CREATE,
    DESTROY,
    PROCESS

}
