/*
 * Derives card keys from a master key, PAN and PSN, derives session keys from the ATC and
 * unpredictable number, and computes two-key triple-DES retail MACs over APDU data, with helpers
 * for parity, padding, XOR, SHA-1 and raw RSA signing. The cryptogram methods chain these steps:
 * unique key, then odd parity, then (for the Mc14 path only) a session key, then the MAC. Every
 * method is static and keeps no state between calls. Each cipher is created fresh, and the DES and
 * RSA ciphers request the "BC" provider by name, so it must be registered.
 */
package cz.pb.hce.test_tool.emv_commons;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    private CryptoUtils() {
        throw new AssertionError();
    }

    public static byte[] create8ByteMac(byte[] sessionKey, byte[] apdu) throws Exception {
        if (null == sessionKey)
            throw new IllegalArgumentException("Invalid input key.");

        if (null == apdu)
            throw new IllegalArgumentException("Invalid input data.");

        // Each doFinal resets the CBC cipher to this zero IV, so the loop chains blocks itself by
        // XORing each block with the previous result.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

        // The first eight key bytes form K1 and bytes 8 to 15 form K2, so the session key must be
        // at least 16 bytes long.
        SecretKeySpec keySpec1 = new SecretKeySpec(Arrays.copyOf(sessionKey, 8), "DES");
        Cipher cipher1 = Cipher.getInstance("DES/CBC/NoPadding", "BC");
        cipher1.init(Cipher.ENCRYPT_MODE, keySpec1, ivParameterSpec);

        SecretKeySpec keySpec2 = new SecretKeySpec(Arrays.copyOfRange(sessionKey, 8, 16), "DES");
        Cipher cipher2 = Cipher.getInstance("DES/CBC/NoPadding", "BC");
        cipher2.init(Cipher.DECRYPT_MODE, keySpec2, ivParameterSpec);

        byte[] result = new byte[8];
        byte[] current;
        byte[] bufferForXor;

        // This is the block count rounded up; for example, 13 bytes give 1 + 1 = 2 blocks.
        int size = (apdu.length / 8) + ((apdu.length % 8 > 0) ? 1 : 0);
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                // For 13 bytes the last block holds 8 - (16 - 13) = 5 bytes and gets 80 00 00
                // appended. When the length is a multiple of 8, the last block is a full 8 bytes
                // and is left unpadded. Empty data runs no loop, so the zero block goes straight
                // to the final step.
                byte[] b = new byte[8 - ((size * 8) - apdu.length)];
                System.arraycopy(apdu, i * 8, b, 0, b.length);

                current = padIso97971M2(b);
            } else {
                current = new byte[8];
                System.arraycopy(apdu, i * 8, current, 0, current.length);
            }

            bufferForXor = xor(result, current);
            result = cipher1.doFinal(bufferForXor);
        }

        // This is the retail MAC output transform: decrypt with K2, then encrypt again with K1.
        bufferForXor = cipher2.doFinal(result);
        result = cipher1.doFinal(bufferForXor);

        return result;
    }

    public static byte[] createApplicationCryptogramMc14(byte[] masterKey,
                                                         byte[] pan,
                                                         byte[] psn,
                                                         byte[] atc,
                                                         byte[] un,
                                                         byte[] apdu) {

        byte[] result;

        try {
            // Checked crypto exceptions from any step come out wrapped in one
            // IllegalStateException.
            byte[] uniqueKey = createUniqueKey(masterKey, pan, psn);
            byte[] compMasterKey = keyParityRightOdd(uniqueKey);
            // The 16-byte parity-adjusted unique key is the triple-DES key for the session key
            // derivation, and that session key then keys the MAC.
            byte[] compSessionKey = createSessionKey(compMasterKey, atc, un);

            result = create8ByteMac(compSessionKey, apdu);
        } catch (Exception e) {
            throw new IllegalStateException("An error occurred while generating " +
                                            "the application cryptogram.", e);
        }

        return result;

    }

    /**
     * No session key is derived here, so the parity-adjusted unique key MACs the data directly,
     * with zero padding.
     */
    public static byte[] createApplicationCryptogramVisa10(byte[] masterKey,
                                                           byte[] pan,
                                                           byte[] psn,
                                                           byte[] apdu) {

        byte[] result;

        try {
            byte[] uniqueKey = createUniqueKey(masterKey, pan, psn);
            byte[] compMasterKey = keyParityRightOdd(uniqueKey);

            // The padding here is zero fill rather than the 80 marker used by create8ByteMac.
            result = createMacIso97971A3(compMasterKey, apdu);
        } catch (Exception e) {
            throw new IllegalStateException("An error occurred while generating " +
                                            "the application cryptogram.", e);
        }

        return result;

    }

    public static byte[] createMacIso97971A3(byte[] key, byte[] input) throws Exception {
        if (null == key)
            throw new IllegalArgumentException("Invalid input key.");

        if (null == input)
            throw new IllegalArgumentException("Invalid input data.");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

        SecretKeySpec keySpec1 = new SecretKeySpec(Arrays.copyOf(key, 8), "DES");
        Cipher cipher1 = Cipher.getInstance("DES/CBC/NoPadding", "BC");
        cipher1.init(Cipher.ENCRYPT_MODE, keySpec1, ivParameterSpec);

        SecretKeySpec keySpec2 = new SecretKeySpec(Arrays.copyOfRange(key, 8, 16), "DES");
        Cipher cipher2 = Cipher.getInstance("DES/CBC/NoPadding", "BC");
        cipher2.init(Cipher.DECRYPT_MODE, keySpec2, ivParameterSpec);

        byte[] data = input;

        // Zero bytes pad the data only up to the next multiple of 8, so 13 bytes become 16.
        // Aligned input is used as it is, and empty input runs no block, which leaves the zero
        // block for the output transform.
        if (0 != (input.length % 8)) {
            data = new byte[input.length - (input.length % 8) + 8];

            System.arraycopy(input, 0, data, 0, input.length);
        }

        byte[] result = new byte[8];

        byte[] buffer = new byte[8];
        byte[] xor;

        for (int offset = 0; offset < data.length; offset += 8) {

            System.arraycopy(data, offset, buffer, 0, buffer.length);

            // The manual XOR with the last result does the CBC chaining, because every doFinal
            // starts again from the zero IV.
            xor = xor(buffer,result);
            result = cipher1.doFinal(xor);
        }

        result = cipher2.doFinal(result);
        result = cipher1.doFinal(result);

        return result;
    }

    public static byte[] createSessionKey(byte[] masterKey,
                                          byte[] atc,
                                          byte[] unpredictableNumber) throws Exception {

        if (null == masterKey)
            throw new IllegalArgumentException("Invalid input unique key.");

        if (null == atc || 2 != atc.length)
            throw new IllegalArgumentException("Invalid input ATC.");

        if (null == unpredictableNumber || 4 != unpredictableNumber.length)
            throw new IllegalArgumentException("Invalid input UN.");

        // The 8-byte blocks are ATC, F0 00, UN for the left half and ATC, 0F 00, UN for the right
        // half; 2 + 2 + 4 bytes fill each one exactly.
        ByteBuffer byteBuffer1 = ByteBuffer.allocate(8);
        byteBuffer1.put(atc);
        byteBuffer1.put(new byte[] { (byte) 0xF0, (byte) 0x00 });
        byteBuffer1.put(unpredictableNumber);

        ByteBuffer byteBuffer2 = ByteBuffer.allocate(8);
        byteBuffer2.put(atc);
        byteBuffer2.put(new byte[] { (byte) 0x0F, (byte) 0x00 });
        byteBuffer2.put(unpredictableNumber);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
        SecretKeySpec tripleKeySpec = new SecretKeySpec(masterKey, "DESede");

        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, tripleKeySpec, ivParameterSpec);

        // Both blocks are encrypted from the zero IV, each on its own, since doFinal resets the
        // cipher.
        byte[] leftPortion = cipher.doFinal(byteBuffer1.array());
        byte[] rightPortion = cipher.doFinal(byteBuffer2.array());

        // The 16-byte session key is the left encryption result followed by the right one.
        ByteBuffer tripleLengthKey = ByteBuffer.allocate(16);
        tripleLengthKey.put(Arrays.copyOfRange(leftPortion, 0, 8));
        tripleLengthKey.put(Arrays.copyOfRange(rightPortion, 0, 8));

        return tripleLengthKey.array();
    }

    public static byte[] createUniqueKey(byte[] masterKey, byte[] pan, byte[] psn) throws Exception {
        if (null == masterKey)
            throw new IllegalArgumentException("Invalid input master key.");

        if (null == pan)
            throw new IllegalArgumentException("Invalid input PAN.");

        if (null == psn)
            throw new IllegalArgumentException("Invalid input PSN.");

        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        // PAN bytes 1 to 7 plus the PSN make up the 8-byte block. A PSN longer than one byte
        // overflows the buffer, and an empty PSN leaves the last byte zero. A PAN shorter than 8
        // bytes is zero-filled by copyOfRange.
        byteBuffer.put(Arrays.copyOfRange(pan, 1, 8));
        byteBuffer.put(psn);

        byte[] leftInput = byteBuffer.array();
        // The right input is the left input with every bit inverted; for example, 12 34 becomes ED
        // CB.
        byte[] rightInput = xor(leftInput, new byte[] { (byte) 0xff,
                                                        (byte) 0xff,
                                                        (byte) 0xff,
                                                        (byte) 0xff,
                                                        (byte) 0xff,
                                                        (byte) 0xff,
                                                        (byte) 0xff,
                                                        (byte) 0xff});

        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
        SecretKeySpec tripleKeySpec = new SecretKeySpec(masterKey, "DESede");

        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, tripleKeySpec, ivParameterSpec);

        byte[] leftPortion = cipher.doFinal(leftInput);
        byte[] rightPortion = cipher.doFinal(rightInput);

        // copyOf to 16 keeps the left half in bytes 0 to 7, and the arraycopy then puts the right
        // half in bytes 8 to 15.
        byte[] uniqueKey = Arrays.copyOf(leftPortion, 16);
        System.arraycopy(rightPortion, 0, uniqueKey, 8, 8);

        return uniqueKey;
    }

    public static byte[] hashSha1(byte[] input) {
        byte[] key;

        try {
            MessageDigest sha1MessageDigest = MessageDigest.getInstance("SHA-1");
            // SHA-1 always yields a 20-byte digest; an unavailable algorithm comes out as
            // IllegalStateException.
            key = sha1MessageDigest.digest(input);
        } catch (Exception e) {
            throw new IllegalStateException("An error occurred while hashing data.", e);
        }

        return key;
    }

    public static byte[] keyParityRightOdd(byte[] keyValue) {
        if (null == keyValue)
            throw new IllegalArgumentException("Invalid input data.");

        byte[] keyParity = new byte[keyValue.length];

        for (int i = 0; i < keyValue.length; i++) {
            // Bit 0 is cleared and then set to 1 exactly when bits 1 to 7 hold an even number of
            // ones, so each byte ends with odd parity. For example, 00 becomes 01 and 03 becomes
            // 02. Sign extension from >> on negative bytes does no harm because only bit 0 of each
            // shifted value survives the mask.
            keyParity[i] =
                (byte) ((keyValue[i] & (byte) 0xfe) |
                        ((keyValue[i] >> 1 ^ (keyValue[i] >> 2) ^
                          keyValue[i] >> 3 ^ (keyValue[i] >> 4) ^
                          keyValue[i] >> 5 ^ (keyValue[i] >> 6) ^
                          keyValue[i] >> 7 ^ 1) & 1));
        }

        return keyParity;
    }

    public static byte[] padIso97971M2(byte[] input) {
        if (null == input)
            throw new IllegalArgumentException("Invalid input data.");

        byte[] result = new byte[8];
        // Input longer than 8 bytes makes this arraycopy throw, so callers pass at most one block.
        System.arraycopy(input, 0, result, 0, input.length);

        int pad = 8 - input.length;

        // The first pad byte is 80 and the rest are 00; for example, 5 bytes gain 80 00 00, and 8
        // bytes come back unchanged.
        for (int i = 0; i < pad; i++) {
            result[input.length + i] = (byte) ((i == 0) ? 0x80 : 0x00);
        }

        return result;
    }

    public static byte[] sign(byte[] modulus, byte[] privateExponent, byte[] input) {
        byte[] result;

        try {
            // The signum of 1 reads both arrays as unsigned big-endian numbers, so a leading byte
            // of 80 or above does not turn negative.
            RSAPrivateKeySpec keySpec =
                new RSAPrivateKeySpec(new BigInteger(1, modulus),
                                      new BigInteger(1, privateExponent));

            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);

            Cipher cipher = Cipher.getInstance("RSA", "BC");
            // Initialising the cipher for encryption with the private key applies the private
            // exponent to the input, which is how this produces a signature.
            cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);

            result = cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException("An error occurred while signing data.", e);
        }

        return result;
    }

    public static byte[] xor(byte[] x, byte[] y) {
        if (null == x)
            throw new IllegalArgumentException("Invalid input key.");

        if (null == y)
            throw new IllegalArgumentException("Invalid input data.");

        // The output takes y's length, so x must be at least as long as y; extra bytes of x are
        // ignored.
        byte[] out = new byte[y.length];

        for (int i = 0; i < y.length; i++) {
            out[i] = (byte) (x[i] ^ y[i]);
        }

        return out;
    }
}
