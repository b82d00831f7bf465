/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: a transaction packed for push_transaction.
 */
package com.wellalia.eossignature.chain;

import org.bouncycastle.util.encoders.Hex;

public class PackedTransaction {

    private final String packedTrx;

    public PackedTransaction(SignedTransaction signedTransaction) {
        this.packedTrx = Hex.toHexString(signedTransaction.pack());
    }

    /**
     * Lowercase hex of the packed transaction.
     */
    public String getPakedTrx() {
        return packedTrx;
    }
}
