/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: one action of a transaction.
 */
package com.wellalia.eossignature.chain;

import org.bouncycastle.util.encoders.Hex;

public class Action {

    private final String account;
    private final String name;
    private String[] authorization = new String[0];
    private byte[] data = new byte[0];

    public Action(String account, String name) {
        this.account = account;
        this.name = name;
    }

    /**
     * Each entry is "actor@permission".
     */
    public void setAuthorization(String[] authorization) {
        this.authorization = authorization.clone();
    }

    /**
     * The packed arguments, in hex.
     */
    public void setData(String hex) {
        this.data = Hex.decode(hex);
    }

    void pack(EosByteWriter writer) {
        writer.putName(account);
        writer.putName(name);
        writer.putVariableUInt(authorization.length);
        for (String level : authorization) {
            String[] actorAndPermission = level.split("@", 2);
            writer.putName(actorAndPermission[0]);
            writer.putName(actorAndPermission[1]);
        }
        writer.putVariableUInt(data.length);
        writer.putBytes(data);
    }
}
