/*
 * Exercises the mood picker, a pager of mood labels. Clicking a label finishes the picker and
 * stores the mood's code in the static xq field of one writer. Which writer receives it depends on
 * MoodActivty.from, and the diary writer keeps the code in the diary it saves.
 */
package me.dalretia.riji.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;

@RunWith(RobolectricTestRunner.class)
public class MoodActivtyTest {

    /**
     * Static mood fields keep their values between tests, so each test starts them from "kaixin"
     * with no picture.
     */
    @Before
    public void setUp() {
        Write2Activity.xq = "kaixin";
        WriteMoodActivity.xq = "kaixin";
        EditActivity.xq = "kaixin";
        Write2Activity.isHasPic = false;
    }

    // 翻到第 page 页，点那一页
    private MoodActivty pick(Intent intent, int page, String label) {
        MoodActivty mood = Robolectric.buildActivity(MoodActivty.class, intent).setup().get();
        ViewPager pager = mood.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        // Only the pager's current children are searched, and each is cast to a TextView. Every
        // child whose text matches is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (((TextView) v).getText().toString().equals(label)) {
                v.performClick();
            }
        }
        // Any pick must finish the picker.
        assertTrue(mood.isFinishing());
        return mood;
    }

    @Test
    public void pickedMoodGoesToTheDiaryWriter() throws Exception {
        // The controller is kept so the writer can be paused and resumed after the pick.
        ActivityController<Write2Activity> c = Robolectric.buildActivity(Write2Activity.class).setup();
        Write2Activity write = c.get();
        write.findViewById(R.id.iv_xq).performClick();
        Intent toMood = shadowOf(write).getNextStartedActivity();
        assertEquals(MoodActivty.class.getName(), toMood.getComponent().getClassName());
        pick(toMood, 2, "麻木");
        // Per the next assertion, the title shows the picked mood once the writer has been paused
        // and resumed.
        c.pause().resume();
        assertEquals("写日记 ( 麻木 )", ((TextView) write.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) write.findViewById(R.id.et_content)).setText("没感觉");
        write.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved diary carries the code that the pick put in the writer's xq.
        assertEquals("mamu", LocalStore.rows(RuntimeEnvironment.getApplication(), "Riji")
                .getJSONObject(0).getString("xq"));
    }

    @Test
    public void moodGoesOnlyToTheWriterItCameFrom() {
        // With from = 1 the pick goes to WriteMoodActivity and with from = 2 to EditActivity. Each
        // pick changes only that writer's field.
        MoodActivty.from = 1;
        pick(null, 3, "得瑟");
        assertEquals("dese", WriteMoodActivity.xq);
        MoodActivty.from = 2;
        pick(null, 4, "生气");
        assertEquals("shengqi", EditActivity.xq);
        assertEquals("dese", WriteMoodActivity.xq);
        assertEquals("kaixin", Write2Activity.xq);
    }
}
