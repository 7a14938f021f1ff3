/*
 * Robolectric tests of the gesture screen, driven by real touch events on lock_view. One covers
 * setting a pattern: too short, then a mismatch, then a matching pair that is saved and enables
 * isCJMM. The other covers unlocking, which only the saved pattern passes, and where Back must not
 * dismiss the lock while the app keeps running.
 */
package me.dalretia.riji.lock;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnlockGesturePasswordActivityTest {

    /** 记下是否关闭了整个应用 */
    public static class Probe extends UnlockGesturePasswordActivity {
        boolean closedApp;

        @Override
        public void finishAffinity() {
            closedApp = true;
            super.finishAffinity();
        }
    }

    /**
     * Dots are numbered 0 to 8 row by row on a 3 by 3 grid. Dot i is touched at the centre of
     * column i % 3 and row i / 3, so dot 5 lands at 2.5/3 of the width and 1.5/3 of the height.
     */
    private static void draw(Activity a, int... dots) {
        View v = a.findViewById(R.id.lock_view);
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last dot: step 0 is DOWN, the last step is UP on the
        // clamped final dot, and the rest are MOVE, so four dots send five events.
        for (int k = 0; k <= dots.length; k++) {
            int i = dots[Math.min(k, dots.length - 1)];
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    (i % 3 + 0.5f) * v.getWidth() / 3, (i / 3 + 0.5f) * v.getHeight() / 3, 0));
        }
    }

    private static String hint(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_hint)).getText().toString();
    }

    @Test
    public void setDrawsTwiceAndSaves() {
        // The static flag must be set before building, because onCreate reads it.
        UnlockGesturePasswordActivity.set = true;
        Activity a = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        LockPatternUtils utils = BaseApplication.getInstance().getLockPatternUtils();
        draw(a, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint(a));
        draw(a, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", hint(a));
        draw(a, 0, 1, 2, 4);
        assertEquals("两次绘制不一致，请重新绘制", hint(a));
        assertFalse(utils.savedPatternExists());
        draw(a, 6, 4, 2, 5);
        draw(a, 6, 4, 2, 5);
        assertTrue(a.isFinishing());
        assertTrue(utils.checkPattern(Arrays.asList(6, 4, 2, 5)));
        assertTrue(a.getSharedPreferences("riji_info", 0).getBoolean("isCJMM", false));
    }

    @Test
    public void unlockTakesOnlyTheSavedPattern() {
        BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(Arrays.asList(0, 4, 8, 7));
        UnlockGesturePasswordActivity.set = false;
        Activity a = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        // Unlock mode has no length rule, so a three-dot drawing simply counts as wrong.
        draw(a, 0, 4, 8);
        draw(a, 0, 4, 8, 5);
        assertEquals("手势密码错误，请重试", hint(a));
        assertFalse(a.isFinishing());
        draw(a, 0, 4, 8, 7);
        assertTrue(a.isFinishing());

        // set is still false from above, so Back is expected to go through finishAffinity.
        Probe p = Robolectric.buildActivity(Probe.class).setup().get();
        p.onBackPressed();
        // 锁要么还在，要么连同应用一起关掉；只关掉锁就放行了
        assertTrue(!p.isFinishing() || p.closedApp);
    }
}
