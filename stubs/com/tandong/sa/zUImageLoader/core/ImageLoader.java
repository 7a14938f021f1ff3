package com.tandong.sa.zUImageLoader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tandong.sa.zUImageLoader.core.assist.FailReason;
import com.tandong.sa.zUImageLoader.core.listener.ImageLoadingListener;

/**
 * Stand-in for SmartAndroid's copy of Universal Image Loader's ImageLoader: hands on to the real
 * one (configured in BaseApplication).
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();
    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView view) {
        loader.displayImage(uri, view);
    }

    public void displayImage(String uri, ImageView view, ImageLoadingListener l) {
        loader.displayImage(uri, view, wrap(l));
    }

    public void loadImage(String uri, ImageLoadingListener l) {
        loader.loadImage(uri, wrap(l));
    }

    public void clearDiskCache() {
        loader.clearDiskCache();
    }

    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(
            final ImageLoadingListener l) {
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                l.onLoadingStarted(uri, view);
            }

            @Override
            public void onLoadingFailed(String uri, View view,
                    com.nostra13.universalimageloader.core.assist.FailReason reason) {
                l.onLoadingFailed(uri, view, new FailReason());
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                l.onLoadingComplete(uri, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                l.onLoadingCancelled(uri, view);
            }
        };
    }
}
