/*
 * Drives the theme chooser from a live preview. A draft is typed in the writer and previewed, and
 * the chooser is then opened twice: once closed with cancel, once with ok. The chooser hands its
 * choice to the preview that is already open, so the preview must be set up before `choose` runs.
 * The test expects cancel to keep the diary on "mr" while the preview's background shows the
 * colour theme_yw_bg. It expects ok on row 2 to set "qc", and the writer's save to store "qc" in
 * the first local Riji row.
 */
package me.dalretia.riji.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.write.WriteActivity;

@RunWith(RobolectricTestRunner.class)
public class XZActivityTest {

    // 在主题列表里点第 row 行，再按 button
    private XZActivity choose(int row, int button) {
        // Each call builds a new chooser, so the two choices below do not share any list state.
        XZActivity xz = Robolectric.buildActivity(XZActivity.class).setup().get();
        ListView lv = xz.findViewById(R.id.lv);
        lv.performItemClick(lv.getChildAt(row), row, row);
        xz.findViewById(button).performClick();
        // Runs queued main-looper work, so the choice has reached the open preview before the
        // caller reads `YulanActivity.riji` or its views.
        shadowOf(Looper.getMainLooper()).idle();
        // Both buttons are expected to close the chooser.
        assertTrue(xz.isFinishing());
        return xz;
    }

    @Test
    public void cancelPreviewsAndOkAppliesTheTheme() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Resets static writer state that earlier tests may have left, so the draft starts with no
        // picture.
        WriteActivity.isHasPic = false;
        WriteActivity.uri = "";
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.et_content)).setText("夜里写的");
        write.findViewById(R.id.tv_yulan).performClick();
        YulanActivity yulan = Robolectric.buildActivity(YulanActivity.class,
                shadowOf(write).getNextStartedActivity()).setup().get();
        ImageView theme = yulan.findViewById(R.id.iv_theme);

        choose(1, R.id.tv_cancel);
        assertEquals("mr", YulanActivity.riji.getTheme());
        assertEquals(ctx.getColor(R.color.theme_yw_bg),
                ((ColorDrawable) yulan.findViewById(R.id.rl_root).getBackground()).getColor());

        choose(2, R.id.tv_ok);
        assertEquals("qc", YulanActivity.riji.getTheme());
        // The theme image is checked by the resource it was created from, because a drawable has
        // no readable id.
        assertEquals(R.drawable.xz_shu, shadowOf(theme.getDrawable()).getCreatedFromResId());

        write.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("qc", LocalStore.rows(ctx, "Riji").getJSONObject(0).getString("theme"));
    }
}
