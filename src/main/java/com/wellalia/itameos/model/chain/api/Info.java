/*
 * Gson model of the get_info reply. ItamEosApiManager reads three of its fields to sign: chain_id
 * as the signing chain id, head_block_id as the reference block and head_block_time as the base
 * for the expiration. Fields are the snake_case JSON keys with boxed numbers, so absent keys read
 * as null.
 */
package com.wellalia.itameos.model.chain.api;

import com.google.gson.annotations.Expose;

public class Info {

    @Expose
    private String server_version;
    @Expose
    private String server_version_string;
    @Expose
    private String chain_id;
    /**
     * Integer here, while Account uses Long for its head block number.
     */
    @Expose
    private Integer head_block_num;
    @Expose
    private String head_block_id;
    /**
     * The expiration step parses this as yyyy-MM-dd'T'HH:mm:ss in UTC; any fractional part after
     * the seconds is ignored.
     */
    @Expose
    private String head_block_time;
    @Expose
    private String head_block_producer;
    @Expose
    private String last_irreversible_block_id;
    @Expose
    private Integer last_irreversible_block_num;
    @Expose
    private Long virtual_block_cpu_limit;
    @Expose
    private Long virtual_block_net_limit;
    @Expose
    private Long block_cpu_limit;
    @Expose
    private Long block_net_limit;

    public String getServerVesion() {
        return server_version;
    }

    public String getServerVersionString() {
        return server_version_string;
    }

    public String getChainId() {
        return chain_id;
    }

    public Integer getHeadBlockNum() {
        return head_block_num;
    }

    public String getHeadBlockId() {
        return head_block_id;
    }

    public String getHeadBlockTime() {
        return head_block_time;
    }

    public String getHeadBlockProducer() {
        return head_block_producer;
    }

    public String getLastIrreversibleBlockId() {
        return last_irreversible_block_id;
    }

    public Integer getLastIrreversibleBlockNum() {
        return last_irreversible_block_num;
    }

    public Long getVirtualBlockCpuLimit() {
        return virtual_block_cpu_limit;
    }

    public Long getVirtualBlockNetLimit() {
        return virtual_block_net_limit;
    }

    public Long getBlockCpuLimit() {
        return block_cpu_limit;
    }

    public Long getBlockNetLimit() {
        return block_net_limit;
    }
}
