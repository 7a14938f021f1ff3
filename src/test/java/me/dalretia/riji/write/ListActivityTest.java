/*
 * Exercises the screen that lists the current user's diaries or moods, using rows seeded into the
 * local store. Rows are paged newest first, pulling up appends a page and pulling down starts
 * over. A tap opens the reader and a long press opens a copy-or-delete dialog. A switch changes
 * between diaries and moods, and the choice is stored under "type" in the "loading" preferences,
 * so a new screen starts in the last mode chosen.
 */
package me.dalretia.riji.write;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.read.MoodReadActivity;
import me.dalretia.riji.read.ReadActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows TABLEn for n in from..to by author; a higher n is newer. */
    private void seed(String table, String author, int from, int to) throws Exception {
        // Reads the rows already stored and appends to them, so calls for the same table add up;
        // this is how rows by two authors share one table.
        JSONArray rows = LocalStore.rows(app, table);
        for (int n = from; n <= to; n++) {
            // The zero-padded minute keeps the order right for n from 0 to 59, for example n = 7
            // gives "10:07:00". The same value serves as both createdAt and updatedAt.
            String t = String.format("2015-03-08 10:%02d:00", n);
            rows.put(new JSONObject().put("objectId", table + n).put("createdAt", t).put("updatedAt", t)
                    .put("id", author).put("content", table + n).put("xq", "kaixin").put("time", "2015年3月8日"));
        }
        LocalStore.write(app, table, rows);
    }

    private ListActivity start() {
        ListActivity a = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle();
        return a;
    }

    private static PullToRefreshListView ptr(ListActivity a) {
        return (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
    }

    /** The contents of the data rows, which start at list position 2. */
    private static List<String> shown(ListActivity a) {
        ListView lv = ptr(a).getRefreshableView();
        List<String> s = new ArrayList<String>();
        // The upper bound leaves out the footer views, so only data rows are read, and each is
        // cast to a diary.
        for (int p = 2; p < lv.getCount() - lv.getFooterViewsCount(); p++) {
            s.add(((Riji) lv.getItemAtPosition(p)).getContent());
        }
        return s;
    }

    /**
     * Names from newest down to oldest inclusive, for example ("Riji", 23, 14) gives the ten names
     * Riji23 to Riji14.
     */
    private static List<String> range(String table, int newest, int oldest) {
        List<String> s = new ArrayList<String>();
        for (int n = newest; n >= oldest; n--) {
            s.add(table + n);
        }
        return s;
    }

    private static Dialog longPress(ListActivity a, int position) {
        ListView lv = ptr(a).getRefreshableView();
        // Calls the long-click listener directly with a null view. The dialog returned is simply
        // the latest one shown, so it is an earlier dialog or null if the press shows none.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
        return ShadowDialog.getLatestDialog();
    }

    private List<String> ids(String table) throws Exception {
        // objectIds in stored order, used to check what is left in the table after a delete.
        JSONArray rows = LocalStore.rows(app, table);
        List<String> s = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            s.add(rows.getJSONObject(i).getString("objectId"));
        }
        return s;
    }

    @Test
    public void ownDiariesPagedNewestFirstAndTapOpensReader() throws Exception {
        seed("Riji", Constant.user.getObjectId(), 1, 23);
        // Riji30 is written by another user and must never appear in this list.
        seed("Riji", "someoneElse", 30, 30);
        ListActivity a = start();
        // The first page holds ten rows, Riji23 to Riji14.
        assertEquals(range("Riji", 23, 14), shown(a));

        // Each pull-up adds the next ten: one pull reaches Riji4, and two more reach Riji1,
        // because the second of them finds nothing left.
        a.onPullUpToRefresh(ptr(a));
        idle();
        assertEquals(range("Riji", 23, 4), shown(a));
        a.onPullUpToRefresh(ptr(a));
        idle();
        a.onPullUpToRefresh(ptr(a));
        idle();
        assertEquals(range("Riji", 23, 1), shown(a));

        // A pull-down goes back to the first page, and the next pull-up continues from there
        // instead of from the old end.
        a.onPullDownToRefresh(ptr(a));
        idle();
        assertEquals(range("Riji", 23, 14), shown(a));
        a.onPullUpToRefresh(ptr(a));
        idle();
        assertEquals(range("Riji", 23, 4), shown(a));

        // Data rows start at position 2, so position 3 is the second row, Riji22.
        ptr(a).getRefreshableView().performItemClick(null, 3, 0);
        assertEquals(ReadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Riji22", ReadActivity.riji.getContent());

        // no moods: the switch empties the list, so no diary row is left to open as a mood
        a.findViewById(R.id.tv_switch).performClick();
        idle();
        assertEquals(app.getString(R.string.no_mood), ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), shown(a));
    }

    @Test
    public void longPressCopiesOrDeletesDiary() throws Exception {
        // Shown as Riji3, Riji2, Riji1, so position 3 is Riji2.
        seed("Riji", Constant.user.getObjectId(), 1, 3);
        ListActivity a = start();

        longPress(a, 3).findViewById(R.id.tv_copy).performClick();
        ClipboardManager c = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        assertEquals("Riji2", c.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_ok), ShadowToast.getTextOfLatestToast());

        // The dialog is kept so that the test can check it is dismissed after the delete.
        Dialog d = longPress(a, 3);
        d.findViewById(R.id.tv_del).performClick();
        idle();
        assertFalse(ids("Riji").contains("Riji2"));
        // Only Riji2 is removed, from both the store and the list, leaving Riji3 and Riji1.
        assertEquals(2, ids("Riji").size());
        assertEquals(Arrays.asList("Riji3", "Riji1"), shown(a));
        assertEquals(app.getString(R.string.del_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }

    @Test
    public void switchToMoodsIsKeptAndActsOnMoods() throws Exception {
        String me = Constant.user.getObjectId();
        seed("Riji", me, 1, 2);
        // Twelve moods by the user and a thirteenth by someone else, which must not be listed.
        seed("Mood", me, 1, 12);
        seed("Mood", "someoneElse", 13, 13);
        ListActivity a = start();
        TextView sw = (TextView) a.findViewById(R.id.tv_switch);
        sw.performClick();
        idle();
        assertEquals(app.getString(R.string.recent_mood), sw.getText().toString());
        assertEquals(range("Mood", 12, 3), shown(a));
        // The default passed is true, so reading false proves the switch stored it.
        assertFalse(app.getSharedPreferences("loading", 0).getBoolean("type", true));

        ptr(a).getRefreshableView().performItemClick(null, 2, 0);
        assertEquals(MoodReadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mood12", MoodReadActivity.riji.getContent());
        // Deleting in mood mode removes the mood and leaves the diaries table alone.
        longPress(a, 2).findViewById(R.id.tv_del).performClick();
        idle();
        assertFalse(ids("Mood").contains("Mood12"));
        assertTrue(ids("Riji").contains("Riji2"));

        // A new screen reads the stored mode and opens on moods. Mood12 was deleted, so the first
        // page now runs from Mood11 to Mood2.
        ListActivity b = start();
        sw = (TextView) b.findViewById(R.id.tv_switch);
        assertEquals(app.getString(R.string.recent_mood), sw.getText().toString());
        assertEquals(range("Mood", 11, 2), shown(b));
        sw.performClick();
        idle();
        assertEquals(range("Riji", 2, 1), shown(b));
        // The default passed is false, so reading true proves that switching back stored it.
        assertTrue(app.getSharedPreferences("loading", 0).getBoolean("type", false));
    }
}
