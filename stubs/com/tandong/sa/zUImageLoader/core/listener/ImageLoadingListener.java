package com.tandong.sa.zUImageLoader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.tandong.sa.zUImageLoader.core.assist.FailReason;

/** Stand-in for SmartAndroid's copy of the image loader's ImageLoadingListener. */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
