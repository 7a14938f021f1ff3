package com.tandong.swichlayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** Stand-in for SmartAndroid's BaseEffects: interpolators for SwitchLayout. */
public class BaseEffects {

    // 先快后慢
    public static Interpolator getQuickToSlowEffect() {
        return new DecelerateInterpolator();
    }
}
