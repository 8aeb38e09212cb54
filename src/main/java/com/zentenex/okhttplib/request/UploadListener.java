/*
 * Declares one callback that reports upload progress as an integer.
 */
package com.zentenex.okhttplib.request;

public interface UploadListener {
    //文件进度回调
    void onUploadProgress(int progress);
}
