/*
 * Read-only Gson model of the get_account reply, handed to callers by
 * ItamEosApiManager.getAccount. Field names are the reply's snake_case JSON keys, so Gson maps
 * them without renaming, and every field carries @Expose, so they also map under a Gson built to
 * skip unannotated fields. Numbers and flags are boxed, so a key missing from the reply reads as
 * null rather than zero or false. There are no setters; values come only from deserialization.
 */
package com.wellalia.itameos.model.chain.api;

import com.google.gson.annotations.Expose;
import com.wellalia.itameos.model.chain.response.Bandwidth;
import com.wellalia.itameos.model.chain.response.Limit;
import com.wellalia.itameos.model.chain.response.Permissions;
import com.wellalia.itameos.model.chain.response.RefundRequest;
import com.wellalia.itameos.model.chain.response.Resource;
import com.wellalia.itameos.model.chain.response.VoterInfo;

import java.util.List;

public class Account {

    @Expose
    private String account_name;

    @Expose
    private Long head_block_num;
    @Expose
    private String head_block_time;

    @Expose
    private Boolean privileged;
    @Expose
    private String last_code_update;
    @Expose
    private String created;

    /**
     * Kept as the text the node sends; no numeric parsing happens here.
     */
    @Expose
    private String core_liquid_balance;

    @Expose
    private Long ram_quota;
    @Expose
    private Long net_weight;
    @Expose
    private Long cpu_weight;

    /**
     * Nested limit objects, filled by Gson from the matching JSON objects.
     */
    @Expose
    private Limit net_limit;
    @Expose
    private Limit cpu_limit;
    @Expose
    private Long ram_usage;

    /**
     * Stays null, not an empty list, when the reply lacks the key.
     */
    @Expose
    private List<Permissions> permissions = null;

    @Expose
    private Resource total_resources;
    @Expose
    private Bandwidth self_delegated_bandwidth;
    @Expose
    private RefundRequest refund_request;
    @Expose
    private VoterInfo voter_info;

    public Resource getTotalResources() {
        return total_resources;
    }

    public Bandwidth getSelfDelegatedBandwidth() {
        return self_delegated_bandwidth;
    }

    public RefundRequest getRefundRequest() {
        return refund_request;
    }

    public VoterInfo getVoterInfo() {
        return voter_info;
    }

    public String getAccountName() {
        return account_name;
    }

    public Long getHeadBlockNum() {
        return head_block_num;
    }

    public String getHeadBlockTime() {
        return head_block_time;
    }

    public Boolean getPrivileged() {
        return privileged;
    }

    public String getLastCodeUpdate() {
        return last_code_update;
    }

    public String getCreated() {
        return created;
    }

    public String getCoreLiquidBalance() {
        return core_liquid_balance;
    }

    public Long getRamQuota() {
        return ram_quota;
    }

    public Long getNetWeight() {
        return net_weight;
    }

    public Long getCpuWeight() {
        return cpu_weight;
    }

    public Limit getNetLimit() {
        return net_limit;
    }

    public Limit getCpuLimit() {
        return cpu_limit;
    }

    public Long getRamUsage() {
        return ram_usage;
    }

    public List<Permissions> getPermissions() {
        return permissions;
    }
}
