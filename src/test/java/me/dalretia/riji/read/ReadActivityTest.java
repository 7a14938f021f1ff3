package me.dalretia.riji.read;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.LocalStore;
import cn.bmob.v3.listener.SaveListener;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.write.EditActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved diary of the user, set where ListActivity puts it. */
    private Riji diary(String content, String img) {
        Riji r = new Riji();
        r.setId(Constant.user.getObjectId());
        r.setContent(content);
        r.setXq("nanguo");
        r.setTheme("yw");
        r.setTime("2015年3月8日");
        r.setHasImg(img != null);
        r.setImg(img);
        r.save(app, new SaveListener() {
            public void onSuccess() {}
            public void onFailure(int code, String msg) {}
        });
        idle();
        ReadActivity.riji = r;
        return r;
    }

    /** The ranges "start-end" of the image spans on a text. */
    static List<String> spans(TextView tv) {
        Spanned s = (Spanned) tv.getText();
        List<String> list = new ArrayList<String>();
        for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class)) {
            list.add(s.getSpanStart(span) + "-" + s.getSpanEnd(span));
        }
        return list;
    }

    /** Writes a small picture to the file. */
    public static File png(File pic) throws IOException {
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return pic;
    }

    /** Waits, up to five seconds, for the image loader to put a picture into the view. */
    public static void awaitPicture(ImageView img) throws InterruptedException {
        for (int i = 0; i < 500 && img.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(img.getDrawable());
    }

    @Test
    public void showsDiaryTogglesFavouriteSharesAndEdits() throws Exception {
        File pic = png(new File(app.getCacheDir(), "read_pic.png"));
        Riji r = diary("今天[cy]好[x]", "file://" + pic.getPath());
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class).setup().get();
        idle();
        ImageView xq = a.findViewById(R.id.iv_xq);
        TextView content = a.findViewById(R.id.tv_content);
        TextView date = a.findViewById(R.id.tv_date);
        assertEquals(R.drawable.yl_nanguo, shadowOf(xq.getBackground()).getCreatedFromResId());
        // The mood icon's background is drawn at alpha 120 out of 255.
        assertEquals(120, xq.getBackground().getAlpha());
        assertEquals(a.getResources().getColor(R.color.theme_yw_bg),
                ((ColorDrawable) a.findViewById(R.id.rl_root).getBackground()).getColor());
        assertEquals(a.getResources().getColor(R.color.theme_yw_text_color), content.getCurrentTextColor());
        assertEquals("今天[cy]好[x]", content.getText().toString());
        // [cy] at 2-6 becomes an image, while [x] is not a known code and stays as text.
        assertEquals("[2-6]", spans(content).toString());
        assertEquals("2015年3月8日", date.getText().toString());
        assertNotNull(date.getCompoundDrawables()[2]);
        ImageView img = a.findViewById(R.id.iv_img);
        assertEquals(View.VISIBLE, img.getVisibility());
        awaitPicture(img);

        // Turning the favourite on writes a row with the diary's objectId, the current user's id
        // and a copy of the content; the second click deletes that row again.
        a.findViewById(R.id.iv_sc).performClick();
        idle();
        JSONArray rows = LocalStore.rows(app, "Shoucang");
        assertEquals(1, rows.length());
        assertEquals(r.getObjectId(), rows.getJSONObject(0).getString("articleId"));
        assertEquals(Constant.user.getObjectId(), rows.getJSONObject(0).getString("myId"));
        assertEquals("今天[cy]好[x]", rows.getJSONObject(0).getString("content"));
        assertEquals("收藏成功~", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_sc).performClick();
        idle();
        assertEquals(0, LocalStore.rows(app, "Shoucang").length());
        assertEquals("取消收藏成功~", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_url));

        // assertSame shows that the same Riji object, not a copy, is handed to EditActivity.riji.
        a.findViewById(R.id.tv_edit).performClick();
        assertEquals(EditActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertSame(r, EditActivity.riji);
    }

    @Test
    public void emoticonCodesBecomeImages() {
        // Adjacent codes are matched one after the other: [cy] 0-4, [tp] 4-8, [sina_haha] 9-20
        // after "a", and [emoji_yueliang] 25-41 after "c". [x] at 21-24 gets no span.
        diary("[cy][tp]a[sina_haha]b[x]c[emoji_yueliang]", null);
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class).setup().get();
        assertEquals("[0-4, 4-8, 9-20, 25-41]", spans((TextView) a.findViewById(R.id.tv_content)).toString());

        // A stray "]" before any "[" does not throw off the matching, so [cy] is still found at
        // 3-7.
        diary("a]b[cy]", null);
        a = Robolectric.buildActivity(ReadActivity.class).setup().get();
        assertEquals("a]b[cy]", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("[3-7]", spans((TextView) a.findViewById(R.id.tv_content)).toString());
    }

    @Test
    public void favouriteOffDeletesExactlyItsRow() throws Exception {
        Riji r = diary("x", null);
        // Three rows for the same author: one for another article, one that is a friend's
        // favourite of this diary, and one that is the current user's.
        JSONArray seed = new JSONArray()
                .put(new JSONObject().put("objectId", "other").put("id", r.getId()).put("articleId", "elsewhere"))
                .put(new JSONObject().put("objectId", "friends").put("id", r.getId()).put("articleId", r.getObjectId()).put("myId", "friend"))
                .put(new JSONObject().put("objectId", "mine").put("id", r.getId()).put("articleId", r.getObjectId())
                        .put("myId", Constant.user.getObjectId()));
        LocalStore.write(app, "Shoucang", seed);
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class).setup().get();
        idle();
        View sc = a.findViewById(R.id.iv_sc);
        // icon_zj shows the diary as favourited, which is found from the "mine" row alone.
        assertEquals(R.drawable.icon_zj, shadowOf(sc.getBackground()).getCreatedFromResId());
        sc.performClick();
        idle();
        JSONArray rows = LocalStore.rows(app, "Shoucang");
        // Only "mine" is deleted; the other two rows remain, in their original order.
        assertEquals(2, rows.length());
        assertEquals("other", rows.getJSONObject(0).getString("objectId"));
        assertEquals("friends", rows.getJSONObject(1).getString("objectId"));
        assertEquals(R.drawable.tm_corner, shadowOf(sc.getBackground()).getCreatedFromResId());
    }
}
