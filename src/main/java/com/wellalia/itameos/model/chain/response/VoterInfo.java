package com.wellalia.itameos.model.chain.response;

import com.google.gson.annotations.Expose;

/**
 * Voting state of an account; vote weights stay strings as received, while staked is parsed into
 * a long.
 */
public class VoterInfo {

    @Expose
    private String owner;
    @Expose
    private String proxy;
    @Expose
    private long staked;
    @Expose
    private String last_vote_weight;
    @Expose
    private String proxied_vote_weight;

    public String getOwner() {
        return owner;
    }

    public String getProxy() {
        return proxy;
    }

    public long getStaked() {
        return staked;
    }

    public String getLastVoteWeight() {
        return last_vote_weight;
    }

    public String getProxiedVoteWeight() {
        return proxied_vote_weight;
    }
}
