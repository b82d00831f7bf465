/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: the id of the chain a signature is for.
 */
package com.wellalia.eossignature.crypto.types;

import org.bouncycastle.util.encoders.Hex;

public class TypeChainId {

    private final byte[] bytes;

    /**
     * Reads the 64 hex digits of a chain id.
     */
    public TypeChainId(String hex) {
        this.bytes = Hex.decode(hex);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
