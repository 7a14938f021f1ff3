/*
 * Exercises the diary writer. Saving stores a private diary in the local store with the current
 * mood code. It adds the text's character count to the user's rijiCount and one flower for the
 * first diary of the day. A picture chosen through the media chooser is copied into the store's
 * file directory and saved with the diary.
 */
package me.dalretia.riji.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.img.MediaChoseActivity;

@RunWith(RobolectricTestRunner.class)
public class Write2ActivityTest {
    private Context ctx;

    /**
     * Resets the writer's static mood, picture flag and picture URI, which would otherwise carry
     * over between tests.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Write2Activity.xq = "kaixin";
        Write2Activity.isHasPic = false;
        Write2Activity.uri = "";
    }

    /**
     * Builds a new writer for each call, types the text, saves, and idles so that the posted save
     * finishes.
     */
    private Write2Activity post(String text) {
        Write2Activity act = Robolectric.buildActivity(Write2Activity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_content)).setText(text);
        act.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * Uses the first stored user row as the current user.
     */
    private JSONObject user() throws Exception {
        return LocalStore.rows(ctx, "_User").getJSONObject(0);
    }

    @Test
    public void writesDiaryAndCountsItsWords() throws Exception {
        Write2Activity act = post("今天下雨了");
        // The default mood "kaixin" shows in the title by its label.
        assertEquals("写日记 ( 开心 )", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, LocalStore.rows(ctx, "Mood").length());
        JSONObject r = LocalStore.rows(ctx, "Riji").getJSONObject(0);
        assertEquals("今天下雨了", r.getString("content"));
        assertEquals("kaixin", r.getString("xq"));
        assertFalse(r.getBoolean("open"));
        // rijiCount counts the five characters of the text.
        assertEquals(5, user().getInt("rijiCount"));
        assertEquals(1, user().getInt("flower"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void secondDiaryOfTheDayAddsNoFlower() throws Exception {
        post("一");
        Write2Activity act = post("二二");
        assertTrue(act.isFinishing());
        assertEquals(2, LocalStore.rows(ctx, "Riji").length());
        // rijiCount grows by the new text's length, 1 + 2 = 3, while the flower count stays at 1.
        assertEquals(3, user().getInt("rijiCount"));
        assertEquals(1, user().getInt("flower"));
    }

    @Test
    public void chosenPictureIsUploadedWithTheDiary() throws Exception {
        // An 8x8 JPEG in the public pictures folder gives the chooser one item at grid position 0.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File pic = new File(dir, "b.jpg");
        FileOutputStream out = new FileOutputStream(pic);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Write2Activity act = Robolectric.buildActivity(Write2Activity.class).setup().get();
        act.findViewById(R.id.iv_pic).performClick();
        Intent toChose = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaChoseActivity.class.getName(), toChose.getComponent().getClassName());
        MediaChoseActivity chose = Robolectric.buildActivity(MediaChoseActivity.class, toChose).setup().get();
        GridView gv = chose.findViewById(R.id.gv_media);
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        // The chooser's result is passed back to the writer by hand, through the request intent it
        // was started with.
        shadowOf(act).receiveResult(toChose, shadowOf(chose).getResultCode(),
                shadowOf(chose).getResultIntent());
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_photo).getVisibility());

        ((EditText) act.findViewById(R.id.et_content)).setText("有图");
        act.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject r = LocalStore.rows(ctx, "Riji").getJSONObject(0);
        assertTrue(r.getBoolean("hasImg"));
        File copy = new File(Uri.parse(r.getString("img")).getPath());
        // The stored image URI points into the store's file directory, and a copy of the same
        // length shows that the picture's bytes were carried over.
        assertEquals(LocalStore.files(ctx), copy.getParentFile());
        assertEquals(pic.length(), copy.length());
    }
}
