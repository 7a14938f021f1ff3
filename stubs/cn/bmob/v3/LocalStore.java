/*
 * Keeps each table as one JSON array file in the app's files directory. A write rewrites the whole
 * file, and callbacks are queued on the main looper.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the Bmob SDK's cloud side: the local store behind BmobObject, BmobQuery and BmobFile.
 * Each table is a JSON array of rows in files/bmob/TABLE.json; uploaded files go to files/bmob/files.
 */
public class LocalStore {

    /** 表文件所在的目录 */
    public static File dir(Context ctx) {
        File dir = new File(ctx.getFilesDir(), "bmob");
        dir.mkdirs();
        return dir;
    }

    /** 上传文件的目录 */
    public static File files(Context ctx) {
        File dir = new File(dir(ctx), "files");
        dir.mkdirs();
        return dir;
    }

    /** 一张表的全部行（没有文件时为空） */
    public static synchronized JSONArray rows(Context ctx, String table) throws IOException, JSONException {
        File f = new File(dir(ctx), table + ".json");
        if (!f.exists()) {
            return new JSONArray();
        }
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    /** 写回一张表 */
    public static synchronized void write(Context ctx, String table, JSONArray rows) throws IOException {
        OutputStream out = new FileOutputStream(new File(dir(ctx), table + ".json"));
        try {
            out.write(rows.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** 行在表中的位置，没有为 -1 */
    static int indexOf(JSONArray rows, String objectId) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("objectId").equals(objectId)) {
                return i;
            }
        }
        return -1;
    }

    /** 把文件复制进上传目录，返回副本 */
    public static File copyIn(Context ctx, File src) throws IOException {
        File dst = new File(files(ctx), newId() + "_" + src.getName());
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return dst;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 像网络回复一样，回调放到主线程稍后执行 */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
