/*
 * Wraps one Retrofit interface for the five node calls. The constructor binds the interface to the
 * producer's URL. Each public method builds the request body and passes the resulting Call, with
 * the caller's callback, to enqueue, which adapts Retrofit's Callback into a two-argument
 * consumer. Lookup bodies are built here as JSON text by body; the transaction methods send the
 * JSON their argument objects supply.
 */
package com.wellalia.itameos;

import com.google.gson.JsonObject;
import com.wellalia.itameos.model.chain.api.AbiJsonToBin;
import com.wellalia.itameos.model.chain.api.Account;
import com.wellalia.itameos.model.chain.api.Info;
import com.wellalia.itameos.model.chain.api.PushTransaction;
import com.wellalia.itameos.model.chain.request.EosSignedTransaction;
import com.wellalia.itameos.model.chain.request.EosTransaction;
import com.wellalia.itameos.model.history.KeyAccounts;

import java.util.function.BiConsumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit client of one producer's node. Each call is enqueued, and its callback gets either the
 * failure or the response, the other one null.
 */
public class ItamEos {

    private final ItamEosApi api;

    /**
     * String bodies go out as they are; responses are read by Gson.
     */
    public ItamEos(ItamEosProducer producer) {
        // Scalars is added first so that a String body goes out as written; Gson would serialize
        // it as a quoted JSON string. baseUrl throws IllegalArgumentException unless the
        // producer's URL ends in a slash, as "/v1/" does.
        this.api = new Retrofit.Builder()
                .baseUrl(producer.getUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ItamEosApi.class);
    }

    public void getInfo(BiConsumer<Throwable, Response<Info>> callback) {
        enqueue(api.getInfo(), callback);
    }

    public void getAccount(String accountName, BiConsumer<Throwable, Response<Account>> callback) {
        enqueue(api.getAccount(body("account_name", accountName)), callback);
    }

    public void getKeyAccounts(String publicKey, BiConsumer<Throwable, Response<KeyAccounts>> callback) {
        enqueue(api.getKeyAccounts(body("public_key", publicKey)), callback);
    }

    public void abiJsonToBin(EosTransaction transaction,
                             BiConsumer<Throwable, Response<AbiJsonToBin>> callback) {
        enqueue(api.abiJsonToBin(transaction.getJson()), callback);
    }

    public void pushTransaction(EosSignedTransaction signedTransaction,
                                BiConsumer<Throwable, Response<PushTransaction>> callback) {
        enqueue(api.pushTransaction(signedTransaction.getJson()), callback);
    }

    /**
     * A JSON object with one string member, as the node's lookups take it.
     */
    private static String body(String name, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(name, value);
        return body.toString();
    }

    private static <T> void enqueue(Call<T> call, BiConsumer<Throwable, Response<T>> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit also lands here for non-2xx answers, such as the node's 500 errors,
                // with a null body and the payload in errorBody(), so callers must check the
                // response themselves.
                callback.accept(null, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Only failures to reach the server or to read the answer arrive here, such as a
                // refused connection.
                callback.accept(t, null);
            }
        });
    }
}
