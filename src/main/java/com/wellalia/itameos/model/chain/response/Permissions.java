/*
 * Describes one permission by its perm_name, its parent name and a nested RequiredAuth. The
 * snake_case field names serve as the Gson JSON keys.
 */
package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

public class Permissions {

    @Expose
    private String perm_name;
    @Expose
    private String parent;
    @Expose
    private RequiredAuth required_auth;

    public String getPermName() {
        return perm_name;
    }

    public String getParent() {
        return parent;
    }

    public RequiredAuth getRequiredAuth() {
        return required_auth;
    }

}
