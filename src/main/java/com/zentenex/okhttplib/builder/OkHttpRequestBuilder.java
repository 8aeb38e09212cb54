/*
 * Holds the state every request builder shares: the client, fixed at construction, the target URL,
 * and string params that each subclass turns into a query, form or multipart body in builder().
 * Set url() before calling builder().
 */
package com.zentenex.okhttplib.builder;

import com.zentenex.okhttplib.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Self-typed so that url()/putParams() return the concrete builder and chains need no casts.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected final OkHttpClient client;
    protected String url;
    /**
     * A LinkedHashMap keeps params in insertion order. Putting an existing key again replaces its
     * value and keeps its first position.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected OkHttpRequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    public abstract RequestCall builder();
}
