/*
 * Abstract response callback whose subclasses turn an OkHttp Response into T through
 * transCallback, then receive the value in onSuccess or an error in onFailure. Upload progress is
 * ignored unless a subclass overrides it.
 */
package com.zentenex.okhttplib.callback;

import com.zentenex.okhttplib.request.UploadListener;

import java.io.IOException;

import okhttp3.Response;

public abstract class BaseCallback<T> implements UploadListener {

    public abstract void onSuccess(T responseObj);

    public abstract void onFailure(Object errorObj);

    public abstract T transCallback(final Response response) throws IOException;

    //文件上传的回调
    @Override
    public void onUploadProgress(int progress) {

    }
}
