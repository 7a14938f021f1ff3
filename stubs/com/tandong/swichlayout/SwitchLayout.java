package com.tandong.swichlayout;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for SmartAndroid's SwitchLayout: animates the activity's content view; isEnd true
 * finishes the activity.
 */
public class SwitchLayout {

    private static final int SELF = Animation.RELATIVE_TO_SELF;

    public static void getSlideFromRight(Activity a, boolean isEnd, Interpolator i) {
        start(a, new TranslateAnimation(SELF, 1f, SELF, 0f, SELF, 0f, SELF, 0f), isEnd, i);
    }

    public static void getSlideToRight(Activity a, boolean isEnd, Interpolator i) {
        start(a, new TranslateAnimation(SELF, 0f, SELF, 1f, SELF, 0f, SELF, 0f), isEnd, i);
    }

    public static void getFadingIn(Activity a) {
        start(a, new AlphaAnimation(0f, 1f), false, null);
    }

    public static void getFadingOut(Activity a, boolean isEnd) {
        start(a, new AlphaAnimation(1f, 0f), isEnd, null);
    }

    // 由小变大，结束时反过来
    public static void ScaleBig(Activity a, boolean isEnd, Interpolator i) {
        float from = isEnd ? 1f : 0f;
        start(a, new ScaleAnimation(from, 1f - from, from, 1f - from, SELF, 0.5f, SELF, 0.5f), isEnd, i);
    }

    // 从左边展开，结束时收回左边
    public static void get3DRotateFromLeft(Activity a, boolean isEnd, Interpolator i) {
        float from = isEnd ? 1f : 0f;
        start(a, new ScaleAnimation(from, 1f - from, 1f, 1f, SELF, 0f, SELF, 0.5f), isEnd, i);
    }

    private static void start(Activity a, Animation anim, boolean isEnd, Interpolator i) {
        anim.setDuration(500);
        if (i != null) {
            anim.setInterpolator(i);
        }
        ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).startAnimation(anim);
        if (isEnd) {
            a.finish();
        }
    }
}
