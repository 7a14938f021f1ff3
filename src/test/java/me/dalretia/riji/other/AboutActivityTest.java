/*
 * Robolectric tests of AboutActivity. The about text follows the locale qualifier, and tv_riji
 * opens RijiActivity. tv_update either shows a dialog or toasts that the app is current, depending
 * on the umeng.update.version system property.
 */
package me.dalretia.riji.other;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import me.dalretia.riji.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static String content(AboutActivity a) {
        return ((TextView) a.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void aboutTextByLocaleAndAboutTheDiary() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(content(a).startsWith("Riji, allowing users"));
        // The closing parenthesis here is the full-width one.
        assertTrue(((TextView) a.findViewById(R.id.tv_update)).getText().toString().endsWith("1.0）"));
        a.findViewById(R.id.tv_riji).performClick();
        assertEquals(RijiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // New qualifiers apply only to activities built afterwards, so a fresh one is built to
        // read the Chinese text.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertTrue(content(Robolectric.buildActivity(AboutActivity.class).setup().get()).startsWith("日迹，一款"));
    }

    @Test
    public void checkForUpdate() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With this property set, the click must open a dialog and raise no toast.
        System.setProperty("umeng.update.version", "2");
        try {
            a.findViewById(R.id.tv_update).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
            dialog.dismiss();
        } finally {
            // Clearing the property in finally keeps it from leaking into the click below or into
            // other tests, even when an assertion fails.
            System.clearProperty("umeng.update.version");
        }
        a.findViewById(R.id.tv_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
