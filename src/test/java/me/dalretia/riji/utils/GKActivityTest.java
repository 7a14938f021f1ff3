/*
 * Checks that picking row 0 in `GKActivity` while a writer is open turns the writer's tv_gongkai
 * label from "日记" to "心情". The choice is kept as isMood in the "riji_lead" preferences, so a
 * writer opened later starts with "心情".
 */
package me.dalretia.riji.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.dalretia.riji.R;
import me.dalretia.riji.write.WriteActivity;

@RunWith(RobolectricTestRunner.class)
public class GKActivityTest {

    @Test
    public void choiceReachesTheOpenWriterAndIsKept() {
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class).setup().get();
        TextView gk = write.findViewById(R.id.tv_gongkai);
        assertEquals("日记", gk.getText().toString());

        GKActivity act = Robolectric.buildActivity(GKActivity.class).setup().get();
        ListView lv = act.findViewById(R.id.lv_city);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Lets the choice reach the writer that is already open before its label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        assertEquals("心情", gk.getText().toString());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("riji_lead", 0)
                .getBoolean("isMood", false));

        // A new writer is expected to take its label from the kept choice.
        write = Robolectric.buildActivity(WriteActivity.class).setup().get();
        assertEquals("心情", ((TextView) write.findViewById(R.id.tv_gongkai)).getText().toString());
    }
}
