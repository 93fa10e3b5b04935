package cz.pb.hce.test_tool.emv_commons.model;

import cz.pb.hce.test_tool.emv_commons.Utils;

import java.io.Serializable;

/**
 * One entry of a flattened TLV list. A constructed (parent) entry has only its tag: its length and
 * value are null. A primitive entry has its value and the BER length bytes of that value.
 */
public class BerTlv implements Serializable {
    private final BerTag berTag;
    private final byte[] length;
    private final byte[] value;

    public BerTlv(BerTag berTag) {
        this.berTag = berTag;
        this.length = null;
        this.value = null;
    }

    public BerTlv(BerTag berTag, byte[] value) {
        this.berTag = berTag;
        this.length = Utils.getLength(value);
        this.value = value;
    }

    public BerTag getBerTag() {
        return berTag;
    }

    public byte[] getLength() {
        return length;
    }

    public byte[] getValue() {
        return value;
    }
}
