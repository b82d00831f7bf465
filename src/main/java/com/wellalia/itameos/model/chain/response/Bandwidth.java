package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

/**
 * Weights one account has staked to another, kept as the asset strings received.
 */
public class Bandwidth {

    /**
     * Fields are spelled as the node's JSON keys, since Gson matches them by field name.
     */
    @Expose
    private String from;
    @Expose
    private String to;
    @Expose
    private String net_weight;
    @Expose
    private String cpu_weight;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getNetWeight() {
        return net_weight;
    }

    public String getCpuWeight() {
        return cpu_weight;
    }
}
