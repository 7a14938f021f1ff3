package com.smartandroid.sa.pv;

import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/** Stand-in for SmartAndroid's SmartImageViewAttacher: pinch zoom on an ImageView, by PhotoView. */
public class SmartImageViewAttacher extends PhotoViewAttacher {

    public SmartImageViewAttacher(ImageView imageView) {
        super(imageView);
        setOnViewTapListener((view, x, y) -> view.performClick()); // 单击仍交给图片的点击监听
    }
}
