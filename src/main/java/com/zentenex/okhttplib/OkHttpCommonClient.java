/*
 * Hands out request builders that all use one OkHttpClient held by a lazily created, process-wide
 * instance. Call setOkhttpClient() before taking a builder, because each builder copies the client
 * reference when it is constructed.
 */
package com.zentenex.okhttplib;

import com.zentenex.okhttplib.builder.GetBuilder;
import com.zentenex.okhttplib.builder.PostFileBuilder;
import com.zentenex.okhttplib.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口(单例): getBuilder() GET, postBuilder() 表单POST, postUploadFile() 上传文件.
 */
public class OkHttpCommonClient {

    private static OkHttpCommonClient instance;

    private OkHttpClient okHttpClient;

    private OkHttpCommonClient() {
    }

    /**
     * Synchronized, so two threads that ask at the same moment cannot each create an instance.
     */
    public static synchronized OkHttpCommonClient getInstance() {
        if (instance == null) {
            instance = new OkHttpCommonClient();
        }
        return instance;
    }

    public void setOkhttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public GetBuilder getBuilder() {
        return new GetBuilder(okHttpClient);
    }

    public PostFormBuilder postBuilder() {
        return new PostFormBuilder(okHttpClient);
    }

    public PostFileBuilder postUploadFile() {
        return new PostFileBuilder(okHttpClient);
    }
}
