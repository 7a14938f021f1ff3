/*
 * Drives the main writing screen under Robolectric through two tests. The first opens the screen
 * and checks that the first _User row in the local store is the account held in Constant.user and
 * that the list tab is shown. It then checks that the slide menu toggles, and that each menu item
 * switches to its tab or starts its screen and closes the menu. The second test stores a lock
 * pattern and turns the lock preference on, then checks that opening starts the unlock screen and
 * that a re-creation does not start it again.
 */
package me.dalretia.riji.write;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseApplication;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.lock.UnlockGesturePasswordActivity;
import me.dalretia.riji.other.AboutActivity;
import me.dalretia.riji.other.ChuBanActivity;
import me.dalretia.riji.other.SettingActivity;
import me.dalretia.riji.other.WDSCActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteFrameActivityTest {

    @Test
    public void opensWithAccountAndMenuReachingEveryScreen() throws Exception {
        WriteFrameActivity a = Robolectric.buildActivity(WriteFrameActivity.class).setup().get();
        // Runs every callback queued on the main looper, as LocalStore.post does with each store
        // answer, so the checks below see their results.
        shadowOf(Looper.getMainLooper()).idle();
        // The objectId of the first _User row must equal the one in the shared Constant.user, so
        // the screen's account is the one the local store holds.
        assertEquals(LocalStore.rows(a, "_User").getJSONObject(0).getString("objectId"),
                Constant.user.getObjectId());
        // Opening starts no other activity in this test; the second test shows the case where it
        // does.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("tab_tag_list", a.getTabHost().getCurrentTabTag());

        // slideMenu is static, so it is read from the class rather than from the instance a.
        assertFalse(WriteFrameActivity.slideMenu.isMenuShowing());
        a.findViewById(R.id.tv_menu).performClick();
        assertTrue(WriteFrameActivity.slideMenu.isMenuShowing());
        a.findViewById(R.id.tv_menu).performClick();
        assertFalse(WriteFrameActivity.slideMenu.isMenuShowing());

        // tabs[i] pairs with tags[i] by index; for example, i = 0 clicks tv_menu_write and expects
        // "tab_tag_write" to be the current tab.
        int[] tabs = {R.id.tv_menu_write, R.id.tv_menu_xqys, R.id.tv_menu_hy, R.id.tv_menu_list};
        String[] tags = {"tab_tag_write", "tab_tag_xqys", "tab_tag_hy", "tab_tag_list"};
        for (int i = 0; i < tabs.length; i++) {
            // The menu is opened again on each pass because every item click is expected to close
            // it, as the last check in the loop asserts.
            a.findViewById(R.id.tv_menu).performClick();
            a.findViewById(tabs[i]).performClick();
            assertEquals(tags[i], a.getTabHost().getCurrentTabTag());
            assertFalse(WriteFrameActivity.slideMenu.isMenuShowing());
        }
        // entries[i] pairs with screens[i]. getNextStartedActivity also takes the intent off
        // Robolectric's queue, so each pass sees only the start caused by its own click.
        int[] entries = {R.id.tv_menu_wdsc, R.id.tv_menu_setting, R.id.tv_menu_chuban, R.id.tv_menu_about};
        Class<?>[] screens = {WDSCActivity.class, SettingActivity.class, ChuBanActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(R.id.tv_menu).performClick();
            a.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertFalse(WriteFrameActivity.slideMenu.isMenuShowing());
        }
    }

    @Test
    public void lockOnOpensUnlockFirst() {
        // A stored pattern, the isCJMM preference set to true and
        // UnlockGesturePasswordActivity.set set to true make up the state under which this test
        // expects the unlock screen on open.
        BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(Arrays.asList(0, 1, 2, 5));
        RuntimeEnvironment.getApplication().getSharedPreferences("riji_info", 0).edit()
                .putBoolean("isCJMM", true).commit();
        UnlockGesturePasswordActivity.set = true;
        ActivityController<WriteFrameActivity> c = Robolectric.buildActivity(WriteFrameActivity.class).setup();
        assertEquals(UnlockGesturePasswordActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // After the unlock screen is launched the static flag reads false; the recreate below is
        // then expected to start nothing.
        assertFalse(UnlockGesturePasswordActivity.set);
        // a re-creation (a rotation) asks for no second unlock
        c.recreate();
        // c.get() returns the new instance after recreate, so this checks only what the re-created
        // screen started.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
