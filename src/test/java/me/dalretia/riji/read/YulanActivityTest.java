/*
 * Follows a draft from the writer into the preview. A typed text with an emoticon, and a picked
 * picture, are expected to show there as they would read. Each writer hands its draft to
 * `YulanActivity` through the static `YulanActivity.riji` before the preview starts, so the diary
 * can be checked right after the click. The second test uses `Write2Activity` and helpers from
 * `ReadActivityTest` to write a real picture file and wait for it to load.
 */
package me.dalretia.riji.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import me.dalretia.riji.R;
import me.dalretia.riji.write.Write2Activity;
import me.dalretia.riji.write.WriteActivity;
import me.dalretia.riji.write.WriteActivityTest;

@RunWith(RobolectricTestRunner.class)
public class YulanActivityTest {

    @Test
    public void previewShowsTheDraftAsItWillRead() {
        // Clears any picture uri left by another test, so the preview's image view stays hidden.
        WriteActivity.uri = "";
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class).setup().get();
        ((ViewPager) write.findViewById(R.id.viewpager)).setCurrentItem(1);
        WriteActivityTest.typeWithEmoticon(write, "下]雨", 1);
        write.findViewById(R.id.tv_yulan).performClick();
        Intent toYulan = shadowOf(write).getNextStartedActivity();
        assertEquals(YulanActivity.class.getName(), toYulan.getComponent().getClassName());
        assertEquals("nanguo", YulanActivity.riji.getXq());

        ActivityController<YulanActivity> controller = Robolectric.buildActivity(YulanActivity.class, toYulan).setup();
        YulanActivity yulan = controller.get();
        TextView date = yulan.findViewById(R.id.tv_date);
        assertEquals(write.date, date.getText().toString());
        // Index 2 of the compound drawables is the right-hand one.
        assertNotNull(date.getCompoundDrawables()[2]);
        TextView content = yulan.findViewById(R.id.tv_content);
        // The lone "]" in the typed text stays plain text. Only the emoticon's bracket token after
        // it becomes an image.
        assertEquals("下]雨[tp]", content.getText().toString());
        ImageSpan[] spans = ((Spanned) content.getText()).getSpans(0, 7, ImageSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 3, the length of the three typed characters "下]雨", so it covers just
        // the token.
        assertEquals(3, ((Spanned) content.getText()).getSpanStart(spans[0]));
        // No picture was chosen, so the image view is gone.
        assertEquals(View.GONE, yulan.findViewById(R.id.iv_img).getVisibility());

        yulan.findViewById(R.id.iv_zj).performClick();
        assertEquals(XZActivity.class.getName(),
                shadowOf(yulan).getNextStartedActivity().getComponent().getClassName());

        // Closed, the preview no longer takes the theme broadcasts.
        controller.destroy();
        // Receivers are matched by their enclosing class, so an inner or anonymous receiver
        // declared in `YulanActivity` is caught too.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotEquals(YulanActivity.class, w.getBroadcastReceiver().getClass().getEnclosingClass());
        }
    }

    @Test
    public void previewFromWrite2ShowsPickedPictureAndEmoticons() throws Exception {
        // Resets static writer state that earlier tests may have left.
        WriteActivity.list = null;
        Write2Activity.uri = "";
        File pic = ReadActivityTest.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        Write2Activity write = Robolectric.buildActivity(Write2Activity.class).setup().get();
        write.findViewById(R.id.iv_pic).performClick();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(pic.getPath());
        // Answers the picker the writer started for a result, with a "data" list holding the one
        // picture path.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        // Page 0 is the current page of this writer's emoticon pager. Its emoticon shows as
        // "[cy]".
        WriteActivityTest.typeWithEmoticon(write, "雨", 0);
        write.findViewById(R.id.tv_yulan).performClick();

        YulanActivity yulan = Robolectric.buildActivity(YulanActivity.class,
                shadowOf(write).getNextStartedActivity()).setup().get();
        TextView content = yulan.findViewById(R.id.tv_content);
        assertEquals("雨[cy]", content.getText().toString());
        // The range 0 to 5 covers all five characters of "雨[cy]".
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, 5, ImageSpan.class).length);
        ImageView img = yulan.findViewById(R.id.iv_img);
        assertEquals(View.VISIBLE, img.getVisibility());
        // The picture loads asynchronously, so the test waits for it before tapping the view.
        ReadActivityTest.awaitPicture(img);
        img.performClick();
        assertEquals("file://" + pic.getPath(), shadowOf(yulan).getNextStartedActivity().getStringExtra("url"));
    }
}
