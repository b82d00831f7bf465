/*
 * Holds the arguments of an eosio undelegatebw action and renders them as JSON with Gson. The keys
 * unstake_cpu_quantity and unstake_net_quantity appear exactly as the fields are named. The static
 * CODE and ACTION stay out of the JSON and are given through getCode and getAction.
 */
package com.wellalia.itameos.model.chain.request;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class CpuUnstake extends EosTransactionArgs {

    private static final String CODE = "eosio";
    public static final String ACTION = "undelegatebw";

    @Expose
    private String from;
    @Expose
    private String receiver;
    @Expose
    private String unstake_cpu_quantity;
    @Expose
    private String unstake_net_quantity;

    public CpuUnstake(String from, String receiver, String cpuQuantity, String netQuantity) {
        this.from = from;
        this.receiver = receiver;
        this.unstake_cpu_quantity = cpuQuantity;
        this.unstake_net_quantity = netQuantity;
    }

    @Override
    public String getJson() {
        // The Gson instance is built without excluding unannotated fields, so every instance field
        // is written whether or not it carries Expose.
        return new GsonBuilder().create().toJson(this, CpuUnstake.class);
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
        return getFrom();
    }

    public String getFrom() {
        return from;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getUnstakeCpuQuantity() {
        return unstake_cpu_quantity;
    }

    public String getUnstakeNetQuantity() {
        return unstake_net_quantity;
    }
}
