/*
 * Edits a diary that is already stored, working through the local store. The first test saves a
 * diary with a picture, opens it in the reader, and moves to `EditActivity` through the shared
 * static field. It previews the edit and saves. The same row is expected to be updated in place,
 * keeping mood, theme and picture, with "count" and the user's rijiCount updated. The second test
 * replaces a remote picture url with a picked file and expects the saved row to point at a copy in
 * the store's files directory.
 */
package me.dalretia.riji.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bmob.v3.LocalStore;
import cn.bmob.v3.listener.SaveListener;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.read.ReadActivity;
import me.dalretia.riji.read.ReadActivityTest;
import me.dalretia.riji.read.YulanActivity;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /** Saves the diary to the store and waits for the answer. */
    private static void save(Context ctx, Riji riji) {
        // The listener is empty. The idle waits for the answer, and later checks rely on the save
        // having set this object's objectId.
        riji.save(ctx, new SaveListener() {
            public void onSuccess() {
            }

            public void onFailure(int code, String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void editFromReaderSavesOnTheSameRow() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Riji riji = new Riji();
        riji.setId(Constant.user.getObjectId());
        riji.setContent("旧的");
        riji.setXq("nanguo");
        riji.setTheme("qc");
        riji.setTime("2015年3月8日");
        File pic = ReadActivityTest.png(new File(ctx.getCacheDir(), "old.png"));
        riji.setHasImg(true);
        // The picture is kept as a file uri, so the preview and the save can read it back.
        riji.setImg(Uri.fromFile(pic).toString());
        save(ctx, riji);

        ReadActivity.riji = riji;
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class).setup().get();
        read.findViewById(R.id.tv_edit).performClick();
        Intent toEdit = shadowOf(read).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), toEdit.getComponent().getClassName());
        // The reader is expected to hand the very same object to the editor, not a copy.
        assertSame(riji, EditActivity.riji);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, toEdit).setup().get();
        EditText et = edit.findViewById(R.id.et_content);
        assertEquals("旧的", et.getText().toString());
        // The title shows the mood in words. "nanguo" maps to "难过", as in `RijiUtilsTest`.
        assertEquals("编辑日记 ( 难过 )", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());

        // the preview shows the diary's theme, the emoticon picked from this grid and the stored picture
        WriteActivity.list = null;
        Write2Activity.list = null;
        WriteMoodActivity.list = null;
        WriteActivityTest.typeWithEmoticon(edit, "旧的", 1);
        edit.findViewById(R.id.tv_yulan).performClick();
        YulanActivity yulan = Robolectric.buildActivity(YulanActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ImageView theme = yulan.findViewById(R.id.iv_theme);
        // Theme "qc" shows xz_shu, the same image that choosing "qc" gives in `XZActivityTest`.
        assertEquals(R.drawable.xz_shu, shadowOf(theme.getDrawable()).getCreatedFromResId());
        TextView content = yulan.findViewById(R.id.tv_content);
        assertEquals("旧的[tp]", content.getText().toString());
        // The range 0 to 6 covers the six characters of "旧的[tp]".
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, 6, ImageSpan.class).length);
        ReadActivityTest.awaitPicture((ImageView) yulan.findViewById(R.id.iv_img));

        et.setText("改过的话");
        edit.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray rows = LocalStore.rows(ctx, "Riji");
        // Still one row with the same objectId, so the edit updated the stored diary rather than
        // adding a new one.
        assertEquals(1, rows.length());
        JSONObject r = rows.getJSONObject(0);
        assertEquals(riji.getObjectId(), r.getString("objectId"));
        assertEquals("改过的话", r.getString("content"));
        assertEquals("nanguo", r.getString("xq"));
        assertEquals("qc", r.getString("theme"));
        // "count" is "4", the number of characters in the new text "改过的话".
        assertEquals("4", r.getString("count"));
        assertTrue(r.getBoolean("hasImg"));
        // The stored img must lead to a file of the same length as the picture, whether it is the
        // same file or a copy.
        assertTrue(new File(Uri.parse(r.getString("img")).getPath()).length() == pic.length());
        assertEquals(2, LocalStore.rows(ctx, "_User").getJSONObject(0).getInt("rijiCount"));
    }

    @Test
    public void newPictureReplacesAnUploadedOne() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Riji riji = new Riji();
        riji.setId(Constant.user.getObjectId());
        riji.setContent("有图");
        riji.setXq("kaixin");
        riji.setTheme("mr");
        riji.setHasImg(true);
        // A remote url stands for a picture that was already uploaded.
        riji.setImg("http://example.com/old.png");
        save(ctx, riji);
        EditActivity.riji = riji;
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();

        File pic = ReadActivityTest.png(new File(ctx.getCacheDir(), "new.png"));
        edit.findViewById(R.id.iv_pic).performClick();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(pic.getPath());
        // Answers the editor's picker with the new picture's path under "data".
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        edit.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File copy = new File(Uri.parse(LocalStore.rows(ctx, "Riji").getJSONObject(0).getString("img")).getPath());
        // The saved img is a copy inside the store's files directory, with the same length as the
        // picked picture.
        assertEquals(LocalStore.files(ctx), copy.getParentFile());
        assertEquals(pic.length(), copy.length());
    }
}
