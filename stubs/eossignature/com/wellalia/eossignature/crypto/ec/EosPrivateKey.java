/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: an EOS private key on secp256k1, from BouncyCastle.
 */
package com.wellalia.eossignature.crypto.ec;

import com.wellalia.eossignature.crypto.util.Base58;
import com.wellalia.eossignature.crypto.util.Hashes;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class EosPrivateKey {

    private static final X9ECParameters SECP256K1 = CustomNamedCurves.getByName("secp256k1");
    static final ECDomainParameters CURVE = new ECDomainParameters(SECP256K1.getCurve(),
            SECP256K1.getG(), SECP256K1.getN(), SECP256K1.getH());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BigInteger secret;
    private final EosPublicKey publicKey;

    /**
     * Reads a WIF key: base58 of 0x80, the 32-byte secret and the first 4 bytes of the double
     * SHA-256 of both. Anything else throws IllegalArgumentException.
     */
    public EosPrivateKey(String wif) {
        byte[] data = Base58.decode(wif);
        if (data.length != 37 || data[0] != (byte) 0x80 || !Arrays.areEqual(
                Base58.checksum(Hashes.sha256(Hashes.sha256(Arrays.copyOf(data, 33)))),
                Arrays.copyOfRange(data, 33, 37))) {
            throw new IllegalArgumentException("Invalid WIF private key");
        }
        this.secret = new BigInteger(1, Arrays.copyOfRange(data, 1, 33));
        this.publicKey = new EosPublicKey(CURVE.getG().multiply(secret));
    }

    public EosPublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Signs a 32-byte digest as a node accepts it: low s, r and s canonical (signing again with
     * another nonce until both are), and the recovery byte that gives back this key. The text is
     * "SIG_K1_" and base58 of the 65 bytes with their checksum.
     */
    public String sign(byte[] digest) {
        ECDSASigner signer = new ECDSASigner();
        signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(secret, CURVE), RANDOM));
        BigInteger n = CURVE.getN();
        while (true) {
            BigInteger[] rs = signer.generateSignature(digest);
            BigInteger s = rs[1].compareTo(n.shiftRight(1)) > 0 ? n.subtract(rs[1]) : rs[1];
            byte[] r32 = BigIntegers.asUnsignedByteArray(32, rs[0]);
            byte[] s32 = BigIntegers.asUnsignedByteArray(32, s);
            if (!isCanonical(r32) || !isCanonical(s32)) {
                continue;
            }
            for (int recoveryId = 0; recoveryId < 4; recoveryId++) {
                byte[] signature = Arrays.concatenate(new byte[] {(byte) (27 + 4 + recoveryId)}, r32, s32);
                if (publicKey.toString().equals(String.valueOf(EosPublicKey.recover(signature, digest)))) {
                    return "SIG_K1_" + Base58.encode(Arrays.concatenate(signature, Base58.checksum(
                            Hashes.ripemd160(signature, "K1".getBytes(StandardCharsets.US_ASCII)))));
                }
            }
        }
    }

    private static boolean isCanonical(byte[] value) {
        return (value[0] & 0x80) == 0 && !(value[0] == 0 && (value[1] & 0x80) == 0);
    }
}
