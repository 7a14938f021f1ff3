/*
 * Checks SjReadActivity, which loads a diary from the store by the "id" extra in its Intent rather
 * than from a static field. One test shows the loaded diary's date, content with emoticon spans
 * and mood icon. It then favourites the diary and taps the picture to open ViewPicActivity with
 * the diary's image url. The other test gives an id that matches no row and expects an error
 * toast, with later clicks doing nothing.
 */
package me.dalretia.riji.read;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.view.ViewPicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SjReadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the screen with the id extra and idles so that the store lookup has delivered before
     * the test reads any view.
     */
    private SjReadActivity open(String id) {
        SjReadActivity a = Robolectric.buildActivity(SjReadActivity.class,
                new Intent(app, SjReadActivity.class).putExtra("id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void loadsTheDiaryOfTheIdAndFavouritesIt() throws Exception {
        // The two rows differ only in their id-based values, so the date and content show which of
        // the two was loaded.
        JSONArray rows = new JSONArray();
        for (String id : new String[] {"r1", "r2"}) {
            rows.put(new JSONObject().put("objectId", id).put("createdAt", "2015-03-08 10:00:00")
                    .put("id", "u").put("content", "]" + id + "[wx]!").put("xq", "dese").put("theme", "qc")
                    .put("time", id + "日").put("open", false).put("hasImg", true).put("img", "file:///" + id + ".png"));
        }
        LocalStore.write(app, "Riji", rows);
        // The friend's favourite of r2 must not count as the current user's, so clicking the star
        // adds a row instead of deleting this one.
        LocalStore.write(app, "Shoucang", new JSONArray().put(new JSONObject().put("objectId", "friends")
                .put("id", "u").put("articleId", "r2").put("myId", "friend")));
        SjReadActivity a = open("r2");
        TextView date = a.findViewById(R.id.tv_date);
        TextView content = a.findViewById(R.id.tv_content);
        assertEquals("r2日", date.getText().toString());
        assertEquals("]r2[wx]!", content.getText().toString());
        assertEquals("[3-7]", ReadActivityTest.spans(content).toString());
        assertNotNull(date.getCompoundDrawables()[2]);
        assertEquals(R.drawable.yl_dese, shadowOf(a.findViewById(R.id.iv_xq).getBackground()).getCreatedFromResId());

        a.findViewById(R.id.iv_sc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("friends", LocalStore.rows(app, "Shoucang").getJSONObject(0).getString("objectId"));
        JSONObject sc = LocalStore.rows(app, "Shoucang").getJSONObject(1);
        assertEquals("r2", sc.getString("articleId"));
        // The new row's soureTime copies the diary's createdAt value.
        assertEquals("2015-03-08 10:00:00", sc.getString("soureTime"));
        assertEquals(Constant.user.getObjectId(), sc.getString("myId"));

        View img = a.findViewById(R.id.iv_img);
        // The picture is tapped with real touch events, and the screen opens ViewPicActivity with
        // the diary's img value as its url extra.
        long t = SystemClock.uptimeMillis();
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPicActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("file:///r2.png", view.getStringExtra("url"));
    }

    @Test
    public void unknownIdIsReported() throws Exception {
        // A diary seen before stays out of reach of the taps on this screen.
        SjReadActivity.riji = new Riji();
        SjReadActivity.riji.setObjectId("r1");
        SjReadActivity a = open("nope");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取日迹失败咯："));
        a.findViewById(R.id.iv_sc).performClick();
        a.findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LocalStore.rows(app, "Shoucang").length());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
