/*
 * Reads the whole response body into one String on OkHttp's worker thread, before onSuccess is
 * posted.
 */
package com.zentenex.okhttplib.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以字符串形式返回响应体.
 */
public abstract class StringResponse extends BaseCallback<String> {

    @Override
    public String transCallback(Response response) throws IOException {
        return response.body().string();
    }
}
