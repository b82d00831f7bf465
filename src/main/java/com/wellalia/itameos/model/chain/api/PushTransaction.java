/*
 * Gson model of the push reply; only the transaction id is kept.
 */
package com.wellalia.itameos.model.chain.api;

import com.google.gson.annotations.Expose;

public class PushTransaction {

    @Expose
    private String transaction_id;

    public String getTransactionId() {
        return transaction_id;
    }
}
