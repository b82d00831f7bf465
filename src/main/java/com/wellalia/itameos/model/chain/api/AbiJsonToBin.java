/*
 * Gson model of the JSON-to-binary reply; binargs becomes the action's data.
 */
package com.wellalia.itameos.model.chain.api;

import com.google.gson.annotations.Expose;

public class AbiJsonToBin {

    @Expose
    private String binargs;

    public String getBinargs() {
        return binargs;
    }
}
