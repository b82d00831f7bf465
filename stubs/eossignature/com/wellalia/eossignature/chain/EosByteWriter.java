/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: EOS's binary packing.
 */
package com.wellalia.eossignature.chain;

import java.io.ByteArrayOutputStream;

public class EosByteWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * The low bytes of the value, little-endian.
     */
    public void put(long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)));
        }
    }

    /**
     * Seven bits a byte, the high bit set on all but the last.
     */
    public void putVariableUInt(long value) {
        do {
            int low = (int) (value & 0x7f);
            value >>>= 7;
            out.write(value > 0 ? low | 0x80 : low);
        } while (value > 0);
    }

    public void putBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    /**
     * A name as EOS's 64-bit value: five bits for each of the first 12 characters ('.' 0, '1' to
     * '5' 1 to 5, 'a' to 'z' 6 to 31), four for a 13th.
     */
    public void putName(String name) {
        long value = 0;
        for (int i = 0; i < 13; i++) {
            char c = i < name.length() ? name.charAt(i) : '.';
            long symbol = c >= 'a' && c <= 'z' ? c - 'a' + 6 : c >= '1' && c <= '5' ? c - '1' + 1 : 0;
            value |= i < 12 ? (symbol & 0x1f) << (64 - 5 * (i + 1)) : symbol & 0x0f;
        }
        put(value, 8);
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
