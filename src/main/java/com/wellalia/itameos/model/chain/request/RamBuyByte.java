/*
 * Holds the payer, receiver and byte count of an eosio buyrambytes action and renders them as JSON
 * with Gson. getAccountName reports the payer.
 */
package com.wellalia.itameos.model.chain.request;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class RamBuyByte extends EosTransactionArgs {

    private static final String CODE = "eosio";
    public static final String ACTION = "buyrambytes";

    @Expose
    private String payer;
    @Expose
    private String receiver;
    /**
     * Kept as an int, unlike RamSell, which holds its byte count as a string.
     */
    @Expose
    private int bytes;

    public RamBuyByte(String payer, String receiver, int bytes) {
        this.payer = payer;
        this.receiver = receiver;
        this.bytes = bytes;
    }

    @Override
    public String getJson() {
        return new GsonBuilder().create().toJson(this, RamBuyByte.class);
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
        return getPayer();
    }

    public String getPayer() {
        return payer;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * The JSON writes bytes as a number, for example 4096, while this getter returns the text
     * "4096" through Integer.toString.
     */
    public String getBytes() {
        return Integer.toString(bytes);
    }
}
