package com.bmob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.btp.callback.UploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.bmob.v3.LocalStore;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UploadFileListener;

/**
 * Stand-in for the Bmob file service: files are uploaded into LocalStore's files folder, a thumbnail
 * is a scaled copy beside them, and their urls are file:// urls.
 */
public class BmobProFile {

    private final Context ctx;

    private BmobProFile(Context ctx) {
        this.ctx = ctx;
    }

    public static BmobProFile getInstance(Context ctx) {
        return new BmobProFile(ctx);
    }

    /** 复制进本地存储，回答文件名和地址 */
    public void upload(String path, final UploadListener l) {
        final BmobFile file = new BmobFile(new File(path));
        file.uploadblock(ctx, new UploadFileListener() {
            @Override
            public void onSuccess() {
                String url = file.getFileUrl(ctx);
                l.onSuccess(Uri.parse(url).getLastPathSegment(), url, file);
            }

            @Override
            public void onProgress(Integer value) {
                l.onProgress(value);
            }

            @Override
            public void onFailure(int code, String msg) {
                l.onError(code, msg);
            }
        });
    }

    /** 本地地址无需签名 */
    public String signURL(String fileName, String url, String accessKey, long effectTime, String secretKey) {
        // Gives the url back unchanged and ignores the keys and effect time, whereas the Bmob
        // service returns a signed url that expires.
        return url;
    }

    /** 缩略图：宽 100 像素的副本 thumb_文件名 */
    public void submitThumnailTask(String fileName, int modelId, final ThumbnailListener l) {
        try {
            Bitmap src;
            try (FileInputStream in = new FileInputStream(new File(LocalStore.files(ctx), fileName))) {
                src = BitmapFactory.decodeStream(in);
            }
            if (src == null) {
                LocalStore.post(() -> l.onError(9015, "not an image: " + fileName));
                return;
            }
            // The modelId is ignored here and every thumbnail is 100 px wide, whereas Bmob builds
            // it by the thumbnail model the id names.
            Bitmap thumb = Bitmap.createScaledBitmap(src, 100,
                    Math.max(1, 100 * src.getHeight() / src.getWidth()), true);
            final File out = new File(LocalStore.files(ctx), "thumb_" + fileName);
            FileOutputStream os = new FileOutputStream(out);
            try {
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            LocalStore.post(() -> l.onSuccess(out.getName(), Uri.fromFile(out).toString()));
        } catch (Exception e) {
            LocalStore.post(() -> l.onError(9015, e.toString()));
        }
    }
}
