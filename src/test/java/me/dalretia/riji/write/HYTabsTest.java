/*
 * Exercises the screens that list public moods and recent users, each run against rows seeded into
 * the local store and driven through Robolectric. Seeded rows are read back through the adapters,
 * and clicks are checked by the intent each screen starts and by the static field it sets on the
 * screen it opens. Each screen is started, set up and then idled before its views are read, so
 * work posted to the main looper has already run.
 */
package me.dalretia.riji.write;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.home.OtherHomeActivity;
import me.dalretia.riji.read.MoodReadActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HYTabsTest {

    /**
     * Application context used for every local-store read and write in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper, so that loading the activity posted there has
     * finished before any view is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moods "m1".."m4" by a, b, the user and a; a higher number is newer. */
    private void moods() throws Exception {
        // Author of each mood by index n - 1, so only "m3" belongs to the current user and "m1"
        // and "m4" belong to "a".
        String[] by = {"a", "b", Constant.user.getObjectId(), "a"};
        JSONArray rows = new JSONArray();
        for (int n = 1; n <= 4; n++) {
            // Each mood is a minute later than the one before, for example n = 4 gives "2015-03-08
            // 10:04:00", and "open" marks every mood public. The single digit only works for n up
            // to 9.
            rows.put(new JSONObject().put("objectId", "m" + n).put("createdAt", "2015-03-08 10:0" + n + ":00")
                    .put("id", by[n - 1]).put("content", "m" + n).put("open", true));
        }
        // The array is built from scratch and is not read from the store first.
        LocalStore.write(app, "Mood", rows);
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle afterwards lets
     * its posted loading finish. The intent may be null.
     */
    private <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * A diary item shows as its content and any other item is cast to a user and shows as its
     * nick, so a user without a nick appears as null.
     */
    private static List<String> shown(AdapterView<?> lv) {
        List<String> s = new ArrayList<String>();
        for (int p = 0; p < lv.getCount(); p++) {
            Object o = lv.getItemAtPosition(p);
            s.add(o instanceof Riji ? ((Riji) o).getContent() : ((RijiUser) o).getNick());
        }
        return s;
    }

    /**
     * Removes and returns the next intent the activity started, so each call consumes one start.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void publicMoodsAtRandomAndNewestFirstOpenTheReader() throws Exception {
        moods();
        SuijiActivity s = start(SuijiActivity.class, null);
        ListView lv = (ListView) s.findViewById(R.id.lv);
        // Compared as sets, so only which moods appear is checked and not their order.
        assertEquals(new HashSet<String>(Arrays.asList("m1", "m2", "m3", "m4")), new HashSet<String>(shown(lv)));
        // The first row is remembered before the click, so the reader can be checked against
        // whatever came first.
        String first = shown(lv).get(0);
        lv.performItemClick(null, 0, 0);
        assertEquals(MoodReadActivity.class.getName(), started(s));
        assertEquals(first, MoodReadActivity.riji.getContent());

        YouxuActivity y = start(YouxuActivity.class, null);
        lv = (ListView) y.findViewById(R.id.lv);
        // Newest first by createdAt, so position 1 below is "m3".
        assertEquals(Arrays.asList("m4", "m3", "m2", "m1"), shown(lv));
        lv.performItemClick(null, 1, 0);
        assertEquals(MoodReadActivity.class.getName(), started(y));
        assertEquals("m3", MoodReadActivity.riji.getContent());
    }

    @Test
    public void recentUsersAsGridOrListOpenTheirHome() throws Exception {
        moods();
        // Appends to the user rows already in the store, so existing users stay in the list
        // alongside the two added here.
        JSONArray users = LocalStore.rows(app, "_User");
        users.put(new JSONObject().put("objectId", "a").put("updatedAt", "2015-03-08 10:00:00")
                .put("nick", "Ann").put("qmd", "hi").put("flower", 5));
        // Bob was updated a day after Ann, so he sorts ahead of her, and he has no qmd or flower.
        users.put(new JSONObject().put("objectId", "b").put("updatedAt", "2015-03-09 10:00:00").put("nick", "Bob"));
        LocalStore.write(app, "_User", users);

        CikeActivity c = start(CikeActivity.class, null);
        AdapterView<?> gv = (AdapterView<?>) c.findViewById(R.id.gv);
        ListView lv = (ListView) c.findViewById(R.id.lv);
        // A user without a nick comes first, then Bob (updated 9 March) before Ann (updated 8
        // March).
        assertEquals(Arrays.asList(null, "Bob", "Ann"), shown(gv));
        gv.performItemClick(null, 1, 0);
        assertEquals(OtherHomeActivity.class.getName(), started(c));
        assertEquals("Bob", OtherHomeActivity.user.getNick());

        // Tapping this view swaps the grid for the list, and the list shows the same users.
        c.findViewById(R.id.tv_item).performClick();
        assertEquals(View.GONE, gv.getVisibility());
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(Arrays.asList(null, "Bob", "Ann"), shown(lv));
        lv.performItemClick(null, 2, 0);
        // The intent that opens Ann's home is kept so that her home screen can be started with it.
        Intent home = shadowOf(c).getNextStartedActivity();
        assertEquals("Ann", OtherHomeActivity.user.getNick());

        OtherHomeActivity h = start(OtherHomeActivity.class, home);
        assertEquals("Ann", ((TextView) h.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("hi", ((TextView) h.findViewById(R.id.tv_qmd)).getText().toString());
        assertEquals("小红花 X 5", ((TextView) h.findViewById(R.id.tv_flower)).getText().toString());
        // Only the moods by "a", Ann's objectId, appear, newest first, so "m2" (by b) and "m3" (by
        // the current user) are left out.
        assertEquals(Arrays.asList("m4", "m1"), shown((ListView) h.findViewById(R.id.lv)));
    }
}
