/*
 * Tests two things. The first is the share sheet a reader opens from iv_more: the QQ entry sends
 * the diary text and link through a chooser, iv_url copies the link, iv_gengduo offers the full
 * text to any app, and cancel closes the sheet. The second is `RijiUtils.getMood`, through both of
 * its overloads.
 */
package me.dalretia.riji.utils;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.read.ReadActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RijiUtilsTest {

    @Test
    public void shareSheetHandsOnCopiesLinkAndOffersMore() {
        Application app = RuntimeEnvironment.getApplication();
        Riji r = new Riji();
        r.setObjectId("abc123");
        r.setContent("分享这一天");
        r.setXq("kaixin");
        r.setTheme("mr");
        // The reader takes its diary from the static `ReadActivity.riji`, so it must be set before
        // the activity is built.
        ReadActivity.riji = r;
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class).setup().get();
        // The expected link carries the diary's objectId as its key.
        String link = "http://riji.example/share.php?key=abc123";

        a.findViewById(R.id.iv_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.iv_qq).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("分享这一天"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The sheet is expected to close only after queued main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());

        a.findViewById(R.id.iv_more).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_url).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到剪贴板~", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.iv_gengduo).performClick();
        chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The full text is the content, a blank line, then the label and the link.
        assertEquals("分享这一天\n\n链接：" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        sheet.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void getMoodMapsTheFiveKeysElseNone() {
        // The empty key and the capitalised "Kaixin" both map to "无感", which shows the lookup is
        // exact and case-sensitive.
        String[][] map = {{"kaixin", "开心"}, {"nanguo", "难过"}, {"mamu", "麻木"}, {"dese", "得瑟"},
                {"shengqi", "生气"}, {"", "无感"}, {"Kaixin", "无感"}};
        for (String[] m : map) {
            Riji r = new Riji();
            r.setXq(m[0]);
            assertEquals(m[1], RijiUtils.getMood(r));
            assertEquals(m[1], RijiUtils.getMood(m[0]));
        }
    }
}
