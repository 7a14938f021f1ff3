/*
 * Checks SCReadActivity, which shows a Shoucang row passed in through its static riji. The opening
 * star must reflect the current user's own row, even though a friend's favourite of the same
 * article was saved first. Toggling the star off deletes only that own row, and toggling it on
 * again saves a fresh row for the current user.
 */
package me.dalretia.riji.read;

import android.app.Application;
import android.os.Looper;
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
import cn.bmob.v3.listener.SaveListener;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Shoucang;
import me.dalretia.riji.constant.Constant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SCReadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsFavouriteAndTogglesItOffAndOn() throws Exception {
        // a friend's favourite of the same article, saved first, is not this one
        Shoucang friend = new Shoucang();
        friend.setId("author");
        friend.setArticleId("art1");
        friend.setMyId("friend");
        friend.save(app, new SaveListener() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        // The current user's favourite carries the content, xq, theme and open values the screen
        // displays.
        Shoucang sc = new Shoucang();
        sc.setId("author");
        sc.setArticleId("art1");
        sc.setMyId(Constant.user.getObjectId());
        sc.setContent("]收[s]藏[x]");
        sc.setXq("mamu");
        sc.setTheme("mr");
        sc.setOpen(true);
        sc.save(app, new SaveListener() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        idle();
        // The saved object itself becomes riji, so the screen starts with its objectId.
        SCReadActivity.riji = sc;
        SCReadActivity a = Robolectric.buildActivity(SCReadActivity.class).setup().get();
        idle();
        TextView content = a.findViewById(R.id.tv_content);
        assertEquals("]收[s]藏[x]", content.getText().toString());
        // Only [s], at 2-5, becomes an image; the leading "]" and [x] stay as text.
        assertEquals("[2-5]", ReadActivityTest.spans(content).toString());
        assertEquals(R.drawable.yl_mamu, shadowOf(a.findViewById(R.id.iv_xq).getBackground()).getCreatedFromResId());
        View star = a.findViewById(R.id.iv_sc);
        assertEquals(R.drawable.icon_zj, shadowOf(star.getBackground()).getCreatedFromResId());

        // Turning the star off deletes only the current user's row; the friend's row remains as
        // the only one.
        star.performClick();
        idle();
        JSONArray rows = LocalStore.rows(app, "Shoucang");
        assertEquals(1, rows.length());
        assertEquals("friend", rows.getJSONObject(0).getString("myId"));
        assertEquals("取消收藏成功~", ShadowToast.getTextOfLatestToast());
        // Turning it on again appends a new row after the friend's, with the same articleId and
        // the current user's id.
        star.performClick();
        idle();
        rows = LocalStore.rows(app, "Shoucang");
        assertEquals(2, rows.length());
        JSONObject row = rows.getJSONObject(1);
        assertEquals("art1", row.getString("articleId"));
        assertEquals(Constant.user.getObjectId(), row.getString("myId"));
        assertEquals("收藏成功~", ShadowToast.getTextOfLatestToast());
    }
}
