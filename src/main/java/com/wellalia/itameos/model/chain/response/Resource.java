/*
 * Holds an owner's net and CPU weights as strings and its RAM byte count as a boxed Long, which is
 * null when never set.
 */
package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

public class Resource {

    @Expose
    private String owner;
    @Expose
    private String net_weight;
    @Expose
    private String cpu_weight;
    @Expose
    private Long ram_bytes;

    public String getOwner() {
        return owner;
    }

    public String getNetWeight() {
        return net_weight;
    }

    public String getCpuWeight() {
        return cpu_weight;
    }

    public Long getRamBytes() {
        return ram_bytes;
    }
}
