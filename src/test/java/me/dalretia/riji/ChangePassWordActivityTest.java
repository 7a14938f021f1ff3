/*
 * Robolectric test that drives ChangePassWordActivity through its two password fields and tv_ok.
 * Blank or mismatched pairs must show a toast giving the reason and leave the first _User row in
 * LocalStore without a password. A matching pair is stored and finishes the activity.
 */
package me.dalretia.riji;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.LocalStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePassWordActivityTest {

    @Test
    public void refusesEmptyOrDifferentAndSavesMatching() throws Exception {
        ChangePassWordActivity a = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        EditText p1 = (EditText) a.findViewById(R.id.et_password);
        EditText p2 = (EditText) a.findViewById(R.id.et_password2);
        // Each row holds field one, field two and the expected toast; a single space counts as
        // empty.
        String[][] refused = {{" ", " ", "密码不能为空"}, {"abc123", "abc124", "两次输入的密码不一致"}};
        for (String[] c : refused) {
            p1.setText(c[0]);
            p2.setText(c[1]);
            a.findViewById(R.id.tv_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(LocalStore.rows(a, "_User").getJSONObject(0).has("password"));
        }
        // The first field still holds abc123 from the last refused case, so only the second field
        // needs changing to match.
        p2.setText("abc123");
        a.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abc123", LocalStore.rows(a, "_User").getJSONObject(0).getString("password"));
        assertTrue(a.isFinishing());
    }
}
