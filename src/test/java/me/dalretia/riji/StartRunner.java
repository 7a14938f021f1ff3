/*
 * Runs the app's launcher activity under Robolectric with native graphics, and opens the side menu
 * when that activity is WriteFrameActivity. It then lays the window out at 480 by 800 pixels,
 * prints every visible non-empty text and writes a PNG of the drawn window. It asserts nothing;
 * its output is the console and the image.
 */
package me.dalretia.riji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import me.dalretia.riji.write.WriteFrameActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app as the launcher does, opens its side menu, prints the texts on
 * screen and saves a screenshot to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // The class name from the launch intent is loaded by reflection, so whichever activity the
        // manifest marks as launcher gets built; setup takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Idling the main looper runs any posted work before the views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (activity instanceof WriteFrameActivity && !WriteFrameActivity.slideMenu.isMenuShowing()) {
            WriteFrameActivity.slideMenu.toggle();
        }
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force a fixed size, since no real screen lays out the decor view
        // here.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        // The quality value of 100 has no effect for PNG.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
