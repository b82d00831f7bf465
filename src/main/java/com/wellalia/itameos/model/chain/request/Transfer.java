/*
 * Builds the arguments of an eosio.token transfer action and renders them as JSON with Gson. The
 * two-argument constructor sends to the fixed TO account with no memo. setApp or setItem then fill
 * the memo with a pipe-separated record built by the nested App or Item class. Both setters return
 * this, so they chain after construction, and each call replaces any earlier memo.
 */
package com.wellalia.itameos.model.chain.request;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.Locale;

public class Transfer extends EosTransactionArgs {

    private static final String CODE = "eosio.token";
    private static final String ACTION = "transfer";

    // 토큰 구매할 거는 itamstoreapp으로 보내지도록 함.
    private static final String TO = "itamstoreapp";

    @Expose
    private String from;
    @Expose
    private String to;
    @Expose
    private String quantity;
    /**
     * Left null by the two-argument constructor. Gson drops null fields by default, so the JSON
     * has no memo key until a setter runs.
     */
    @Expose
    public String memo;

    public Transfer(String from, String to, String quantity, String memo) {
        this.from = from;
        this.to = to;
        this.quantity = quantity;
        this.memo = memo;
    }

    public Transfer(String from, String quantity) {
        this(from, TO, quantity, null);
    }

    public Transfer setApp(String appId) {
        this.memo = new App(from, "eos", appId).get();
        return this;
    }

    public Transfer setItem(String appId, String marketId) {
        this.memo = new Item(from, "eos", appId, marketId).get();
        return this;
    }

    @Override
    public String getJson() {
        return new GsonBuilder().create().toJson(this, Transfer.class);
    }

    @Override
    public String getCode() {
        return CODE;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getAccountName() {
        return getFrom();
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getMemo() {
        return memo;
    }

    private static class App {
        String category = "app";
        String owner;
        String group;
        String appId;

        App(String owner, String group, String appId) {
            this.owner = owner;
            this.group = group;
            this.appId = appId;
        }

        String get() {
            // With owner alice and appId 42 this yields app|alice|eos|42. A null part is printed
            // as the word null, and the locale does not change %s output.
            return String.format(Locale.getDefault(), "%s|%s|%s|%s", category, owner, group, appId);
        }
    }

    private static class Item {
        String category = "item";
        String owner;
        String group;
        String appId;
        String marketId;

        Item(String owner, String group, String appId, String marketId) {
            this.owner = owner;
            this.group = group;
            this.appId = appId;
            this.marketId = marketId;
        }

        String get() {
            // Uses the same layout as App with marketId appended, for example item|alice|eos|42|7.
            return String.format(Locale.getDefault(), "%s|%s|%s|%s|%s", category, owner, group, appId, marketId);
        }
    }
}
