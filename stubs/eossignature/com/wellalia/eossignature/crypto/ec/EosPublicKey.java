/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: an EOS public key, and its recovery from a signature.
 */
package com.wellalia.eossignature.crypto.ec;

import com.wellalia.eossignature.crypto.util.Base58;
import com.wellalia.eossignature.crypto.util.Hashes;

import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

public class EosPublicKey {

    private final ECPoint point;

    EosPublicKey(ECPoint point) {
        this.point = point.normalize();
    }

    /**
     * Gives back the key that made a "SIG_K1_" signature of the digest, or null when none does.
     */
    public static EosPublicKey recover(String signature, byte[] digest) {
        return recover(Base58.decode(signature.substring("SIG_K1_".length())), digest);
    }

    /**
     * SEC 1, 4.1.6, from the recovery byte (27 + 4 + the recovery id), r and s.
     */
    static EosPublicKey recover(byte[] signature, byte[] digest) {
        int recoveryId = (signature[0] & 0xff) - 27 - 4;
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(signature, 1, 33));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, 33, 65));
        BigInteger n = EosPrivateKey.CURVE.getN();
        BigInteger x = r.add(n.multiply(BigInteger.valueOf(recoveryId / 2)));
        if (recoveryId < 0 || recoveryId > 3 || r.signum() == 0
                || x.compareTo(EosPrivateKey.CURVE.getCurve().getField().getCharacteristic()) >= 0) {
            return null;
        }
        ECPoint rPoint;
        try {
            rPoint = EosPrivateKey.CURVE.getCurve().decodePoint(Arrays.concatenate(
                    new byte[] {(byte) (2 + (recoveryId & 1))}, BigIntegers.asUnsignedByteArray(32, x)));
        } catch (IllegalArgumentException e) {
            return null;
        }
        BigInteger rInverse = r.modInverse(n);
        BigInteger e = new BigInteger(1, digest);
        return new EosPublicKey(ECAlgorithms.sumOfTwoMultiplies(EosPrivateKey.CURVE.getG(),
                e.negate().multiply(rInverse).mod(n), rPoint, s.multiply(rInverse).mod(n)));
    }

    /**
     * "EOS" and base58 of the compressed point with the first 4 bytes of its RIPEMD-160.
     */
    @Override
    public String toString() {
        byte[] compressed = point.getEncoded(true);
        return "EOS" + Base58.encode(Arrays.concatenate(compressed,
                Base58.checksum(Hashes.ripemd160(compressed))));
    }
}
