/*
 * Scans the public DCIM and Pictures folders recursively for jpg, jpeg and png files and sorts
 * them newest first. Tapping one returns its path as a one-element list under "data". When the
 * starting intent asks for a crop, a scaled, centered copy at the requested size is written to the
 * cache and that path is returned instead. Scanning and cropping both run on the main thread.
 */
package me.dalretia.riji.img;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.RowsAdapter;
import me.dalretia.riji.base.BaseActivity;

/**
 * 图片选择：列出 DCIM 和 Pictures 下的图片，点一张即返回（"data" 为路径列表）；
 * crop 为 true 时返回按 crop_image_w x crop_image_h 居中裁剪的副本
 */
public class MediaChoseActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Filled once in onCreate and shared by the adapter and onItemClick, so grid positions index
     * it directly.
     */
    private final ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_chose);
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // 新的在前
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Arguments are swapped so the newer file sorts first; lastModified is read from
                // disk on every comparison.
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        GridView gv_media = (GridView) findViewById(R.id.gv_media);
        gv_media.setEmptyView(findViewById(R.id.tv_empty));
        gv_media.setAdapter(new MediaAdapter());
        gv_media.setOnItemClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 递归找 jpg/jpeg/png
    private void find(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, so the folder is skipped
        // instead of failing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Lower-casing lets the extension test match IMG.JPG as well as img.jpg.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                find(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("crop", false)) {
            try {
                path = crop(path, intent.getIntExtra("crop_image_w", 0),
                        intent.getIntExtra("crop_image_h", 0));
            } catch (IOException e) {
                showToast("图片处理失败");
                return;
            }
        }
        ArrayList<String> data = new ArrayList<String>();
        data.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", data));
        finish();
    }

    // 缩放并居中裁剪成 w x h，存进缓存目录
    private String crop(String path, int w, int h) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        decode(path, opts);
        int sample = 1;
        // Example: a 4000x3000 source cropped to 500x500 takes sample to 2 and then 4, then stops
        // because 3000/8 is 375, below 500; decoding at 4 gives 1000x750, still at least the
        // target size.
        while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap src = decode(path, opts);
        if (src == null) {
            throw new IOException("cannot decode " + path);
        }
        // The larger ratio makes the image cover the whole target and trims the overflow on one
        // axis: 1000x750 to 500x500 gives scale 0.667, so 667x500 shifted left by about 83 pixels
        // to center it.
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The time-stamped name makes each crop a new file in the app cache.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = new FileOutputStream(file);
        out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        os.close();
        return file.getAbsolutePath();
    }

    private Bitmap decode(String path, BitmapFactory.Options opts) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            // With inJustDecodeBounds set the result is null and only the options are filled; the
            // stream is closed either way.
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private class MediaAdapter extends RowsAdapter<String> {
        MediaAdapter() {
            super(MediaChoseActivity.this, paths);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = row(convertView, parent, R.layout.item_media);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position),
                    (ImageView) convertView);
            return convertView;
        }
    }
}
