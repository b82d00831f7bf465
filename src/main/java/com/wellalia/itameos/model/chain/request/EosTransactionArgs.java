package com.wellalia.itameos.model.chain.request;

import java.util.Locale;

abstract public class EosTransactionArgs {

    /**
     * Rounds to four decimals, so 1.5f becomes "1.5000 EOS"; float precision limits large amounts.
     */
    public static String decimalToEos(float quantity) {
        // EOS asset strings always use a dot as decimal separator
        return String.format(Locale.US, "%.4f EOS", quantity);
    }

    abstract public String getJson();
    abstract public String getCode();
    abstract public String getAction();
    abstract public String getAccountName();
}
