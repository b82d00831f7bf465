/*
 * Holds an account_names array; the getter returns it directly, possibly null.
 */
package com.wellalia.itameos.model.history;

import com.google.gson.annotations.Expose;

public class KeyAccounts {

    @Expose
    private String[] account_names;

    public String[] getAccountNames() {
        return account_names;
    }
}
