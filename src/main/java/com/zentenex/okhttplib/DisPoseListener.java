/*
 * Declares success and failure callbacks that carry untyped result and error objects.
 */
package com.zentenex.okhttplib;

/**
 * 请求结果的数据回调
 */
public interface DisPoseListener {

    void onSuccess(Object responseObj);

    void onFailure(Object errorObj);
}
