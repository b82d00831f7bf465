/*
 * The README's example: prints the accounts of a private key and the first one's balance, sends
 * a Transfer from it, then prints the transaction id and the new balance, or the error's message.
 * Arguments: the private key, the recipient and the quantity in EOS, such as 1.5. It uses the DEV
 * producer, which -Ditameos.url.DEV points at a node.
 */
package com.wellalia.itameos.example;

import com.wellalia.itameos.ItamEosApiManager;
import com.wellalia.itameos.ItamEosProducer;
import com.wellalia.itameos.model.chain.request.EosTransaction;
import com.wellalia.itameos.model.chain.request.EosTransactionArgs;
import com.wellalia.itameos.model.chain.request.Transfer;
import com.wellalia.itameos.model.error.Error;

/**
 * main returns as soon as the first request is queued; the process ends only through System.exit,
 * either after the second balance or in exitOn.
 */
public class TransferExample {

    private static final ItamEosApiManager manager = ItamEosApiManager.shared();

    public static void main(String[] args) {
        String privateKey = args[0];
        // The quantity is converted before any request, so a bad number throws here and nothing is
        // sent.
        String quantity = EosTransactionArgs.decimalToEos(Float.parseFloat(args[2]));
        manager.setProducer(ItamEosProducer.DEV);
        manager.getAccountNames(privateKey, (error, names) -> {
            // Exits on the lookup's error, or when the key holds no account. Because of the
            // short-circuit, names is read only when error is null.
            exitOn(error != null || names.length > 0 ? error
                    : Error.newThrowableInstance("No account holds this key."));
            System.out.println("Accounts: " + String.join(", ", names));
            Transfer transfer = new Transfer(names[0], args[1], quantity, "");
            printBalance(names[0], () -> manager.pushTransaction(names[0], privateKey,
                    new EosTransaction<>(transfer), (pushError, transactionId) -> {
                        exitOn(pushError);
                        System.out.println("Transaction: " + transactionId);
                        printBalance(names[0], () -> System.exit(0));
                    }));
        });
    }

    private static void printBalance(String accountName, Runnable next) {
        manager.getAccount(accountName, (error, account) -> {
            exitOn(error);
            System.out.println("Balance of " + accountName + ": " + account.getCoreLiquidBalance());
            next.run();
        });
    }

    /**
     * A null error does nothing. Any other prints its message and ends the process with status 1.
     */
    private static void exitOn(Error error) {
        if (error != null) {
            System.out.println("Error: " + error.getMessage());
            System.exit(1);
        }
    }
}
