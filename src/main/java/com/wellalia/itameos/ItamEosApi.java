/*
 * Declares the node's HTTP endpoints as a Retrofit interface. Each method returns an unexecuted
 * Call whose relative path is resolved against the client's base URL, and the JSON reply is parsed
 * into the named model type.
 */
package com.wellalia.itameos;

import com.wellalia.itameos.model.chain.api.AbiJsonToBin;
import com.wellalia.itameos.model.chain.api.Account;
import com.wellalia.itameos.model.chain.api.Info;
import com.wellalia.itameos.model.chain.api.PushTransaction;
import com.wellalia.itameos.model.history.KeyAccounts;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ItamEosApi {
    /**
     * Only GET endpoint, so it takes no body.
     */
    @GET("chain/get_info")
    Call<Info> getInfo();

    @POST("chain/get_account")
    Call<Account> getAccount(@Body String accountName);

    @POST("chain/abi_json_to_bin")
    Call<AbiJsonToBin> abiJsonToBin(@Body String transaction);

    @POST("chain/push_transaction")
    Call<PushTransaction> pushTransaction(@Body String signedTransaction);

    @POST("history/get_key_accounts")
    Call<KeyAccounts> getKeyAccounts(@Body String publicKey);
}
