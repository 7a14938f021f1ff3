package com.baidu.frontia.api;

/** Stand-in for Baidu Frontia's FrontiaSocialShareListener. */
public interface FrontiaSocialShareListener {

    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
