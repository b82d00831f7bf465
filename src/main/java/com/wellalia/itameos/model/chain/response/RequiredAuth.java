/*
 * Holds a threshold and the list of weighted Keys; keys stays null, not empty, when never set.
 */
package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RequiredAuth {

    @Expose
    private int threshold;
    @Expose
    private List<Keys> keys;

    public int getThreshold() {
        return threshold;
    }

    public List<Keys> getKeys() {
        return keys;
    }
}
