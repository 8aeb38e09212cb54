package com.zentenex.okhttplib.builder;

import com.zentenex.okhttplib.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GET请求, 参数拼到url的query里.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    public RequestCall builder() {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // The body is null, so RequestCall leaves the request as a GET.
        return new RequestCall(client, new Request.Builder().url(urlBuilder.build()), null);
    }
}
