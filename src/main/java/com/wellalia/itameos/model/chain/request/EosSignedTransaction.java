/*
 * Carries a signed, packed transaction and renders it as JSON with Gson under the keys signatures,
 * compression, packed_context_free_data and packed_trx. No packing or signing happens here; it
 * only stores and writes the values it is given.
 */
package com.wellalia.itameos.model.chain.request;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.List;

public class EosSignedTransaction {

    @Expose
    private List<String> signatures;
    @Expose
    private String compression;
    @Expose
    private String packed_context_free_data;
    @Expose
    private String packed_trx;

    public EosSignedTransaction(List<String> signatures, String compression, String packed_context_free_data, String packed_trx) {
        this.signatures = signatures;
        this.compression = compression;
        this.packed_context_free_data = packed_context_free_data;
        this.packed_trx = packed_trx;
    }

    public EosSignedTransaction(List<String> signatures, String packed_trx) {
        // Defaults to no compression and empty context-free data, so callers supply only the
        // signatures and the packed transaction.
        this(signatures, "none", "", packed_trx);
    }

    public String getJson() {
        return new GsonBuilder().create().toJson(this, EosSignedTransaction.class);
    }

    public List<String> getSignatures() {
        return signatures;
    }

    public String getCompression() {
        return compression;
    }

    public String getPackedContextFreeData() {
        return packed_context_free_data;
    }

    public String getPackedTrx() {
        return packed_trx;
    }
}
