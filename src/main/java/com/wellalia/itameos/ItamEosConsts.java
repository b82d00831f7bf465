/*
 * Holds the ticker address used to price EOS in US dollars.
 */
package com.wellalia.itameos;

public class ItamEosConsts {

    public static final String EOS_TO_USD_URL = "https://api.coinmarketcap.com/v2/ticker/1765/";
}
