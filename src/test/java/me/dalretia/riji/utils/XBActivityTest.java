/*
 * Checks `XBActivity`. Back before any choice shows a toast and keeps the screen open. Tapping row
 * 1 closes it with result code 1990 and "女" in the "xb" extra.
 */
package me.dalretia.riji.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.dalretia.riji.R;

@RunWith(RobolectricTestRunner.class)
public class XBActivityTest {

    @Test
    public void returnsTheChosenSex() {
        XBActivity act = Robolectric.buildActivity(XBActivity.class).setup().get();
        // `onKeyDown` is called directly, so the test sees how the activity itself handles back.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());

        ListView lv = act.findViewById(R.id.lv_city);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertTrue(act.isFinishing());
        assertEquals(1990, shadowOf(act).getResultCode());
        assertEquals("女", shadowOf(act).getResultIntent().getStringExtra("xb"));
    }
}
