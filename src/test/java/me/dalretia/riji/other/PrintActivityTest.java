/*
 * Robolectric tests of exporting diaries to riji.txt on external storage. Rows are written
 * straight into the local Bmob store, ChuBanActivity is long-pressed to reach PrintActivity, and
 * the entered id decides which rows are exported. Exported rows must come oldest first, each with
 * a line of createdAt, weekday and mood label followed by its content. A blank id, or an id with
 * no rows, must show a toast and write no file.
 */
package me.dalretia.riji.other;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {

    /**
     * createdAt also fills updatedAt, and xq holds a mood code.
     */
    private static JSONObject riji(String objectId, String createdAt, String id, String xq, String content) throws Exception {
        return new JSONObject().put("objectId", objectId).put("createdAt", createdAt).put("updatedAt", createdAt)
                .put("id", id).put("xq", xq).put("content", content);
    }

    private static PrintActivity export(String id) {
        ChuBanActivity cb = Robolectric.buildActivity(ChuBanActivity.class).setup().get();
        // 真的长按：按下，等过长按时间，再抬起
        View v = cb.findViewById(R.id.tv_chuban);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper past the long-press timeout plus 200 ms lets the pending long-press
        // callback fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent print = shadowOf(cb).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        // A null second start shows that the release did not also trigger a normal click that
        // started another screen.
        assertNull(shadowOf(cb).getNextStartedActivity());
        PrintActivity a = Robolectric.buildActivity(PrintActivity.class, print).setup().get();
        ((EditText) a.findViewById(R.id.et_num)).setText(id);
        a.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static File txt() {
        return new File(Environment.getExternalStorageDirectory(), "riji.txt");
    }

    @Test
    public void exportsEveryDiaryOfTheId() throws Exception {
        // The u1 rows are stored newest first with a u2 row between them, so the assertions catch
        // both missing sorting and missing filtering.
        LocalStore.write(RuntimeEnvironment.getApplication(), "Riji", new JSONArray()
                .put(riji("r2", "2015-03-09 10:00:00", "u1", "kaixin", "第二篇"))
                .put(riji("r3", "2015-03-08 12:00:00", "u2", "mamu", "别人的"))
                .put(riji("r1", "2015-03-08 09:00:00", "u1", "nanguo", "第一篇")));
        export("u1");
        assertEquals("导出完毕！", ShadowToast.getTextOfLatestToast());
        String s = new String(Files.readAllBytes(txt().toPath()), StandardCharsets.UTF_8);
        // 8 March 2015 fell on a Sunday and 9 March on a Monday, which matches the weekday names
        // expected.
        assertTrue(s, s.startsWith("2015-03-08 09:00:00      星期日        难过\n\n第一篇\n"));
        assertTrue(s, s.contains("2015-03-09 10:00:00      星期一        开心\n\n第二篇\n"));
        assertTrue(s.indexOf("第一篇") < s.indexOf("第二篇"));
        assertFalse(s.contains("别人的"));
    }

    @Test
    public void emptyIdOrNoRowsWritesNothing() {
        export(" ");
        assertEquals("id不能为空", ShadowToast.getTextOfLatestToast());
        // Each export builds a new ChuBanActivity, so the second call repeats the whole long-press
        // path.
        export("nobody");
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertFalse(txt().exists());
    }
}
