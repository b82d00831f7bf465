/*
 * Holds the used, available and max amounts as boxed Long values, so any of them is null when
 * never set.
 */
package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

public class Limit {

    @Expose
    private Long used;
    @Expose
    private Long available;
    @Expose
    private Long max;

    public Long getUsed() {
        return used;
    }

    public Long getAvailable() {
        return available;
    }

    public Long getMax() {
        return max;
    }
}
