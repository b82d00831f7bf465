/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: the hashes EOS uses, from BouncyCastle.
 */
package com.wellalia.eossignature.crypto.util;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public final class Hashes {

    private Hashes() {
    }

    /**
     * The hash of the parts one after another.
     */
    public static byte[] sha256(byte[]... parts) {
        return hash(new SHA256Digest(), parts);
    }

    public static byte[] ripemd160(byte[]... parts) {
        return hash(new RIPEMD160Digest(), parts);
    }

    private static byte[] hash(Digest digest, byte[][] parts) {
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return hash;
    }
}
