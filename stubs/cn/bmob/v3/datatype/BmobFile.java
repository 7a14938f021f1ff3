package cn.bmob.v3.datatype;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import cn.bmob.v3.LocalStore;
import cn.bmob.v3.listener.UploadFileListener;

/** Stand-in for the Bmob SDK's BmobFile: uploading copies the file into LocalStore's files folder. */
public class BmobFile {

    private final File file;
    private String url;

    public BmobFile(File file) {
        // 已上传图片的 file:// 地址（编辑时原样传回）指的是那个文件
        this.file = file.getPath().startsWith("file:") ? new File(Uri.parse(file.getPath()).getPath()) : file;
    }

    /** 复制进本地存储，报进度和成功 */
    public void uploadblock(Context ctx, final UploadFileListener l) {
        try {
            url = Uri.fromFile(LocalStore.copyIn(ctx, file)).toString();
            LocalStore.post(() -> {
                l.onProgress(100);
                l.onSuccess();
            });
        } catch (Exception e) {
            LocalStore.post(() -> l.onFailure(9015, e.toString()));
        }
    }

    /** 副本的 file:// 地址，上传前为 null */
    public String getFileUrl(Context ctx) {
        return url;
    }
}
