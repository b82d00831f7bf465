package com.wellalia.itameos;

/**
 * Base URLs end in "/v1/", so the relative endpoint paths append after it.
 */
public enum ItamEosProducer {
    MAIN("https://proxy.eosnode.tools/v1/"),
    KYLIN("https://api-kylin.eosasia.one/v1/"),
    DEV("http://203.0.113.10:8888/v1/"),
    TEST("http://203.0.113.10:8888/v1/");

    private String url;

    ItamEosProducer(String url) {
        this.url = url;
    }

    /**
     * The system property itameos.url.&lt;NAME&gt; (for example itameos.url.DEV) replaces the base URL,
     * so that a producer can point at a node on this machine.
     */
    String getUrl() {
        return System.getProperty("itameos.url." + name(), url);
    }
}
