/*
 * Exercises the screen for choosing what to write: it shows today's date from the clock and opens
 * either the diary writer or the mood writer.
 */
package me.dalretia.riji.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import me.dalretia.riji.R;

@RunWith(RobolectricTestRunner.class)
public class ToSendActivityTest {

    @Test
    public void showsTodayAndOpensTheWriters() {
        // 模拟的系统时钟：定在 2015年3月8日（星期日）中午
        Calendar c = Calendar.getInstance();
        // Calendar in the default time zone, set to noon on 8 March 2015; seconds and milliseconds
        // keep the current values.
        c.set(2015, Calendar.MARCH, 8, 12, 0);
        // Sets Robolectric's clock, which the screen reads for the date, weekday and unpadded
        // month ("2015-3").
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        ToSendActivity act = Robolectric.buildActivity(ToSendActivity.class).setup().get();
        assertEquals("8", ((TextView) act.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("2015-3", ((TextView) act.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("星期日", ((TextView) act.findViewById(R.id.tv_xingqi)).getText().toString());

        act.findViewById(R.id.ll_riji).performClick();
        assertEquals(Write2Activity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Opening the diary writer also finishes this screen, so a new one is built for the second
        // button.
        assertTrue(act.isFinishing());

        act = Robolectric.buildActivity(ToSendActivity.class).setup().get();
        act.findViewById(R.id.ll_mood).performClick();
        assertEquals(WriteMoodActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
