/*
 * Holds the account and byte count of an eosio sellram action and renders them as JSON with Gson.
 * getAccountName reports the account field.
 */
package com.wellalia.itameos.model.chain.request;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class RamSell extends EosTransactionArgs {

    private static final String CODE = "eosio";
    public static final String ACTION = "sellram";

    @Expose
    private String account;
    /**
     * Stored as a string, so Gson writes it as quoted JSON text such as "4096" rather than a
     * number, and passes it on unchecked.
     */
    @Expose
    private String bytes;

    public RamSell(String account, String bytes) {
        this.account = account;
        this.bytes = bytes;
    }

    @Override
    public String getJson() {
        return new GsonBuilder().create().toJson(this, RamSell.class);
    }

    @Override
    public String getCode() {
        return CODE;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getAccountName() {
        return getAccount();
    }

    public String getAccount() {
        return account;
    }

    public String getBytes() {
        return bytes;
    }
}
