package cz.pb.hce.test_tool.emv_commons;

import android.text.TextUtils;

import cz.pb.hce.test_tool.emv_commons.model.BerTag;
import cz.pb.hce.test_tool.emv_commons.model.BerTlv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Accumulates encoded TLVs in one fixed 1024-byte buffer, and offset is the next free byte. A
 * write past the buffer end fails with ArrayIndexOutOfBoundsException from System.arraycopy. With
 * a constructed tag, the added children become that tag's value when built.
 */
public class BerTlvBuilder implements Serializable {
    private static final int BUFFER_SIZE = 1024;
    private List<BerTlv> berTlvList;
    private final byte[] byteArray = new byte[BUFFER_SIZE];
    private int offset;
    private BerTag constructed;
    private BerTag injectedDataReference;
    private byte[] injectedData;
    private boolean built;

    /**
     * No constructed tag is set, so build returns the children concatenated in the order they were
     * added.
     */
    public BerTlvBuilder() {
        berTlvList = new ArrayList<>();
    }

    public BerTlvBuilder(BerTag constructedBerTag) {
        berTlvList = new ArrayList<>();

        if (null == constructedBerTag)
            throw new IllegalArgumentException("Invalid input BER tag.");

        this.constructed = constructedBerTag;

        // The list starts with the constructed tag's entry, ahead of every child's entries.
        BerTlv berTlv = new BerTlv(constructedBerTag);
        berTlvList.add(berTlv);
    }

    /**
     * Works in place: shifts the content right, writes the tag and length in front and advances
     * offset, so afterwards offset spans the whole encoding. It wraps once; a later build gives
     * the same bytes.
     */
    private int build() {
        // Source and target overlap here. System.arraycopy copies as if through a temporary array,
        // so the right shift keeps the data intact. The length written is the value size before
        // the shift.
        if (null != this.constructed && !built) {
            // prevedu docasne si hodnotu BerTag
            byte[] constructedBerTagByteArray = constructed.getByteArray();

            // ulozim delku BerTag
            int constructedBerTagLength = constructedBerTagByteArray.length;

            // ulozim hodnotu bytes count objektu
            int lengthByteCount = Utils.getBytesCount(offset);

            // presunu data o bytes count delky objektu
            System.arraycopy(byteArray, 0, byteArray, constructedBerTagLength + lengthByteCount, offset);

            // nakopiruju data BerTag
            System.arraycopy(constructedBerTagByteArray, 0, byteArray, 0, constructedBerTagLength);

            // do offseti zapisu delku dat objektu
            Utils.addLength(byteArray, constructedBerTagLength, offset);

            offset += constructedBerTagLength + lengthByteCount;

            return offset;
        }

        return offset;
    }

    /**
     * Appends the child's built bytes, which include the child's own tag and length when it has a
     * constructed tag.
     */
    public BerTlvBuilder add(BerTlvBuilder berTlvBuilder) {
        if (null == berTlvBuilder)
            throw new IllegalArgumentException("Invalid input BER TLV builder.");

        byte[] berTagValue = berTlvBuilder.buildByteArray();
        int len = berTagValue.length;

        System.arraycopy(berTagValue, 0, byteArray, offset, len);
        offset += len;

        // Takes the child's injection target, if it has one.
        if (null != berTlvBuilder.injectedDataReference) {
            injectedDataReference = berTlvBuilder.injectedDataReference;
            injectedData = berTlvBuilder.injectedData;
        }

        berTlvList.addAll(berTlvBuilder.getBerTlvList());

        return this;
    }

    /**
     * The parameters offset and length select the slice of value to write. The field this.offset
     * is the write position. The length field is sized by Utils.getBytesCount(length).
     */
    public BerTlvBuilder addByteArray(BerTag berTag, byte[] value, int offset, int length) {
        if (null == berTag)
            throw new IllegalArgumentException("Invalid input BER tag.");

        if (null == value)
            throw new IllegalArgumentException("Invalid input byte array.");

        byte[] berTagValue = berTag.getByteArray();
        int len = berTagValue.length;

        System.arraycopy(berTagValue, 0, byteArray, this.offset, len);
        this.offset += len;

        Utils.addLength(byteArray, this.offset, length);
        this.offset += Utils.getBytesCount(length);

        System.arraycopy(value, offset, byteArray, this.offset, length);
        this.offset += length;

        BerTlv berTlv = new BerTlv(berTag, value);
        berTlvList.add(berTlv);

        return this;
    }

    public BerTlvBuilder addHexString(BerTag berTag, String value) {
        if (null == berTag)
            throw new IllegalArgumentException("Invalid input BER tag.");

        // A null or empty value still writes the tag, with a zero-length value.
        byte[] val = new byte[0];
        if (!TextUtils.isEmpty(value))
            val = Utils.hexStringToByteArray(value);

        return addByteArray(berTag, val, 0, val.length);
    }

    /**
     * Writes the TLV normally and remembers it, so buildInjectedByteArray can place the injectData
     * bytes right after its value. Only the last remembered target is kept.
     */
    public BerTlvBuilder addHexString(BerTag berTag,
                                      String value,
                                      String injectData) {

        if (null == berTag)
            throw new IllegalArgumentException("Invalid input BER tag.");

        if (TextUtils.isEmpty(injectData))
            throw new IllegalArgumentException("Invalid input raw string.");

        addHexString(berTag, value);
        injectedDataReference = berTag;
        injectedData = Utils.hexStringToByteArray(injectData);

        return this;
    }

    public byte[] buildByteArray() {
        int length = build();
        built = true;
        byte[] berTlvByteArray = new byte[length];
        System.arraycopy(byteArray, 0, berTlvByteArray, 0, length);

        return berTlvByteArray;
    }

    /**
     * Inserts injectedData as raw bytes, without a tag or length, right after the value of the
     * first match of the reference tag bytes in the buffer, then builds. With no target or no
     * match, or once built, this is the same as buildByteArray.
     */
    public byte[] buildInjectedByteArray() {
        if (null != injectedDataReference && !built) {
            byte[] referenceByteArray = injectedDataReference.getByteArray();
            int referenceIndex = Utils.indexOfByteArray(this.byteArray, referenceByteArray);

            if (-1 != referenceIndex) {
                // lengthIndex is the index of the first length byte.
                int lengthIndex = referenceByteArray.length + referenceIndex;
                int lenIndexSize = Utils.getBytesCount(this.byteArray[lengthIndex]);

                byte[] lenByteArray;
                byte len = this.byteArray[lengthIndex];

                // For a multi-byte length the first length byte is skipped, and the next
                // lenIndexSize - 1 bytes give the value size.
                if (1 < lenIndexSize)
                    lenByteArray = Arrays.copyOfRange(this.byteArray, lengthIndex + 1, lengthIndex + lenIndexSize);
                else
                    lenByteArray = new byte[] { len };

                // konec hodnoty referencniho tagu
                int offset = lengthIndex + lenIndexSize + Utils.byteArrayToInt(lenByteArray);
                // Example: tag 9F 10 at index 0, with length byte 03 and a lenIndexSize of 1,
                // gives lengthIndex 2 and a value end of 2 + 1 + 3 = 6.
                byte[] leftValue = new byte[offset];

                System.arraycopy(this.byteArray, 0, leftValue, 0, offset);

                int rightLength = this.offset - offset;
                byte[] rightValue = new byte[rightLength];

                System.arraycopy(this.byteArray, offset, rightValue, 0, rightLength);

                int injectedLength = injectedData.length;
                System.arraycopy(leftValue, 0,
                                 this.byteArray, 0,
                                 leftValue.length);

                System.arraycopy(injectedData, 0,
                                 this.byteArray, leftValue.length,
                                 injectedLength);

                System.arraycopy(rightValue, 0,
                                 this.byteArray, leftValue.length + injectedLength,
                                 rightValue.length);

                // build runs after this, so the constructed tag's length covers the injected
                // bytes.
                this.offset += injectedLength;
            }
        }

        return buildByteArray();
    }

    public List<BerTlv> getBerTlvList() {
        return berTlvList;
    }
}
