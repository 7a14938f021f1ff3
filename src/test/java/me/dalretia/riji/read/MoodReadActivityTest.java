/*
 * Checks MoodReadActivity on a public mood that is saved to the local store and then found again
 * by a query, the way a list screen would pass it in. The tests cover how the content, the like
 * count and the icons are shown. They also cover liking the mood once, which writes a Zan row,
 * raises zans and links the Zan to the mood, and toggling the current user's favourite. Likes and
 * favourites by another user are set up to make sure they are not taken as the current user's.
 * Taps are sent as real touch events, and the test idles after each one so the store callbacks
 * have run.
 */
package me.dalretia.riji.read;

import android.app.Application;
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

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.LocalStore;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Mood;
import me.dalretia.riji.bean.Shoucang;
import me.dalretia.riji.bean.Zan;
import me.dalretia.riji.constant.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoodReadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: down and up, as the screen gets it. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Opens the reader on the public mood as the list finds it in the store. */
    private MoodReadActivity open() {
        new BmobQuery<Mood>().findObjects(app, new FindListener<Mood>() {
            public void onSuccess(List<Mood> list) {
                MoodReadActivity.riji = list.get(0);
            }
            public void onError(int code, String msg) {}
        });
        idle();
        MoodReadActivity a = Robolectric.buildActivity(MoodReadActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Creates a public mood owned by "someone" with two likes; its objectId is only known after
     * the save callback, hence the idle.
     */
    private Mood publicMood() {
        Mood m = new Mood();
        m.setId("someone");
        m.setContent("]晴[ka]天[?]");
        m.setXq("kaixin");
        m.setTheme("mr");
        m.setOpen(true);
        m.setZans(2);
        m.save(app, new SaveListener() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        idle();
        return m;
    }

    @Test
    public void showsMoodAndLikes() throws Exception {
        Mood m = publicMood();
        MoodReadActivity a = open();
        TextView zan = a.findViewById(R.id.tv_zan);
        TextView content = a.findViewById(R.id.tv_content);
        assertEquals("2", zan.getText().toString());
        assertEquals("]晴[ka]天[?]", content.getText().toString());
        // Only [ka], at 2-6, turns into an image; the leading "]" and the unknown [?] stay as
        // plain text.
        assertEquals("[2-6]", ReadActivityTest.spans(content).toString());
        // No right-hand drawable on the date for this mood, whereas the diary in ReadActivityTest
        // expects one.
        assertNull(((TextView) a.findViewById(R.id.tv_date)).getCompoundDrawables()[2]);
        assertEquals(R.drawable.yl_kaixin, shadowOf(a.findViewById(R.id.iv_xq).getBackground()).getCreatedFromResId());

        // One like writes a single Zan row that ties the mood to the current user, raises zans
        // from 2 to 3, adds that Zan to the mood's zan relation and makes iv_zan unclickable.
        tap(a.findViewById(R.id.iv_zan));
        JSONArray zans = LocalStore.rows(app, "Zan");
        assertEquals(1, zans.length());
        JSONObject z = zans.getJSONObject(0);
        assertEquals(m.getObjectId(), z.getString("id"));
        assertEquals(m.getObjectId(), z.getString("mood"));
        assertEquals(Constant.user.getObjectId(), z.getString("userId"));
        JSONObject row = LocalStore.rows(app, "Mood").getJSONObject(0);
        assertEquals(3, row.getLong("zans"));
        assertEquals("[\"" + z.getString("objectId") + "\"]", row.getJSONArray("zan").toString());
        assertEquals("3", zan.getText().toString());
        assertFalse(a.findViewById(R.id.iv_zan).isClickable());

        a.findViewById(R.id.iv_sc).performClick();
        idle();
        assertEquals(m.getObjectId(), LocalStore.rows(app, "Shoucang").getJSONObject(0).getString("articleId"));
        assertEquals("收藏成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFriendsLikeAndFavouriteAreNotMine() throws Exception {
        Mood m = publicMood();
        final Zan z = new Zan();
        z.setId(m.getObjectId());
        z.setUserId("friend");
        z.setMood(m);
        // The relation can only reference the Zan once it has an objectId, so the mood update runs
        // inside the save callback.
        z.save(app, new SaveListener() {
            public void onSuccess() {
                BmobRelation r = new BmobRelation();
                r.add(z);
                m.setZan(r);
                m.update(app, new UpdateListener() {
                    public void onSuccess() {}
                    public void onFailure(int code, String msg) {}
                });
            }
            public void onFailure(int code, String msg) {}
        });
        Shoucang sc = new Shoucang();
        sc.setId("someone");
        sc.setArticleId(m.getObjectId());
        sc.setMyId("friend");
        sc.save(app, new SaveListener() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        idle();
        MoodReadActivity a = open();
        View star = a.findViewById(R.id.iv_sc);
        // tm_corner is the not-favourited icon, so the friend's Shoucang row is not treated as the
        // current user's.
        assertEquals(R.drawable.tm_corner, shadowOf(star.getBackground()).getCreatedFromResId());
        assertTrue(a.findViewById(R.id.iv_zan).isClickable());

        // The friend's Zan was linked without changing zans, so the current user's like takes the
        // count from 2 to 3 and the Zan table now holds 2 rows.
        tap(a.findViewById(R.id.iv_zan));
        assertEquals(2, LocalStore.rows(app, "Zan").length());
        assertEquals(3, LocalStore.rows(app, "Mood").getJSONObject(0).getLong("zans"));
        star.performClick();
        idle();
        assertEquals("收藏成功~", ShadowToast.getTextOfLatestToast());
        // The second click removes only the row just added, leaving the friend's row as the only
        // one.
        star.performClick();
        idle();
        JSONArray rows = LocalStore.rows(app, "Shoucang");
        assertEquals(1, rows.length());
        assertEquals("friend", rows.getJSONObject(0).getString("myId"));
    }

    @Test
    public void likedMoodCannotBeLikedAgain() throws Exception {
        publicMood();
        // Liking through the count text tv_zan works as well; reopening the mood reads 3 back from
        // the store.
        tap(open().findViewById(R.id.tv_zan));
        MoodReadActivity again = open();
        TextView zan = again.findViewById(R.id.tv_zan);
        assertEquals("3", zan.getText().toString());
        // Once the user has liked the mood, neither iv_zan nor tv_zan adds another Zan or changes
        // the count.
        tap(again.findViewById(R.id.iv_zan));
        tap(zan);
        assertEquals(1, LocalStore.rows(app, "Zan").length());
        assertEquals(3, LocalStore.rows(app, "Mood").getJSONObject(0).getLong("zans"));
        assertEquals("3", zan.getText().toString());
    }
}
