package com.bmob.btp.callback;

/** Stand-in for the Bmob file service's ThumbnailListener: the answer of BmobProFile.submitThumnailTask(). */
public interface ThumbnailListener {

    void onSuccess(String fileName, String url);

    void onError(int statuscode, String errormsg);
}
