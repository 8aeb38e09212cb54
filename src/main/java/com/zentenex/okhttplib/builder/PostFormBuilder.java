/*
 * Encodes the params as an application/x-www-form-urlencoded POST body in insertion order. With no
 * params an empty form is still sent as a POST, because RequestCall posts any non-null body.
 */
package com.zentenex.okhttplib.builder;

import com.zentenex.okhttplib.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 表单POST请求.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    public PostFormBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    public RequestCall builder() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return new RequestCall(client, new Request.Builder().url(url), form.build());
    }
}
