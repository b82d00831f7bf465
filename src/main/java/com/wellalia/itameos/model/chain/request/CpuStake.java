/*
 * Holds the arguments of an eosio delegatebw action and renders them as JSON with Gson, using the
 * field names as keys, such as stake_cpu_quantity. The static CODE and ACTION are left out of that
 * JSON and are given through getCode and getAction instead. getAccountName reports the from
 * account.
 */
package com.wellalia.itameos.model.chain.request;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class CpuStake extends EosTransactionArgs {

    private static final String CODE = "eosio";
    public static final String ACTION = "delegatebw";

    /**
     * 스테이킹을 할 경우 파라미터로 필요한 값
     */
    @Expose
    private String from;
    @Expose
    private String receiver;
    @Expose
    private String stake_cpu_quantity;
    @Expose
    private String stake_net_quantity;
    @Expose
    private Integer transfer;

    public enum Type {
        Delegate,
        Transfer
    }

    public CpuStake(String from, String receiver, String cpuQuantity, String netQuantity, CpuStake.Type type) {
        this.from = from;
        this.receiver = receiver;
        this.stake_cpu_quantity = cpuQuantity;
        this.stake_net_quantity = netQuantity;
        // A null type throws NullPointerException here. Delegate stores 0 and Transfer stores 1,
        // so the enum order fixes the sent value.
        this.transfer = type.ordinal();
    }

    @Override
    public String getJson() {
        return new GsonBuilder().create().toJson(this, CpuStake.class);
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

    public String getStakeCpuQuantity() {
        return stake_cpu_quantity;
    }

    public String getStakeNetQuantity() {
        return stake_net_quantity;
    }

    public Integer getTransfer() {
        return transfer;
    }
}
