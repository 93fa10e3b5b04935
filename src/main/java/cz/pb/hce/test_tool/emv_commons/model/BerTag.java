package cz.pb.hce.test_tool.emv_commons.model;

import cz.pb.hce.test_tool.emv_commons.Utils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * BER tag bytes with the scheme category they are read in. Two tags are equal when both the bytes
 * and the category are equal, so the same bytes of two schemes stay apart.
 */
public class BerTag implements Serializable {
    private final byte[] byteArray;
    private final BerTagCategory berTagCategory;

    public BerTag(String hexString, BerTagCategory berTagCategory) {
        this(Utils.hexStringToByteArray(hexString), berTagCategory);
    }

    public BerTag(byte[] byteArray, BerTagCategory berTagCategory) {
        if ((null == byteArray) || (0 == byteArray.length))
            throw new IllegalArgumentException("Invalid input BER tag.");

        this.byteArray = byteArray;
        this.berTagCategory = berTagCategory;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public String getHexString() {
        return Utils.byteArrayToHexString(byteArray);
    }

    public BerTagCategory getBerTagCategory() {
        return berTagCategory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BerTag))
            return false;
        BerTag berTag = (BerTag) o;
        return Arrays.equals(byteArray, berTag.byteArray) && (berTagCategory == berTag.berTagCategory);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(byteArray) + Objects.hashCode(berTagCategory);
    }
}
