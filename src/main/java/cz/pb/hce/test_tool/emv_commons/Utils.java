package cz.pb.hce.test_tool.emv_commons;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stateless static helpers for hex strings, bit tests and BER-TLV length fields, as used in EMV
 * data object lists (DOL). The long-form length field here is 0x81, 0x82 or 0x83 followed by 1, 2
 * or 3 length bytes.
 */
public final class Utils {

    private Utils() {
        // Throwing, rather than leaving the constructor empty, also stops instantiation through
        // reflection.
        throw new AssertionError();
    }

    /**
     * @param src Byte array.
     * @param length Resulting byte array's length.
     * @return Byte array with added left zero (0x00) bytes.
     */
    public static byte[] addLeftBytes(final byte[] src, final int length) {
        if (null == src) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        if (src.length > length) {
            throw new IllegalArgumentException("Invalid input count (it must be bigger than input byte array length).");
        }

        final byte[] result = new byte[length];

        for (int i = 0, j = length; j > length - src.length; i++, j--) {
            if (i < src.length) {
                result[length - src.length + i] = src[i];
            }
        }

        return result;
    }

    /**
     * Adds total byte array data length value (1-4) on position indicated by the offset parameter.<br /><br />
     * Data array must have enough space for the total length value.
     * @param value Byte array.
     * @param offset Position of the beginning adding total data value.
     * @param length Total length of the data.
     */
    public static void addLength(final byte[] value, final int offset, final int length) {
        if (null == value) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        if (value.length < offset + length) {
            throw new IllegalArgumentException("Invalid input start and length.");
        }

        // BER length encoding. The short form fits lengths 0..127 in one byte. Longer lengths take
        // a 0x8n prefix followed by n big-endian bytes, so 300 is written as 82 01 2C. It needs up
        // to 4 free bytes at offset.
        if (128 > length) {
            value[offset] = (byte) length;
        } else if (256 > length) {
            value[offset] = (byte) 0x81;
            value[offset + 1] = (byte) length;
        } else if (65536 > length) {
            value[offset] = (byte) 0x82;
            value[offset + 1] = (byte) (length / 256);
            value[offset + 2] = (byte) (length % 256);
        } else if (16777216 > length) {
            value[offset] = (byte) 0x83;
            value[offset + 1] = (byte) (length / 65536);
            // The byte cast keeps only the low 8 bits, so length / 256 yields the middle byte. For
            // 0x123456 the bytes written are 83 12 34 56.
            value[offset + 2] = (byte) (length / 256);
            value[offset + 3] = (byte) (length % 256);
        } else {
            throw new IllegalArgumentException("Invalid input byte array length (out of range (0x1000000)).");
        }
    }

    /**
     * Converts byte array to hex string.
     * @param array Byte array to convert.
     * @return HEX representation of the given byte array.
     */
    public static String byteArrayToHexString(final byte[] array) {
        if (null == array) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        
        return byteArrayToHexString(array, 0, array.length);
    }

    /**
     * Converts part of byte array to hex string.
     * @param array Byte array to convert.
     * @param from Starting index.
     * @param length Number of bytes to convert.
     * @return HEX representation of the given byte array.
     */
    public static String byteArrayToHexString(final byte[] array, final int from, final int length) {
        if (null == array) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        if (array.length < from + length) {
            throw new IllegalArgumentException("Invalid input start and length.");
        }

        final StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            final byte b = array[from + i];
            // & binds tighter than |. The byte becomes 0xFFFFFFxx, whose hex form always has 8
            // digits, and substring(6) keeps the last two with any leading zero. For 0x0A this
            // gives "ffffff0a", which becomes "0a".
            stringBuilder.append(Integer.toHexString(b & 0xFF | 0xFFFFFF00).substring(6));
        }

        return stringBuilder.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Converts non-negative byte array to non-negative int primitive.
     * @param array Non-negative byte array.
     * @return Non-negative int value.
     */
    public static int byteArrayToInt(final byte[] array) {
        if (null == array) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }

        return byteArrayToInt(array, 0, array.length);
    }

    /**
     * Converts non-negative part of byte array to non-negative int primitive.
     * @param array Non-negative byte array.
     * @param from Start to byte array.
     * @param length Number of bytes to convert.
     * @return Non-negative int value.
     */
    public static int byteArrayToInt(final byte[] array, final int from, final int length) {
        if (null == array) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        // Only 1 to 4 bytes fit an int.
        if ((0 >= length) || (4 < length)) {
            throw new IllegalArgumentException("Invalid input length (it must be between 1 and 4).");
        }
        // With 4 bytes, a set top bit (0x80 of the first byte) would make the int negative, so it
        // is rejected. 3 or fewer bytes are always non-negative.
        if ((4 == length) && (isBitSet(array[from], 8))) {
            throw new IllegalArgumentException("Invalid signed bit.");
        }

        int result = 0;

        for (int i = 0; i < length; i++) {
            // Big-endian: the first byte is the most significant. For {01, 2C} the result is 1 <<
            // 8 plus 0x2C, which is 300.
            result += (array[from + i] & 0xFF) << (((length - i) - 1) * 8);
        }

        return result;
    }

    /**
     * Converts byte array to hex string.
     * @param bytes Byte array to convert.
     * @return HEX representation of the given byte array.
     * Empty string if input parameter is null.
     */
    public static String byteArrayToNullHexString(final byte[] bytes) {
        String result = "";

        if (null != bytes) {
            result = byteArrayToHexString(bytes, 0, bytes.length);
        }

        return result;
    }

    /**
     * Searches position in DOL indicated by BER TAG and returns its length.
     * @param berTag Searched DOL type.
     * @param dol Searched byte array.
     * @return Length of related data to BER TAG or null if no such BER TAG is in DOL.
     * For example, if null is returned, the BER TAG is not valid for the provided DOL.
     */
    public static byte[] findDolDataLength(final byte[] berTag, final byte[] dol) {
        if (null == berTag) {
            throw new IllegalArgumentException("Invalid input BER TAG type.");
        }
        if (null == dol) {
            throw new IllegalArgumentException("Invalid input DOL.");
        }

        byte[] result = null;

        // Raw byte search: the first occurrence of the tag bytes anywhere in dol is used. An empty
        // dol throws in indexOfByteArray.
        final int position = indexOfByteArray(dol, berTag);
        if (-1 != position) {
            final int lengthPosition = position + berTag.length;
            // A DOL entry is the tag followed by a length field. If the tag ends the array,
            // reading this byte throws ArrayIndexOutOfBoundsException.
            final int lengthSize = getBytesCount(dol[lengthPosition]);
            final byte firstByte = dol[lengthPosition];

            if (1 >= lengthSize) {
                // Short form: the length byte is itself the length.
                result = new byte[] { firstByte };
            } else {
                // Long form: the 0x8n prefix is dropped and only the n length bytes are returned,
                // ready for byteArrayToInt.
                result = Arrays.copyOfRange(dol, lengthPosition + 1, lengthPosition + lengthSize);
            }
        }

        return result;
    }

    /**
     * For provided DOL and his related data return value on the right position in related data hex string
     * according to the berTag. Also, by the value of the allegedTypes is determined the position
     * from which the searched value begins.
     * For example, to extract unpredictable number from DOL, it is necessary to know all previous
     * parts in DOL in order to extract the appropriate value from the related data.
     * @param berTag Searched DOL type
     * @param allegedTypes Types that precede the berTag type in the DOL, followed by the berTag type.
     * @param dol Contains allegedTypes and berTag.
     * @param relatedData Contains data. This data follows the sequence of the dol.
     * @return Part from the relatedData which is matching to the berTag.
     * Null if the berTag is not among the allegedTypes.
     */
    public static byte[] findDolDataValue(final byte[] berTag, final List<byte[]> allegedTypes, final byte[] dol, final byte[] relatedData) {
        if (null == berTag) {
            throw new IllegalArgumentException("Invalid input BER TAG type.");
        }
        if (null == dol) {
            throw new IllegalArgumentException("Invalid input DOL.");
        }
        if (null == allegedTypes) {
            throw new IllegalArgumentException("Invalid input comparison types.");
        }
        if (null == relatedData) {
            throw new IllegalArgumentException("Invalid input DOL related data.");
        }

        byte[] result = null;

        // berTag must appear in dol. Otherwise this throws. Null is returned only when berTag is
        // in dol but missing from allegedTypes.
        final byte[] length = findDolDataLength(berTag, dol);

        if (null == length) {
            throw new IllegalArgumentException("Unknown type in DOL data: type = " + Utils.byteArrayToNullHexString(berTag) + ", dol = " + byteArrayToNullHexString(dol) + ".");
        }

        int position = 0;

        // relatedData holds the values back to back in list order. The offset of berTag is the sum
        // of the lengths of the types before it. Types absent from dol add 0. Example: with DOL
        // 9F02 06 9F37 04 and types [9F02, 9F37], the value of 9F37 is bytes 6..9.
        for (byte[] type : allegedTypes) {
            if (Arrays.equals(type, berTag)) {
                final byte[] value = new byte[byteArrayToInt(length)];
                System.arraycopy(relatedData, position, value, 0, value.length);

                result = value;
                break;
            }

            final byte[] incLength = findDolDataLength(type, dol);

            if (null != incLength) {
                position += byteArrayToInt(incLength);
            }
        }

        return result;
    }

    /**
     * Finds sub-array by tag and its size in byte array.
     * @param tag Searched tag.
     * @param bytes Searched byte array.
     * @return Value corresponding to the tag. <b>Null</b> if the tag is not present in bytes.
     */
    public static byte[] findFirstTypedValue(final byte[] tag, final byte[] bytes) {
        if (null == tag) {
            throw new IllegalArgumentException("Invalid input BER TAG type.");
        }
        if (null == bytes) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }

        byte[] result = null;

        final int startBerTagPosition = indexOfByteArray(bytes, tag);
        if (-1 != startBerTagPosition) {
            result = getTypedValue(tag, bytes, startBerTagPosition);
        }

        return result;
    }

    /**
     * Finds and extract all sub-arrays corresponding to the tag in bytes array.
     * @param tag Searched tag.
     * @param bytes Searched byte array.
     * @return List of sub-arrays corresponding to the tag.
     */
    public static List<byte[]> findTypedValues(final byte tag, final byte[] bytes) {
        if (null == bytes) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }

        final List<byte[]> result = new ArrayList<>();

        // Each occurrence of the single tag byte is parsed as a TLV start. That includes matches
        // inside values or length fields. Searching resumes one byte after the last match, and a
        // match too close to the end makes getTypedValue throw.
        int previousPosition = indexOfByteArray(bytes, tag, 0, bytes.length);

        while (-1 < previousPosition) {
            final byte[] typedValue = getTypedValue(new byte[] { tag }, bytes, previousPosition);
            result.add(typedValue);
            previousPosition = indexOfByteArray(bytes, tag, previousPosition + 1, bytes.length);
        }

        return result;
    }

    /**
     * Takes byte size of the number of byte array data length (1 - 4 bytes) expression.
     * @param lengthSize Length expression size.
     * @return 2 for 0x81, 3 for 0x82, 4 for 0x83, 5 for 0x84, otherwise 1.
     */
    public static int getBytesCount(final byte lengthSize) {
        int result = 1;

        // Byte literals are signed, so -127 is 0x81, -126 is 0x82 and so on. The count includes
        // the prefix byte itself.
        if (-127 == lengthSize) { // 0x81.
            result = 2;
        } else if (-126 == lengthSize) { // 0x82.
            result = 3;
        } else if (-125 == lengthSize) { // 0x83.
            result = 4;
        } else if (-124 == lengthSize) { // 0x84.
            // The 4 bytes after 0x84 still pass byteArrayToInt only if their top bit is clear.
            result = 5;
        }

        return result;
    }

    /**
     * Returns size of the length field in bytes when converting the length to byte array.
     * @param length Length of the byte array value of a type.
     * @return Number of bytes.
     */
    public static int getBytesCount(final int length) {
        int result;

        // Matches the number of bytes getLength and addLength write for the same length. For
        // example, 200 gives 2 (81 C8).
        if (128 > length) {
            result = 1;
        } else if (256 > length) {
            result = 2;
        } else if (65536 > length) {
            result = 3;
        } else if (16777216 > length) {
            result = 4;
        } else {
            throw new IllegalArgumentException("Invalid input length (out of range (0x1000000)).");
        }

        return result;
    }

    /**
     * Gets values related to the given dol data array.
     * @param dolTypes DOL type.
     * @param dol DOL data.
     * @param dolRelatedData Data related to the DOL data array.
     * @return Values related to the given DOL array.
     */
    public static byte[] getDolData(final List<byte[]> dolTypes, final byte[] dol, final byte[] dolRelatedData) {
        if (null == dol) {
            throw new IllegalArgumentException("Invalid input DOL.");
        }
        if (null == dolTypes) {
            throw new IllegalArgumentException("Invalid input comparison types.");
        }
        if (null == dolRelatedData) {
            throw new IllegalArgumentException("Invalid input DOL related data.");
        }

        byte[] result = new byte[0];

        int position = 0;

        // The output follows the order of dolTypes, and dolRelatedData is consumed sequentially in
        // that order. Types not found in dol are skipped and use no related data.
        for (byte[] type : dolTypes) {
            final byte[] length = findDolDataLength(type, dol);
            if (null == length) {
                continue;
            }

            final byte[] value = new byte[byteArrayToInt(length)];
            System.arraycopy(dolRelatedData, position, value, 0, value.length);
            position += byteArrayToInt(length);

            // The array is rebuilt on every matching type, so the cost grows with the square of
            // the number of types.
            final byte[] intermediateResult = new byte[result.length];
            System.arraycopy(result, 0, intermediateResult, 0, intermediateResult.length);
            result = new byte[intermediateResult.length + value.length];
            
            System.arraycopy(intermediateResult, 0, result, 0, intermediateResult.length);
            System.arraycopy(value, 0, result, intermediateResult.length, value.length);
        }

        return result;
    }

    /**
     * Gets length of the byte array data corresponding to the provided byte array.
     * @param array Array to extract length from.
     * @return 1-4 bytes as decimal of the byte array value data length.
     */
    public static byte[] getLength(final byte[] array) {
        if (null == array) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }

        final int length = array.length;
        final byte[] result;

        if (128 > length) {
            result = new byte[] { (byte) length };
        } else if (256 > length) {
            result = new byte[] { (byte) 0x81, (byte) length };
        } else if (65536 > length) {
            // Same encoding as addLength. For example, a 300-byte array gives 82 01 2C.
            result = new byte[] { (byte) 0x82, (byte) (length / 256), (byte) (length % 256) };
        } else if (16777216 > length) {
            result = new byte[] { (byte) 0x83, (byte) (length / 65536), (byte) (length / 256), (byte) (length % 256) };
        } else {
            throw new IllegalArgumentException("Invalid input byte array length (out of range (0x1000000)).");
        }

        return result;
    }

    /**
     * Extracts sub-array by tag and its size from provided byte array. Extraction starts from the start parameter index.
     * @param tag Tag of a sequence to extract.
     * @param bytes Byte array the sequence to exracts from.
     * @param start Start index of the extraction.
     * @return Sub-array that corresponds to the tag.
     * @throws IllegalArgumentException If the position is beyond the byte array.
     */
    public static byte[] getTypedValue(final byte[] tag, final byte[] bytes, final int start) {
        if (null == tag) {
            throw new IllegalArgumentException("Invalid input BER TAG type.");
        }
        if (null == bytes) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        if (bytes.length < start) {
            throw new IllegalArgumentException("Invalid input position.");
        }

        // Layout at start: tag, then a length field of 1 to 5 bytes, then the value. The value
        // must fit within bytes, or arraycopy throws.
        final int lengthPosition = start + tag.length;
        final int lengthSize = getBytesCount(bytes[lengthPosition]);
        final byte firstByte = bytes[lengthPosition];

        final byte[] dataLength;

        if (1 < lengthSize) {
            dataLength = Arrays.copyOfRange(bytes, lengthPosition + 1, lengthPosition + lengthSize);
        } else {
            dataLength = new byte[] { firstByte };
        }

        final byte[] result = new byte[byteArrayToInt(dataLength)];
        System.arraycopy(bytes, lengthPosition + lengthSize, result, 0, result.length);

        return result;
    }

    /**
     * Converts hex string to byte array.
     * @param hex Hex string to convert.
     * @return Byte array converted from the given hex string.
     * @throws IllegalArgumentException When input is null or empty or invalid length (must have even number of characters).
     */
    public static byte[] hexStringToByteArray(final String hex) {
        if (TextUtils.isEmpty(hex)) {
            throw new IllegalArgumentException("Invalid input string.");
        }

        // Spaces are removed before the parity check, so "0A 1B" gives {0x0A, 0x1B}. Input made
        // only of spaces gives an empty array.
        final String trimmed = removeSpaces(hex);
        byte[] result = new byte[0];

        if (0 < trimmed.length()) {
            if (0 != (trimmed.length() % 2)) {
                throw new IllegalArgumentException("Invalid input string (it must contain an even number of characters).");
            }

            result = new byte[trimmed.length() / 2];
            final char[] chars = trimmed.toCharArray();

            for (int i = 0; i < chars.length; i += 2) {
                final StringBuilder builder = new StringBuilder(2);
                builder.append(chars[i]).append(chars[i + 1]);

                // parseInt yields 0..255, and the cast wraps it, so "FF" becomes -1. A non-hex
                // digit throws NumberFormatException, which is an IllegalArgumentException.
                result[i/2] = (byte) Integer.parseInt(builder.toString(), 16);
            }
        }

        return result;
    }

    /**
     * @param bytes Searched byte array.
     * @param value Searched byte.
     * @return First position of byte in byte array. -1 if there is no array that matches.
     */
    public static int indexOfByteArray(final byte[] bytes, final byte value) {
        // A null bytes raises NullPointerException here, before the null check of the
        // four-argument overload.
        return indexOfByteArray(bytes, value, 0, bytes.length);
    }

    /**
     * @param bytes Searched byte array.
     * @param value Searched byte.
     * @param start Searching start.
     * @param end Searching end.
     * @return First position of byte in byte array. -1 if there is no array that matches.
     */
    public static int indexOfByteArray(final byte[] bytes, final byte value, final int start, final int end) {
        if (null == bytes) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        if (bytes.length < end) {
            throw new IllegalArgumentException("Invalid input start and length.");
        }

        int result = -1;

        // start is exclusive of nothing and inclusive. The search covers [start, end).
        for (int i = start; i < end; i++) {
            if (bytes[i] == value) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Finds byte array's occurence for searched sub-array.
     * @param bytes Byte array where to search.
     * @param searchedBytes Sub-array that is searched.
     * @return Position (index) where the first searchedBytes occurs.
     * -1 if the searchedBytes are not in bytes byte array.
     */
    public static int indexOfByteArray(byte[] bytes, byte[] searchedBytes) {
        if ((null == bytes) || (0 == bytes.length)) {
            throw new IllegalArgumentException("Invalid input byte array.");
        }
        if ((null == searchedBytes) || (0 == searchedBytes.length)) {
            throw new IllegalArgumentException("Invalid input value.");
        }

        int result = -1;

        if (1 == searchedBytes.length) {
            result = indexOfByteArray(bytes, searchedBytes[0]);
        } else {
            // The last candidate start is bytes.length - searchedBytes.length. If searchedBytes is
            // longer than bytes the loop does not run and -1 is returned.
            for (int i = 0; i < bytes.length - searchedBytes.length + 1; i++) {
                boolean found = true;

                for (int j = 0; j < searchedBytes.length; j++) {
                    if (bytes[i + j] != searchedBytes[j]) {
                        found = false;
                        break;
                    }
                }

                if (found) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns byte array of the non-negative int (32 bit signed).
     * @param i Non-negative int (32 bit signed).
     * @return Non-negative int hex value.
     */
    public static byte[] intToByteArray(final int i) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Produces a minimal big-endian form in which leading zero bytes are dropped. The last
        // byte is always written, so 0 gives {00} and 300 gives {01, 2C}.
        final byte b3 = (byte) (i >>> 24);
        final byte b2 = (byte) (i >>> 16);
        final byte b1 = (byte) (i >>> 8);
        final byte b0 = (byte) i;

        boolean atLeastOneByteWritten = false;

        // The signed comparison skips b3 when it is 0x80 or above, as it is for any negative i.
        // Only non-negative input round-trips through byteArrayToInt.
        if (0 < b3) {
            byteArrayOutputStream.write(b3);
            atLeastOneByteWritten = true;
        }
        if ((atLeastOneByteWritten) || (0 != b2)) {
            byteArrayOutputStream.write(b2);
            atLeastOneByteWritten = true;
        }
        if ((atLeastOneByteWritten) || (0 != b1)) {
            byteArrayOutputStream.write(b1);
        }
        
        byteArrayOutputStream.write(b0);

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Checks if the bit on position "position" in indiByte is set to 1 value.
     * @param indiByte Byte to investigate.
     * @param position Position of the bit.
     * @return <b>True</b> if position in the indiByte has the value (0x01 << i). Otherwise <b>false</b>.
     */
    public static boolean isBitSet(final byte indiByte, final int position) {
        // Positions are 1-based: 1 is 0x01 and 8 is 0x80.
        if ((1 > position) || (8 < position)) {
            throw new IllegalArgumentException("Invalid input bit position (it must be between 1 and 8).");
        }

        boolean result = false;

        // The byte is sign-extended to an int before the shift. Masking with 0x01 still reads bit
        // 8 of a negative byte correctly, so 0x80 at position 8 gives true.
        if ((0x01 ) == ((indiByte >>> position - 1) & (0x01 ))) {
            result = true;
        }

        return result;
    }

    /**
     * Finds if the bit from byte is true.
     * @param _byte Byte to investigate.
     * @param position Position of the bit in the byte.
     * @return <b>True</b> if position in the indiByte has the value (0x01 << i). Otherwise <b>false</b>.
     */
    public static boolean isTrueBit(final byte _byte, final int position) {
        // The position is 0-based, unlike isBitSet, and it is not range-checked. For a negative
        // byte, positions 8 to 31 read the sign extension and return true.
        if ((0x01) == ((_byte >> position) & (0x01))) {
            return true;
        }
        return false;
    }

    /**
     * Removes spaces from string.
     * @param str Input string.
     * @return String without spaces.
     * @throws IllegalArgumentException if input is empty or null.
     */
    public static String removeSpaces(final String str) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Invalid input string.");
        }

        return str.replaceAll(" ", "");
    }

    /**
     * Sets or clears the bit (0x01 << position) in indiByte.
     * @param indiByte Byte to investigate.
     * @param position Position of the bit that is setting.
     * @param isSet 1 means that the bit in the position will be setting to 1.
     * Any other value means that the bit in the position will be setting to 0.
     * @return Input byte with setting the bit on the given position.
     */
    public static byte setBit(final byte indiByte, final int position, final int isSet) {
        byte result;

        // The position is 0-based, as in isTrueBit. Only isSet == 1 sets the bit, and any other
        // value clears it.
        if (1 == isSet) {
            result = (byte) (indiByte | (0x01 << position));
        } else {
            result = (byte) (indiByte & (~ (0x01 << position)));
        }

        return result;
    }

}
