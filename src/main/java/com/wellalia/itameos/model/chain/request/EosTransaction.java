/*
 * Wraps one action argument object together with the contract code and action name taken from it,
 * and renders the wrapper as JSON through Gson.
 */
package com.wellalia.itameos.model.chain.request;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class EosTransaction<T extends EosTransactionArgs> {

    @Expose
    private String code;
    @Expose
    private String action;
    @Expose
    private T args;

    public EosTransaction(T args) {
        // Code and action are read once here, so args must not be null.
        this.code = args.getCode();
        this.action = args.getAction();
        this.args = args;
    }

    public String getJson() {
        return new GsonBuilder().create().toJson(this, EosTransaction.class);
    }

    public String getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    public T getArgs() {
        return args;
    }
}
