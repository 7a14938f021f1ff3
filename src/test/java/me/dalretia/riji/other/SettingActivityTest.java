/*
 * Robolectric tests of SettingActivity. The first test edits nickname and signature after tv_bj
 * unlocks the fields, picks a sex through XBActivity and an avatar through MediaChoseActivity by
 * replaying their results, then saves and checks the first _User row in LocalStore. The second
 * test checks that the password and gesture rows open their screens and that the gesture checkbox
 * turns isCJMM on only once a pattern is saved. It also checks that tv_clean empties the cache
 * folder.
 */
package me.dalretia.riji.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.ChangePassWordActivity;
import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseApplication;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.img.MediaChoseActivity;
import me.dalretia.riji.lock.UnlockGesturePasswordActivity;
import me.dalretia.riji.utils.XBActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileAndAvatarEditedAndSaved() throws Exception {
        // Constant.user is filled before building so the screen starts from known values; the sex
        // shown before any choice is 男.
        Constant.user.setNick("小日");
        Constant.user.setQmd("旧签名");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("小日", text(a, R.id.et_name));
        assertEquals("旧签名", text(a, R.id.et_qm));
        assertEquals("男", text(a, R.id.tv_xb));

        // tv_bj toggles: this click enables editing, and the second click below saves and disables
        // the fields again.
        a.findViewById(R.id.tv_bj).performClick();
        assertTrue(a.findViewById(R.id.et_name).isEnabled());
        ((EditText) a.findViewById(R.id.et_name)).setText("新名字");
        ((EditText) a.findViewById(R.id.et_qm)).setText("新签名");

        a.findViewById(R.id.rl_xb).performClick();
        ShadowActivity.IntentForResult xbAsk = shadowOf(a).getNextStartedActivityForResult();
        // The sex picker is built from the exact intent SettingActivity asked for, and its result
        // is fed back by hand, because Robolectric does not pass results between activities on its
        // own.
        XBActivity xb = Robolectric.buildActivity(XBActivity.class, xbAsk.intent).setup().get();
        ((ListView) xb.findViewById(R.id.lv_city)).performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(xbAsk.intent, shadowOf(xb).getResultCode(), shadowOf(xb).getResultIntent());
        assertEquals("女", text(a, R.id.tv_xb));

        a.findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult picAsk = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaChoseActivity.class.getName(), picAsk.intent.getComponent().getClassName());
        assertTrue(picAsk.intent.getBooleanExtra("crop", false));
        assertEquals(320, picAsk.intent.getIntExtra("crop_image_w", 0));
        assertEquals(320, picAsk.intent.getIntExtra("crop_image_h", 0));
        // A 320 by 320 JPEG is written to the cache folder as the file the picker returns.
        File pic = new File(a.getCacheDir(), "crop_1.jpg");
        FileOutputStream os = new FileOutputStream(pic);
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        os.close();
        // -1 equals Activity.RESULT_OK.
        shadowOf(a).receiveResult(picAsk.intent, -1, new Intent()
                .putStringArrayListExtra("data", new ArrayList<String>(Arrays.asList(pic.getPath()))));
        idle();
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_bj).performClick();
        idle();
        assertEquals("资料保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject row = LocalStore.rows(a, "_User").getJSONObject(0);
        assertEquals("新名字", row.getString("nick"));
        assertEquals("新签名", row.getString("qmd"));
        assertTrue(row.getBoolean("sex"));
        // photo and thumbPhoto are stored as file URIs, and both files must exist.
        assertTrue(new File(java.net.URI.create(row.getString("photo"))).exists());
        assertTrue(new File(java.net.URI.create(row.getString("thumbPhoto"))).exists());
        assertFalse(a.findViewById(R.id.et_name).isEnabled());
    }

    @Test
    public void passwordGestureLockAndCache() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.rl_mima).performClick();
        assertEquals(ChangePassWordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Clearing the flag first lets the later assertion prove that the rl_cjmm click sets it to
        // true before starting the lock.
        UnlockGesturePasswordActivity.set = false;
        a.findViewById(R.id.rl_cjmm).performClick();
        assertEquals(UnlockGesturePasswordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UnlockGesturePasswordActivity.set);

        CheckBox cb = (CheckBox) a.findViewById(R.id.cb_cjmm);
        cb.performClick();
        // Without a saved pattern the click is refused: the box stays unchecked and the preference
        // stays false.
        assertEquals("请先创建手势密码", ShadowToast.getTextOfLatestToast());
        assertFalse(cb.isChecked());
        assertFalse(a.getSharedPreferences("riji_info", 0).getBoolean("isCJMM", false));
        BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(Arrays.asList(0, 1, 2, 5));
        cb.performClick();
        assertTrue(a.getSharedPreferences("riji_info", 0).getBoolean("isCJMM", false));
        cb.performClick();
        assertFalse(a.getSharedPreferences("riji_info", 0).getBoolean("isCJMM", false));

        File sub = new File(Constant.CACHE_DICTIONARY, "sub");
        sub.mkdirs();
        new File(sub, "x.png").createNewFile();
        a.findViewById(R.id.tv_clean).performClick();
        // list() returns null for a missing folder, so this also requires the cache folder itself
        // to survive the cleanup.
        assertEquals(0, new File(Constant.CACHE_DICTIONARY).list().length);
    }
}
