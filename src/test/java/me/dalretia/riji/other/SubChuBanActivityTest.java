/*
 * Checks the submit step of the publishing flow in SubChuBanActivity, which is reached by clicking
 * tv_chuban on ChuBanActivity. Each test first sets the user's flower count and saves it, then
 * fills the four form fields. One test covers a successful submission: 200 flowers are deducted
 * and one Chuban row is written from the form. One covers rejection of any single blank field. One
 * covers the too-few-flowers and refused-payment outcomes, where nothing is saved.
 */
package me.dalretia.riji.other;

import android.os.Looper;
import android.widget.EditText;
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
import cn.bmob.v3.listener.UpdateListener;
import me.dalretia.riji.R;
import me.dalretia.riji.constant.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubChuBanActivityTest {

    /**
     * The four inputs that open fills in and that everyFieldRequired blanks one at a time.
     */
    private static final int[] FIELDS = {R.id.et_name, R.id.et_tel, R.id.et_address, R.id.et_remark};

    /**
     * Runs the queued main-looper tasks so that store callbacks and toasts have landed before
     * anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 账号有 n 朵小红花，从出版页进入提交页，填好各项 */
    private static SubChuBanActivity open(int n) {
        // The count is set on the in-memory user and also written through update, so the screen
        // and the stored _User row both start from n.
        Constant.user.setFlower(n);
        Constant.user.update(RuntimeEnvironment.getApplication(), new UpdateListener() {
            public void onSuccess() {
            }

            public void onFailure(int code, String msg) {
            }
        });
        // Reaches the submit screen by clicking through ChuBanActivity and building from the
        // Intent it started, so any extras are passed exactly as the app sends them.
        ChuBanActivity cb = Robolectric.buildActivity(ChuBanActivity.class).setup().get();
        cb.findViewById(R.id.tv_chuban).performClick();
        SubChuBanActivity a = Robolectric.buildActivity(SubChuBanActivity.class,
                shadowOf(cb).getNextStartedActivity()).setup().get();
        idle();
        // Each field gets "f" plus its own id, so the row assertions can tell which input filled
        // which column.
        for (int id : FIELDS) {
            ((EditText) a.findViewById(id)).setText("f" + id);
        }
        return a;
    }

    private static JSONArray chubans() throws Exception {
        return LocalStore.rows(RuntimeEnvironment.getApplication(), "Chuban");
    }

    @Test
    public void publishWithEnoughFlowers() throws Exception {
        // 320 flowers minus the 200 charged leaves 120, and the test checks that value both on
        // Constant.user and in the stored _User row.
        SubChuBanActivity a = open(320);
        assertTrue(((TextView) a.findViewById(R.id.tv_content)).getText().toString().contains("当前有320朵"));
        ((EditText) a.findViewById(R.id.et_name)).setText("王小日");
        // rb_all is the choice that the row's type column records as 日记和心情.
        a.findViewById(R.id.rb_all).performClick();
        a.findViewById(R.id.tv_chuban).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("提交出版计划成功~"));
        assertTrue(ShadowToast.showedToast("扣除200小红花成功~"));
        assertEquals(120, Constant.user.getFlower());
        JSONObject me = LocalStore.rows(RuntimeEnvironment.getApplication(), "_User").getJSONObject(0);
        assertEquals(120, me.getInt("flower"));
        JSONObject row = chubans().getJSONObject(0);
        assertEquals("王小日", row.getString("name"));
        assertEquals("f" + R.id.et_tel, row.getString("tel"));
        assertEquals("f" + R.id.et_address, row.getString("address"));
        assertEquals("f" + R.id.et_remark, row.getString("remark"));
        assertEquals("日记和心情", row.getString("type"));
        assertEquals(Constant.user.getObjectId(), row.getString("orderId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyFieldRequired() throws Exception {
        SubChuBanActivity a = open(200);
        // Each pass blanks one field with a single space, so whitespace must count as empty;
        // clearing every error first ensures that the error found belongs to this pass's field.
        for (int empty : FIELDS) {
            for (int id : FIELDS) {
                ((EditText) a.findViewById(id)).setText(id == empty ? " " : "x");
                ((EditText) a.findViewById(id)).setError(null);
            }
            a.findViewById(R.id.tv_chuban).performClick();
            idle();
            assertNotNull(((EditText) a.findViewById(empty)).getError());
            // The absence of any toast shows that validation stops the submission before the
            // flower check or any save.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(0, chubans().length());
        }
    }

    @Test
    public void tooFewFlowersAndPaymentRefused() throws Exception {
        // 9 flowers is rejected outright; 10 gets past that check, but payment is refused and
        // still no Chuban row is written.
        SubChuBanActivity a = open(9);
        a.findViewById(R.id.tv_chuban).performClick();
        idle();
        assertEquals("您的小红花太少啦！赶快坚持发表日记或心情吧！", ShadowToast.getTextOfLatestToast());

        a = open(10);
        a.findViewById(R.id.tv_chuban).performClick();
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chubans().length());
    }
}
