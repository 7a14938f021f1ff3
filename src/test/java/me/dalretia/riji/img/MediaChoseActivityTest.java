/*
 * Robolectric test of picking and cropping in MediaChoseActivity. It puts one PNG and one text
 * file in DCIM/Camera and expects only the picture in the grid. Tapping the picture must return
 * its path, or, with crop extras, the path of a new copy at the requested size.
 */
package me.dalretia.riji.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.dalretia.riji.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaChoseActivityTest {

    /** 点第一张图，返回 "data" */
    private static ArrayList<String> pick(Intent intent) {
        Activity a = Robolectric.buildActivity(MediaChoseActivity.class, intent).setup().get();
        GridView gv = (GridView) a.findViewById(R.id.gv_media);
        // A count of one proves that note.txt was left out of the grid.
        assertEquals(1, gv.getAdapter().getCount());
        gv.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringArrayListExtra("data");
    }

    @Test
    public void picksAPictureAndCropsACopy() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File pic = new File(dir, "a.png");
        FileOutputStream os = new FileOutputStream(pic);
        // 800 by 400 differs in both size and ratio from the 320 by 200 crop asked for below, so
        // the size check can only pass for a scaled copy.
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        new File(dir, "note.txt").createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChoseActivity.class)
                .putExtra("chose_mode", 0).putExtra("max_chose_count", 1);
        assertEquals(pic.getAbsolutePath(), pick(intent).get(0));

        // putExtra changes and returns the same intent, so the crop run keeps chose_mode and
        // max_chose_count.
        String copy = pick(intent.putExtra("crop", true).putExtra("crop_image_w", 320).putExtra("crop_image_h", 200)).get(0);
        assertNotEquals(pic.getAbsolutePath(), copy);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height without allocating pixels.
        o.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(copy);
        BitmapFactory.decodeStream(in, null, o);
        in.close();
        assertEquals(320, o.outWidth);
        assertEquals(200, o.outHeight);
    }
}
