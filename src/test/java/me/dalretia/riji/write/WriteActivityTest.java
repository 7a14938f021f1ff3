/*
 * Exercises the main writer. A mood page and an emoticon dialog shape the text, and saving stores
 * a diary or a public mood, depending on a toggle kept under "isMood" in the "riji_lead"
 * preferences. Blank text is refused. A flower is granted once per day, checked against DBManager
 * records, and a picture can be chosen through PickPicActivity and the media chooser. Each test
 * starts from a fresh writer built in setUp with the author nick set to "阿花".
 */
package me.dalretia.riji.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.db.DBManager;
import me.dalretia.riji.img.MediaChoseActivity;
import me.dalretia.riji.read.ReadActivityTest;
import me.dalretia.riji.view.PickPicActivity;

@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {
    private Context ctx;
    private WriteActivity act;

    /**
     * Clears the static picture state and sets the nick expected as author before the writer is
     * built.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        WriteActivity.isHasPic = false;
        WriteActivity.uri = "";
        Constant.user.setNick("阿花");
        act = Robolectric.buildActivity(WriteActivity.class).setup().get();
    }

    private JSONArray rows(String table) throws Exception {
        return LocalStore.rows(ctx, table);
    }

    /**
     * Types into the shared writer and saves. The idle lets the posted save run before the store
     * is read.
     */
    private void save(String text) {
        ((EditText) act.findViewById(R.id.et_content)).setText(text);
        act.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also checks that the stored flower count matches the in-memory user.
     */
    private int flowers() throws Exception {
        int f = rows("_User").getJSONObject(0).getInt("flower");
        assertEquals(f, Constant.user.getFlower());
        return f;
    }

    /** Types the text in a writer, then adds emoticon n of its grid at the end. */
    public static void typeWithEmoticon(Activity writer, String text, int n) {
        EditText et = writer.findViewById(R.id.et_content);
        et.setText(text);
        // The cursor goes to the end so that the emoticon is added after the text.
        et.setSelection(text.length());
        writer.findViewById(R.id.iv_bq).performClick();
        GridView gv = ShadowDialog.getLatestDialog().findViewById(R.id.gv_bq);
        // Needs the grid child at n to be laid out; its click inserts that emoticon's code at the
        // cursor.
        gv.performItemClick(gv.getChildAt(n), n, n);
    }

    @Test
    public void writesDiaryWithMoodAndEmoticon() throws Exception {
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(3);
        typeWithEmoticon(act, "晴天", 0);
        // Saves with a direct click, because save() would replace the text that already holds the
        // emoticon.
        act.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, rows("Mood").length());
        JSONArray rows = rows("Riji");
        assertEquals(1, rows.length());
        JSONObject r = rows.getJSONObject(0);
        // Emoticon 0 is added as "[cy]".
        assertEquals("晴天[cy]", r.getString("content"));
        assertEquals("dese", r.getString("xq"));
        assertEquals("mr", r.getString("theme"));
        assertEquals("阿花", r.getString("author"));
        assertEquals(Constant.user.getObjectId(), r.getString("id"));
        Calendar c = Calendar.getInstance();
        // Today's date with month and day unpadded, for example "2015年3月8日".
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
                + c.get(Calendar.DAY_OF_MONTH) + "日", r.getString("time"));
        assertFalse(r.getBoolean("open"));
        assertFalse(r.getBoolean("hasImg"));
        // The text box is cleared after a successful save.
        assertEquals("", ((EditText) act.findViewById(R.id.et_content)).getText().toString());
        assertEquals(1, flowers());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        // Whitespace and newlines alone count as empty text.
        save("  \n ");
        assertEquals("日记不能为空哦", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("Riji").length());
        assertEquals(0, rows("Mood").length());
    }

    @Test
    public void oneFlowerADay() throws Exception {
        save("第一篇");
        assertEquals(1, flowers());
        assertEquals("今天成功增加一朵小红花~", ShadowToast.getTextOfLatestToast());
        save("第二篇");
        assertEquals(1, flowers());
        assertEquals("发布日记成功~", ShadowToast.getTextOfLatestToast());
        // 上次发表在昨天：今天的第一篇又得一朵
        Riji me = new Riji();
        me.setId(Constant.user.getObjectId());
        // A DBManager entry for the user dated 24 hours back is enough, per the assertion that
        // follows, for the next save to earn a flower again after two saves today.
        new DBManager(ctx).add(me, new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        save("第三篇");
        assertEquals(2, flowers());
        // The DBManager entry does not add to the diaries table.
        assertEquals(3, rows("Riji").length());
    }

    @Test
    public void moodToggleIsKeptAndSavesAMood() throws Exception {
        TextView gk = act.findViewById(R.id.tv_gongkai);
        assertEquals("日记", gk.getText().toString());
        // The toggle starts on "日记", and one click switches it to mood and stores true.
        gk.performClick();
        assertTrue(ctx.getSharedPreferences("riji_lead", 0).getBoolean("isMood", false));

        // A new writer reads the stored toggle and opens in mood mode, and the save goes to the
        // Mood table as a public row.
        act = Robolectric.buildActivity(WriteActivity.class).setup().get();
        gk = act.findViewById(R.id.tv_gongkai);
        assertEquals("心情", gk.getText().toString());
        save("大家好");
        assertEquals(0, rows("Riji").length());
        assertTrue(rows("Mood").getJSONObject(0).getBoolean("open"));

        gk.performClick();
        assertEquals("日记", gk.getText().toString());
        // The default passed is true, so reading false proves the toggle stored it.
        assertFalse(ctx.getSharedPreferences("riji_lead", 0).getBoolean("isMood", true));
    }

    @Test
    public void pictureChosenThroughPickerIsUploadedWithTheDiary() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The helper writes a PNG into DCIM and returns the file, which gives the chooser an item.
        File pic = ReadActivityTest.png(new File(dir, "a.png"));

        act.findViewById(R.id.iv_pic).performClick();
        // The writer starts the picker normally, and the picker starts the chooser for a result.
        Intent toPick = shadowOf(act).getNextStartedActivity();
        assertEquals(PickPicActivity.class.getName(), toPick.getComponent().getClassName());
        PickPicActivity pick = Robolectric.buildActivity(PickPicActivity.class, toPick).setup().get();
        Intent toChose = shadowOf(pick).getNextStartedActivityForResult().intent;
        MediaChoseActivity chose = Robolectric.buildActivity(MediaChoseActivity.class, toChose).setup().get();
        GridView gv = chose.findViewById(R.id.gv_media);
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        // The chooser's result goes to the picker, which finishes and passes the picture on, so
        // the writer's photo preview becomes visible.
        shadowOf(pick).receiveResult(toChose, shadowOf(chose).getResultCode(),
                shadowOf(chose).getResultIntent());
        assertTrue(pick.isFinishing());
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_photo).getVisibility());

        save("有图");
        JSONObject r = rows("Riji").getJSONObject(0);
        assertTrue(r.getBoolean("hasImg"));
        File copy = new File(Uri.parse(r.getString("img")).getPath());
        assertEquals(LocalStore.files(ctx), copy.getParentFile());
        assertEquals(pic.length(), copy.length());
        // The preview is hidden again after the save.
        assertEquals(View.GONE, act.findViewById(R.id.iv_photo).getVisibility());
    }

    @Test
    public void closedWriterLetsGoOfItsReceiver() {
        // The count taken first includes the writer built in setUp, so equal counts show that the
        // extra writer unregistered on destroy.
        int before = shadowOf((Application) ctx).getRegisteredReceivers().size();
        Robolectric.buildActivity(WriteActivity.class).setup().destroy();
        assertEquals(before, shadowOf((Application) ctx).getRegisteredReceivers().size());
    }
}
