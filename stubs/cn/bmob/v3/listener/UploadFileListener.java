package cn.bmob.v3.listener;

/** Stand-in for the Bmob SDK's UploadFileListener: the answer of BmobFile.uploadblock(), on the main thread. */
public abstract class UploadFileListener {

    public abstract void onSuccess();

    /** 上传进度（百分比） */
    public void onProgress(Integer value) {
    }

    public abstract void onFailure(int code, String msg);
}
