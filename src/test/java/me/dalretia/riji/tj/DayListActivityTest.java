/*
 * Checks that the day list shows only the user's diaries for the date passed in its "date" extra,
 * newest first and in pages. Twelve matching rows are written to the local "Riji" store, with one
 * row on another day and one by another author. The test then drives paging through
 * `onLastItemVisible` and `onRefresh`. Store answers arrive on the main looper, so every action is
 * followed by `idle`.
 */
package me.dalretia.riji.tj;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.read.ReadActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * `createdAt` uses minute n, so a higher n is newer. The %02d padding keeps the text order
     * equal to the time order, e.g. n=3 gives "10:03:00". Content and objectId both carry "r"+n,
     * so the order can be read back.
     */
    private static void diary(JSONArray rows, int n, String author, String time) throws Exception {
        rows.put(new JSONObject().put("objectId", "r" + n).put("createdAt", String.format("2015-03-08 10:%02d:00", n))
                .put("id", author).put("content", "r" + n).put("time", time));
    }

    /** The contents of the data rows, which start at list position 1. */
    private static List<String> shown(ListView lv) {
        List<String> s = new ArrayList<String>();
        // The loop stops before the footer views, so a load-more footer is never cast to `Riji`.
        for (int p = 1; p < lv.getCount() - lv.getFooterViewsCount(); p++) {
            s.add(((Riji) lv.getItemAtPosition(p)).getContent());
        }
        return s;
    }

    /**
     * For example, `range(12, 3)` gives r12 down to r3, ten names.
     */
    private static List<String> range(int newest, int oldest) {
        List<String> s = new ArrayList<String>();
        for (int n = newest; n >= oldest; n--) {
            s.add("r" + n);
        }
        return s;
    }

    @Test
    public void showsUsersDiariesOfThatDayPaged() throws Exception {
        JSONArray rows = new JSONArray();
        for (int n = 1; n <= 12; n++) {
            diary(rows, n, Constant.user.getObjectId(), "2015年3月8日");
        }
        diary(rows, 20, Constant.user.getObjectId(), "2015年3月9日");
        diary(rows, 21, "someoneElse", "2015年3月8日");
        LocalStore.write(app, "Riji", rows);

        DayListActivity a = Robolectric.buildActivity(DayListActivity.class,
                new Intent(app, DayListActivity.class).putExtra("date", "2015年3月8日")).setup().get();
        idle();
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
        ListView lv = ptr.getRefreshableView();
        // The first page holds ten rows. r20 (another day) and r21 (another author) never appear.
        assertEquals(range(12, 3), shown(lv));

        // The next page adds just the remaining r2 and r1.
        a.onLastItemVisible();
        idle();
        assertEquals(range(12, 1), shown(lv));
        a.onLastItemVisible();
        idle();
        // A further load finds nothing, so the list stays as it was and a toast says so.
        assertEquals(range(12, 1), shown(lv));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        a.onRefresh(ptr);
        idle();
        // Refresh reloads only the first page, dropping r2 and r1 again.
        assertEquals(range(12, 3), shown(lv));

        // Position 1 is r12, so position 2 is r11. The reader receives it through the static
        // `ReadActivity.riji`.
        lv.performItemClick(null, 2, 0);
        assertEquals(ReadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("r11", ReadActivity.riji.getContent());
    }
}
