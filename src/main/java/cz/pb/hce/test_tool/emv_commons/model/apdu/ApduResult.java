/*
 * Mutable holder for one exchange, filled field by field through setters and carried as a
 * broadcast extra. Nothing is set at construction: the APDUs start null, and the label id and
 * duration start at 0.
 */
package cz.pb.hce.test_tool.emv_commons.model.apdu;

import java.io.Serializable;

/**
 * One command and response exchange, with the label of the command and the time the card took
 * to answer.
 */
public class ApduResult implements Serializable {
    /**
     * The command and the response are set separately, so a reader may find a command with no
     * response yet.
     */
    private CommandApdu commandApdu;
    private ResponseApdu responseApdu;
    private int labelResId;
    private long responseDurationNanos;

    public CommandApdu getCommandApdu() {
        return commandApdu;
    }

    public void setCommandApdu(CommandApdu commandApdu) {
        this.commandApdu = commandApdu;
    }

    public ResponseApdu getResponseApdu() {
        return responseApdu;
    }

    public void setResponseApdu(ResponseApdu responseApdu) {
        this.responseApdu = responseApdu;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public void setLabelResId(int labelResId) {
        this.labelResId = labelResId;
    }

    public long getResponseDurationNanos() {
        return responseDurationNanos;
    }

    public void setResponseDurationNanos(long responseDurationNanos) {
        this.responseDurationNanos = responseDurationNanos;
    }
}
