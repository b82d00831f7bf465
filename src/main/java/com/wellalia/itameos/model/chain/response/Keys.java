/*
 * Holds one key string and its integer weight; as a primitive, weight is 0 when never set.
 */
package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

public class Keys {

    @Expose
    private String key;
    @Expose
    private int weight;

    public String getKey() {
        return key;
    }

    public int getWeight() {
        return weight;
    }
}
