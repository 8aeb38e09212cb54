/*
 * Sends one built request through OkHttp asynchronously and delivers every outcome to a
 * BaseCallback on the Android main thread. A non-null body turns the request into a POST wrapped
 * for upload progress; a null body leaves it a GET. transCallback() converts the response on
 * OkHttp's worker thread, and only the converted value is posted to the main thread.
 */
package com.zentenex.okhttplib.request;

import android.os.Handler;
import android.os.Looper;

import com.zentenex.okhttplib.callback.BaseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一个待发送的请求. enqueue()异步发送, 结果在主线程回调.
 */
public class RequestCall {

    private final OkHttpClient client;
    private final Request.Builder request;
    private final RequestBody body;

    /**
     * @param body null for GET
     */
    public RequestCall(OkHttpClient client, Request.Builder request, RequestBody body) {
        this.client = client;
        this.request = request;
        this.body = body;
    }

    public void enqueue(BaseCallback<?> callback) {
        send(callback);
    }

    private <T> void send(final BaseCallback<T> callback) {
        // every caller touches views in its callbacks, so they run on the main thread
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (body != null) {
            // Progress is reported on the thread that writes the body, so each value is reposted
            // to the main looper before onUploadProgress runs.
            request.post(new CountingRequestBody(body, new UploadListener() {
                @Override
                public void onUploadProgress(final int progress) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadProgress(progress);
                        }
                    });
                }
            }));
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(mainHandler, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 200–299 is reported as a String such as "HTTP 404 Not Found".
                // That is why onFailure takes an Object rather than an exception.
                if (!response.isSuccessful()) {
                    postFailure(mainHandler, callback, "HTTP " + response.code() + " " + response.message());
                    response.close();
                    return;
                }
                final T result;
                try {
                    // Conversion runs here on the worker thread, so reading a large body never
                    // blocks the main thread. An IOException while reading is turned into a
                    // failure.
                    result = callback.transCallback(response);
                } catch (IOException e) {
                    response.close();
                    postFailure(mainHandler, callback, e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static void postFailure(Handler mainHandler, final BaseCallback<?> callback, final Object error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
