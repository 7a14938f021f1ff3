package com.bmob.btp.callback;

import cn.bmob.v3.datatype.BmobFile;

/** Stand-in for the Bmob file service's UploadListener: the answer of BmobProFile.upload(), on the main thread. */
public interface UploadListener {

    void onSuccess(String fileName, String url, BmobFile file);

    void onProgress(int ratio);

    void onError(int statuscode, String errormsg);
}
