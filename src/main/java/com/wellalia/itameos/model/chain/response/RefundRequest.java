/*
 * Holds an owner's refund request, with the request time and the net and CPU amounts all kept as
 * raw strings, so callers parse any numbers or times themselves.
 */
package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

public class RefundRequest {

    @Expose
    private String owner;
    @Expose
    private String request_time;
    @Expose
    private String net_amount;
    @Expose
    private String cpu_amount;

    public String getOwner() {
        return owner;
    }

    public String getRequestTime() {
        return request_time;
    }

    public String getNetAmount() {
        return net_amount;
    }

    public String getCpuAmount() {
        return cpu_amount;
    }
}
