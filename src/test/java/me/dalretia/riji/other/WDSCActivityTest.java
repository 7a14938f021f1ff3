/*
 * Checks that WDSCActivity lists only the current user's Shoucang rows, newest first, in pages of
 * ten loaded by pulling up. It also checks that the activity reports when no rows are left. A tap
 * on a row opens SCReadActivity with that row, and a long press copies the row's content to the
 * clipboard. The seeded rows are written straight into the local store before the activity starts,
 * so the first page comes from that data.
 */
package me.dalretia.riji.other;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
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

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Shoucang;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.read.SCReadActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WDSCActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsOwnFavouritesNewestFirstPagedOpensAndCopies() throws Exception {
        // Twelve rows of the current user, one per day, so that c11 is the newest and c0 is the
        // oldest.
        JSONArray rows = new JSONArray();
        for (int i = 0; i < 12; i++) {
            String t = String.format("2015-03-%02d 10:00:00", i + 1);
            rows.put(new JSONObject().put("objectId", "s" + i).put("createdAt", t).put("updatedAt", t)
                    .put("myId", Constant.user.getObjectId()).put("content", "c" + i).put("xq", "kaixin"));
        }
        // A row of another user with the newest timestamp of all; if it were listed, the first
        // item would not be c11.
        rows.put(new JSONObject().put("objectId", "x").put("updatedAt", "2015-04-01 10:00:00")
                .put("myId", "other").put("content", "theirs"));
        LocalStore.write(app, "Shoucang", rows);
        WDSCActivity a = Robolectric.buildActivity(WDSCActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView ptr = a.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        // The first page holds ten rows, c11 down to c2, counted without the header and footer
        // views.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("c11", content(list, 0));
        assertEquals("c2", content(list, 9));

        // The first pull-up appends the two remaining rows after c2.
        a.onPullUpToRefresh(ptr);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c1", content(list, 10));
        assertEquals("c0", content(list, 11));
        // A further pull-up finds nothing more and shows the no_more toast.
        a.onPullUpToRefresh(ptr);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());

        // Positions include the header, so position 2 is the second data row, s10, which is handed
        // over through SCReadActivity.riji.
        list.performItemClick(null, 2, 2);
        assertEquals(SCReadActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("s10", SCReadActivity.riji.getObjectId());

        // Position 3 is the third data row, c9, whose content ends up on the clipboard.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("c9", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copy_ok), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Turns a data index into an adapter position by skipping the header views.
     */
    private static String content(ListView list, int i) {
        return ((Shoucang) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getContent();
    }
}
