/*
 * Runs the node calls asynchronously and hands each result to a BiConsumer callback as (error,
 * value), where error is null on success and value is null when no body arrived. One instance is
 * reached through shared(), and the chosen producer sits in a static field so a rebuilt instance
 * talks to the same node. pushTransaction chains the steps: convert the action arguments to
 * binary, fetch chain info, sign locally with the private key, then submit the packed transaction
 * and report its id. The chain stops at the first error and passes only that error on.
 */
package com.wellalia.itameos;

import com.wellalia.eossignature.chain.Action;
import com.wellalia.eossignature.chain.PackedTransaction;
import com.wellalia.eossignature.chain.SignedTransaction;
import com.wellalia.eossignature.crypto.ec.EosPrivateKey;
import com.wellalia.eossignature.crypto.types.TypeChainId;
import com.wellalia.itameos.model.chain.api.Account;
import com.wellalia.itameos.model.chain.api.Info;
import com.wellalia.itameos.model.chain.request.EosSignedTransaction;
import com.wellalia.itameos.model.chain.request.EosTransaction;
import com.wellalia.itameos.model.error.Error;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BiConsumer;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ItamEosApiManager {

    /**
     * Validity window in milliseconds: a signed transaction expires 30000 ms, that is 30 seconds,
     * after the head block time.
     */
    private static final int VALIDATION_TIME = 30000;

    /**
     * Only weakly held, so once no caller keeps the manager it can be collected, and the next
     * shared() call builds a fresh one.
     */
    private static WeakReference<ItamEosApiManager> reference;

    public static ItamEosApiManager shared() {
        ItamEosApiManager manager = reference != null ? reference.get() : null;
        if (manager == null) {
            manager = new ItamEosApiManager();
            reference = new WeakReference<>(manager);
        }
        return manager;
    }

    /**
     * Static so it outlives the weakly held instance; a new manager is built with the producer
     * last chosen, MAIN by default.
     */
    private static ItamEosProducer producer = ItamEosProducer.MAIN;

    private ItamEos api;

    private ItamEosApiManager() {
        setProducer(producer);
    }

    /**
     * Also updates the static choice, so instances later made by shared() use this producer too,
     * and replaces this instance's client.
     */
    public void setProducer(ItamEosProducer producer) {
        ItamEosApiManager.producer = producer;
        this.api = new ItamEos(producer);
    }

    /**
     * A throwable wins over the response; otherwise a failed response yields the error body's
     * text, or the response's own string when that body is absent or cannot be read. A successful
     * response gives null, which callers pass straight on as the success marker.
     */
    protected Error error(Throwable t, Response<?> r) {
        if (t != null) {
            return Error.newThrowableInstance(t.getLocalizedMessage());
        }

        if (!r.isSuccessful()) {
            try {
                ResponseBody errorBody = r.errorBody();
                return errorBody == null ? Error.newThrowableInstance(r.toString()) :
                        Error.newResponseError(errorBody.string());
            } catch (IOException e) {
                return Error.newThrowableInstance(r.toString());
            }
        }

        return null;
    }

    /**
     * The public key is derived locally; if the private key cannot be parsed, the callback gets an
     * error at once and no request is sent.
     */
    public void getAccountNames(String privateKey, BiConsumer<Error, String[]> callback) {
        String publicKey;
        try {
            publicKey = new EosPrivateKey(privateKey).getPublicKey().toString();
        } catch (Exception e) {
            callback.accept(Error.newThrowableInstance("Invalid private key."), null);
            return;
        }

        this.api.getKeyAccounts(publicKey,
                (t, r) -> {
                    String[] data = null;
                    if (r != null && r.body() != null) {
                        data = r.body().getAccountNames();
                    }
                    callback.accept(error(t, r), data);
                });
    }

    public void getAccount(String accountName, BiConsumer<Error, Account> callback) {
        this.api.getAccount(accountName,
                (t, r) -> callback.accept(error(t, r), r != null ? r.body() : null));
    }

    public void abiJsonToBin(EosTransaction transaction, BiConsumer<Error, String> callback) {
        this.api.abiJsonToBin(transaction,
                (t, r) -> {
                    String data = null;
                    if (r != null && r.body() != null) {
                        data = r.body().getBinargs();
                    }
                    callback.accept(error(t, r), data);
                });
    }

    public void getInfo(BiConsumer<Error, Info> callback) {
        this.api.getInfo(
                (t, r) -> callback.accept(error(t, r), r != null ? r.body() : null));
    }

    /**
     * The callback receives the first error met, or, after the push, the push reply's error check
     * together with the transaction id read from its body.
     */
    public void pushTransaction(String accountName, String privateKey, EosTransaction transaction,
                                BiConsumer<Error, String> callback) {
        abiJsonToBin(transaction, (binError, binargs) -> {
            if (binError != null) {
                callback.accept(binError, null);
                return;
            }

            getInfo((infoError, blockInfo) -> {
                if (infoError != null) {
                    callback.accept(infoError, null);
                    return;
                }

                // Signing failures come back as null rather than an exception, so they are
                // reported here with a fixed message.
                EosSignedTransaction signedTransaction =
                        getSignedTransaction(accountName, privateKey, transaction, binargs, blockInfo);
                if (signedTransaction == null) {
                    callback.accept(Error.newThrowableInstance("Failed to sign transaction data."), null);
                    return;
                }

                this.api.pushTransaction(signedTransaction,
                        (t, r) -> {
                            String data = null;
                            if (r != null && r.body() != null) {
                                data = r.body().getTransactionId();
                            }
                            callback.accept(error(t, r), data);
                        });
            });

        });
    }

    /**
     * Builds one action authorized by accountName@active with the binary arguments as data,
     * references the head block, sets expiration to head block time plus 30 s, signs over the
     * chain id and packs the result. Any exception along the way yields null.
     */
    private EosSignedTransaction getSignedTransaction(String accountName, String privateKey,
                                                      EosTransaction transaction,
                                                      String binargs, Info blockInfo) {
        try {
            String[] permissions = {accountName + "@active"};

            Action action = new Action(transaction.getCode(), transaction.getAction());
            action.setAuthorization(permissions);
            action.setData(binargs);

            SignedTransaction signedTransaction = new SignedTransaction();
            signedTransaction.addAction(action);
            signedTransaction.putSignatures(new ArrayList<>());
            signedTransaction.setReferenceBlock(blockInfo.getHeadBlockId());
            signedTransaction.setExpiration(getTimeAfterHeadBlockTime(blockInfo.getHeadBlockTime()));

            signedTransaction = new SignedTransaction(signedTransaction);

            signedTransaction.sign(new EosPrivateKey(privateKey), new TypeChainId(blockInfo.getChainId()));

            PackedTransaction packedTransaction = new PackedTransaction(signedTransaction);

            String signature = signedTransaction.getSignatures().get(0);
            List<String> signatureData = new ArrayList<>();
            signatureData.add(signature);

            return new EosSignedTransaction(signatureData, packedTransaction.getPakedTrx());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The head block time is UTC, so parsing and formatting use UTC and ASCII digits. Trailing
     * fractional seconds are ignored by the parse, so 12:00:00.500 becomes 12:00:30.
     */
    private String getTimeAfterHeadBlockTime(String headBlockTime) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date = dateFormat.parse(headBlockTime);

            // convert to calendar
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Calendar.getInstance uses the default zone, but adding milliseconds moves the
            // absolute instant, so the UTC formatter still prints head time plus 30 s.
            calendar.add(Calendar.MILLISECOND, VALIDATION_TIME);
            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            // An unparseable time is returned unchanged, so the expiration then carries no 30 s
            // margin.
            return headBlockTime;
        }
    }

}
