/*
 * Opens the picture viewer on a local PNG and waits for the picture to load. It then drives taps:
 * one tap shows both bars, the next hides both, and a quick double tap zooms the image. Taps are
 * timed real touch events, and the looper is advanced, so the gesture timers fire.
 */
package me.dalretia.riji.view;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import me.dalretia.riji.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPicActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Touches down and up at (10, 10) at each offset from now, then lets the gestures settle. */
    private static void taps(View v, long... offsets) {
        for (long o : offsets) {
            // Each tap is timed at now plus its offset, with the up 40 ms after the down. Offsets
            // 0 and 100 make two taps 100 ms apart, which is a double tap.
            long t = SystemClock.uptimeMillis() + o;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // A second of looper time lets the pending single-tap and double-tap timers run before the
        // bars are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float scale(ImageView iv) {
        float[] m = new float[9];
        iv.getImageMatrix().getValues(m);
        // MSCALE_X of the image matrix is the horizontal zoom.
        return m[Matrix.MSCALE_X];
    }

    @Test
    public void loadsZoomableAndTogglesBarsOnTap() throws Exception {
        File pic = new File(app.getCacheDir(), "view_pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewPicActivity a = Robolectric.buildActivity(ViewPicActivity.class,
                new Intent(app, ViewPicActivity.class).putExtra("url", "file://" + pic.getPath())).setup().get();
        ImageView iv = a.findViewById(R.id.iv_pic);
        View top = a.findViewById(R.id.rll_top), bottom = a.findViewById(R.id.rll_bottom);
        // The picture loads off the main thread. This polls up to 500 times, 10 ms apart (about 5
        // s), until the scale type turns to MATRIX, which the test treats as loaded.
        for (int i = 0; i < 500 && iv.getScaleType() != ImageView.ScaleType.MATRIX; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(iv.getDrawable());
        // A width of 40 shows that the drawable is the 40x30 picture written above.
        assertEquals(40, iv.getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());

        taps(iv, 0);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        taps(iv, 0);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());

        float before = scale(iv);
        taps(iv, 0, 100);
        // The double tap must scale the picture past 1.5 times its fitted size.
        assertTrue(scale(iv) > before * 1.5f);
    }
}
