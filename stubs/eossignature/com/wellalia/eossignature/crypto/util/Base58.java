/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: Base58, as EOS writes keys and signatures.
 */
package com.wellalia.eossignature.crypto.util;

import java.math.BigInteger;
import java.util.Arrays;

public final class Base58 {

    private static final String ALPHABET =
            "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    private Base58() {
    }

    /**
     * Each leading zero byte becomes a leading '1'.
     */
    public static String encode(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (BigInteger value = new BigInteger(1, data); value.signum() > 0; value = value.divide(BASE)) {
            text.append(ALPHABET.charAt(value.mod(BASE).intValue()));
        }
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            text.append('1');
        }
        return text.reverse().toString();
    }

    /**
     * Throws IllegalArgumentException on a character outside the alphabet.
     */
    public static byte[] decode(String text) {
        BigInteger value = BigInteger.ZERO;
        int zeros = 0;
        for (char c : text.toCharArray()) {
            int digit = ALPHABET.indexOf(c);
            if (digit < 0) {
                throw new IllegalArgumentException("Not base58: " + c);
            }
            if (digit == 0 && value.signum() == 0) {
                zeros++;
            }
            value = value.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        byte[] bytes = value.toByteArray();
        int sign = bytes.length > 1 && bytes[0] == 0 || value.signum() == 0 ? 1 : 0;
        byte[] data = new byte[zeros + bytes.length - sign];
        System.arraycopy(bytes, sign, data, zeros, bytes.length - sign);
        return data;
    }

    /**
     * The first four bytes of a hash, as a checksum.
     */
    public static byte[] checksum(byte[] hash) {
        return Arrays.copyOf(hash, 4);
    }
}
