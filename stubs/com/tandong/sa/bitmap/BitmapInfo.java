package com.tandong.sa.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for SmartAndroid's BitmapInfo: scales bitmaps. */
public class BitmapInfo {

    public BitmapInfo(Context context) {
    }

    // 按比例缩放
    public Bitmap getBitmapZoom(Bitmap bitmap, double scale) {
        int w = Math.max(1, (int) (bitmap.getWidth() * scale));
        int h = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
