/*
 * Checks saving from the mood writing screen against the local JSON tables. A non-empty text
 * becomes a row in table Mood with open set to true, and no Riji row is written. The save also
 * sets the account's moodCount and flower and finishes the screen. A blank text shows a toast,
 * writes no Mood row and leaves flower at 0.
 */
package me.dalretia.riji.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;

@RunWith(RobolectricTestRunner.class)
public class WriteMoodActivityTest {
    private Context ctx;
    private WriteMoodActivity act;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // These static fields keep their values from one test to the next, so each is reset before
        // the screen is built. The value "kaixin" is the mood the title check below expects to
        // appear as 开心.
        WriteMoodActivity.xq = "kaixin";
        WriteMoodActivity.isHasPic = false;
        WriteMoodActivity.uri = "";
        act = Robolectric.buildActivity(WriteMoodActivity.class).setup().get();
    }

    private void save(String text) {
        ((EditText) act.findViewById(R.id.et_content)).setText(text);
        act.findViewById(R.id.tv_save).performClick();
        // Store answers are posted to the main looper, so idling it runs the save callbacks before
        // the test reads the tables or isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void writesPublicMood() throws Exception {
        assertEquals("写心情 ( 开心 )", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        save("心情不错");
        assertEquals(0, LocalStore.rows(ctx, "Riji").length());
        JSONObject r = LocalStore.rows(ctx, "Mood").getJSONObject(0);
        assertEquals("心情不错", r.getString("content"));
        assertTrue(r.getBoolean("open"));
        JSONObject user = LocalStore.rows(ctx, "_User").getJSONObject(0);
        assertEquals(4, user.getInt("moodCount"));
        assertEquals(1, user.getInt("flower"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void emptyMoodIsRefused() throws Exception {
        // A lone space is refused in the same way as an empty text.
        save(" ");
        assertEquals("心情不能为空哦", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LocalStore.rows(ctx, "Mood").length());
        // The _User row is read at index 0 even though nothing was saved, so an account row exists
        // already. A flower value of 0 shows that the refusal came before any account update.
        assertEquals(0, LocalStore.rows(ctx, "_User").getJSONObject(0).getInt("flower"));
    }
}
